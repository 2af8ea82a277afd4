package com.ixnetia.mga.common.device;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics decorator enabling drawing on a scaled or a normal canvas using subclass parameter specification.
 */

public class ScaledGraphics {

  /**
   * Holds the height counting in scaling.
   */
  int scaledHeight;
  /**
   * Holds the width used as the mirroring axis.
   */
  int screenWidth;
  /**
   * Holds the width counting in scaling.
   */
  int scaledWidth;
  /**
   * Use scaling for drawing to compensate difference between hi res and low res versions of resources.
   */
  protected static boolean scalingEnabled = false;

  /**
   * Internally sets the height and width of the canvas.
   * @param w The width in pixels.
   * @param h The height in pixels.
   */
  public final void setSize(final int w, final int h) {
    // With scaling on, the logical size is half the physical size; for example 240 by 320 gives
    // 120 by 160.
    scaledHeight = isScalingEnabled() ? h / 2 : h;
    scaledWidth = isScalingEnabled() ? w / 2 : w;
    // The mirroring axis is the logical width; drawing calls double it again to get device pixels.
    screenWidth = scaledWidth;
  }

  /**
   * Determines if scaling is enabled.
   */
  public static final boolean isScalingEnabled() {
    return scalingEnabled;
  }

  /**
   * Scales x to up-scaled graphics.
   * @param x The x value.
   * @return 2 times x when scaling is enabled, x otherwise.
   */
  public static final int scaleUp(final int x) {
    // Each logical unit is 2 device pixels when scaling is on.
    return isScalingEnabled() ? (x * 2) : x;
  }

  /**
   * Scales x to lo-scaled graphics.
   * @param x The x value from an up-scaled source.
   * @return x/2 when scaling is enabled, x otherwise.
   */
  public static final int scaleDown(final int x) {
    // Integer division drops odd remainders, so 7 scales down to 3.
    return isScalingEnabled() ? (x / 2) : x;
  }

  public final boolean isRotated() {
    return true;
  }

  /**
   * Gets the canvas's height.
   * @return The height of the canvas in pixels.
   */
  public final int getHeight() {
    return scaledHeight;
  }

  /**
   * Gets the canvas's width.
   * @return The width of the canvas in pixels.
   */
  public final int getWidth() {
    return scaledWidth;
  }

  /**
   * Sets the color for further drawing on the specified graphics context.
   * @param graphics The target graphics context.
   * @param color The color value.
   */
  public static final void setDrawColor(final Graphics graphics, final int color) {
    graphics.setColor(color);
  }

  /**
   * Fills a rectangle on the specified graphics context using the parameter
   * given.
   * @param graphics Target graphics context.
   * @param x x offset.
   * @param y y offset.
   * @param width width of the rectangle.
   * @param height height of the rectangle.
   */
  public final void fillScaledRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
    int x1 = x;
    int y1 = y;
    int w1 = width;
    int h1 = height;

    if (isScalingEnabled()) {
      x1 *= 2;
      y1 *= 2;
      w1 *= 2;
      h1 *= 2;
    }

    // Draws rotated a quarter turn: logical y maps to device x measured from the right edge, and
    // logical x maps to device y, so width and height swap. With screenWidth 100, no scaling, and
    // a rect at (10,20) sized 30x5, the device rect is at (75,10) sized 5x30.
    graphics.fillRect(scaleUp(screenWidth) - y1 - h1, x1, h1, w1);
  }

  /**
   * Draws a rectangle on the specified graphics context using the parameter
   * given.
   * @param graphics Target graphics context.
   * @param x x offset.
   * @param y y offset.
   * @param width width of the rectangle.
   * @param height height of the rectangle.
   */
  public final void drawScaledRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
    int x1 = x;
    int y1 = y;
    int w1 = width;
    int h1 = height;

    if (isScalingEnabled()) {
      x1 *= 2;
      y1 *= 2;
      w1 *= 2;
      h1 *= 2;
    }

    // The extra -1 lines the outline up with the fill, because drawRect covers one more pixel than
    // fillRect.
    graphics.drawRect(scaleUp(screenWidth) - y1 - h1 - 1, x1, h1, w1);
  }

  /**
   * Draws an {@link Image} on the specified graphics context using the parameter
   * given.
   * @param graphics Target graphics context.
   * @param sprite The image to draw.
   * @param x x offset.
   * @param y y offset.
   */
  public final void drawScaledImage(final Graphics graphics, final Image sprite, final int x, final int y) {
    int x1 = x;
    int y1 = y;

    if (isScalingEnabled()) {
      x1 *= 2;
      y1 *= 2;
    }

    // Anchored at its top right, because the rotated x counts from the right edge.
    graphics.drawImage(sprite, scaleUp(screenWidth) - y1, x1, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Draws a line on the specified graphics context using the parameter
   * given.
   * @param graphics Target graphics context
   * @param startX Left offset of starting point
   * @param startY Top offset of starting point
   * @param endX Left offset of the end point
   * @param endY Top offset of the end point
   */
  public final void drawScaledLine(final Graphics graphics, final int startX, final int startY, final int endX, final int endY) {
    int startX1 = startX;
    int startY1 = startY;
    int endX1 = endX;
    int endY1 = endY;

    if (isScalingEnabled()) {
      startX1 *= 2;
      startY1 *= 2;
      endX1 *= 2;
      endY1 *= 2;
    }

    // Both end points go through the same rotation as the rects.
    graphics.drawLine(scaleUp(screenWidth) - startY1, startX1, scaleUp(screenWidth) - endY1, endX1);
  }

  /**
   * Gets image's height descaled according to the resolution..
   * @param sprite Image to get height of.
   * @return Height of parameter image.
   *
   */
  public final int getScaledImageHeight(final Image sprite) {
    return isScalingEnabled() ? sprite.getHeight() / 2 : sprite.getHeight();
  }

  /**
   * Gets image's width descaled according to the resolution..
   * @param sprite Image to get width of.
   * @return Width of parameter image.
   *
   */
  public final int getScaledImageWidth(final Image sprite) {
    return isScalingEnabled() ? sprite.getWidth() / 2 : sprite.getWidth();
  }

  /**
   * Returns the device y unchanged.
   * @param deviceX The device x.
   * @param deviceY The device y.
   * @return The device y.
   */
  public final int passThroughX(final int deviceX, final int deviceY) {
    return deviceY;
  }

  /**
   * Mirrors the device x against the stored screen width.
   * @param deviceX The device x to mirror.
   * @param deviceY The device y, unused.
   * @return The stored screen width minus the device x.
   */
  public final int mirrorX(final int deviceX, final int deviceY) {
    return screenWidth - deviceX;
  }

  /**
   * Sets clip region.
   * @param graphics Graphics instance to operate on.
   * @param x X offset of clip area.
   * @param y Y offset of clip area.
   * @param w Width of clip area.
   * @param h Height of clip area.
   * @see Graphics#setClip(int, int, int, int)
   */
  public final void setScaledClip(final Graphics graphics, final int x, final int y, final int w, final int h) {
    int x1 = x, y1 = y, w1 = w, h1 = h;

    if (isScalingEnabled()) {
      x1 *= 2;
      y1 *= 2;
      w1 *= 2;
      h1 *= 2;
    }

    // The clip uses the same rotation as fillScaledRect, so clipping matches what is drawn.
    graphics.setClip(scaleUp(screenWidth) - y1 - h1, x1, h1, w1);
  }

  /**
   * Gets the top border of the clip region.
   * @param graphics Graphics context to check.
   * @return Top border of clip region.
   */
  public final int getClipTop(final Graphics graphics) {
    return isScalingEnabled() ? graphics.getClipY() / 2 : graphics.getClipY();
  }

  /**
   * Gets the left border of the clip region.
   * @param graphics Graphics context to check.
   * @return Left border of clip region.
   */
  public final int getClipLeft(final Graphics graphics) {
    // Undoes the rotation in setScaledClip: the device's left edge is the clip's logical top,
    // which TiledSprite reads as its y, as it reads getClipTop as its x.
    return isScalingEnabled() ? (ScaledGraphics.scaleUp(screenWidth) - graphics.getClipX() - graphics.getClipWidth()) / 2 : scaleUp(
        screenWidth) - graphics.getClipX() - graphics.getClipWidth();
  }

  /**
   * Gets clip region height.
   * @param graphics Graphics context to check.
   * @return Clip region height.
   */
  public final int getClipScaledHeight(final Graphics graphics) {
    return isScalingEnabled() ? graphics.getClipHeight() / 2 : graphics.getClipHeight();
  }

  /**
   * Gets clip region width.
   * @param graphics Graphics context to check.
   * @return Clip region width.
   */
  public final int getClipScaledWidth(final Graphics graphics) {
    return isScalingEnabled() ? graphics.getClipWidth() / 2 : graphics.getClipWidth();
  }

  /**
   * Maps a game action to its rotated counterpart.
   * @param keyCode Unused.
   * @param gameAction The game action to translate.
   * @return The translated game action.
   */
  public final int mapKeyCode(final int keyCode, final int gameAction) {

    // Turns arrow actions a quarter turn to match the rotated drawing; every other value is passed
    // back unchanged.
    int rotated = gameAction;

    switch (gameAction) {
      case Canvas.UP: {
        rotated = Canvas.LEFT;
        break;
      }
      case Canvas.LEFT: {
        rotated = Canvas.DOWN;
        break;
      }
      case Canvas.RIGHT: {
        rotated = Canvas.UP;
        break;
      }
      case Canvas.DOWN: {
        rotated = Canvas.RIGHT;
        break;
      }
    }

    return rotated;
  }
}
