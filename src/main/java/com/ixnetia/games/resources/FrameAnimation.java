/*
 * Wraps a MIDP Sprite cut from one image in a TiledSprite and paints it, optionally with a second
 * copy to the right (frameOrder 1) or below (frameOrder 2). The constructor sets the reported
 * size, doubled along that axis, and cuts the image into tiles, swapping the tile divisors on a
 * rotated device. setIndex turns an animation step into a sprite frame and, for frameOrder 1 and
 * 2, sets the mirrored flag. paint then uses displayMode to choose the transforms and paintFrame
 * to place each copy. On a rotated screen paintFrame maps the logical point (x, y) to (screen
 * width − y − sprite width, x).
 */
package com.ixnetia.games.resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.ixnetia.mga.common.device.MidpDevice;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

public final class FrameAnimation extends TiledSprite {
	/**
	 * Only 0 and 1 are accepted: 0 draws both copies with the current transform, 1 sets mirroring
	 * per copy or per frame.
	 */
	private int displayMode;
	private int frameOrder;
	private Sprite sprite = null;
	/**
	 * Written only by setIndex for frameOrder 1 and 2, and read only by paintAlternating for tiled
	 * sprites.
	 */
	private boolean mirrored;

	public FrameAnimation(Image animation, int displayMode, int frameOrder) {
		this(animation, displayMode, frameOrder, 0, 0);
	}

	public FrameAnimation(Image animation, int displayMode, int frameOrder, int frames, int rotations) {
		this.displayMode = displayMode;
		this.frameOrder = frameOrder;
		// tileWidth holds the frame count and tileHeight the rotation count. If either is 0, as
		// the three-argument constructor passes, the whole image becomes a single untiled frame.
		this.tileWidth = frames;
		this.tileHeight = rotations;
		width = device.getScaledImageWidth(animation);
		height = device.getScaledImageHeight(animation);
		switch (frameOrder) {
		case 0:
			// no modify
			break;
		case 1:
			width *= 2;
			break;
		case 2:
			height *= 2;
			break;
		default:
			throw new IllegalArgumentException("Wrong modify append: " + frameOrder);
		}
		switch (displayMode) {
		case 0:
		case 1:
			// Integer division truncates: a 120x40 image with 1 frame and 3 rotations gives 40x40
			// tiles unrotated, or 120x13 when rotated.
			if (frames > 0 && rotations > 0)
				if (device.isRotated())
					sprite = new Sprite(animation, animation.getWidth() / frames,
							animation.getHeight() / rotations);
				else
					sprite = new Sprite(animation, animation.getWidth() / rotations,
							animation.getHeight() / frames);
			else
				sprite = new Sprite(animation);
			break;
		default:
			throw new IllegalArgumentException("Wrong modify value: " + displayMode);
		}
	}

	/**
	 * Positions arrive in unscaled logical units and are scaled up to device pixels only here.
	 */
	private final void setSpritePosition(int x, int y) {
		sprite.setPosition(MidpDevice.scaleUp(x), MidpDevice.scaleUp(y));
	}

	/**
	 * Tiled sprites ignore up and are always drawn at the position. Untiled ones draw the first
	 * copy for up=true, and for up=false the second copy one sprite size further along the doubled
	 * axis. Nothing is drawn for up=false when frameOrder is 0.
	 */
	private final void paintFrame(Graphics g, boolean up) {
		if ((tileWidth > 0) && (tileHeight > 0)) {
			if (device.isRotated())
				setSpritePosition(device.getWidth() - position.getY() - MidpDevice.scaleDown(sprite.getWidth()), position.getX());
			else
				setSpritePosition(position.getX(), position.getY());
			sprite.paint(g);
		} else {
			if (up) {
				// Unlike the other rotated branch, this adds the sprite width, so the first copy
				// lands two sprite widths further right.
				if (frameOrder == 2 && device.isRotated())
					setSpritePosition(device.getWidth() - position.getY() + MidpDevice.scaleDown(sprite.getWidth()), position.getX());
				else if (device.isRotated())
					setSpritePosition(device.getWidth() - position.getY() - MidpDevice.scaleDown(sprite.getWidth()), position.getX());
				else
					setSpritePosition(position.getX(), position.getY());
				sprite.paint(g);
			} else {
				switch (frameOrder) {
				case 0:
					break;
				case 1:
					if (device.isRotated())
						setSpritePosition(device.getWidth() - position.getY() - MidpDevice.scaleDown(
								sprite.getWidth()), position.getX() + MidpDevice.scaleDown(sprite.getHeight()));
					else
						setSpritePosition(position.getX() + MidpDevice.scaleDown(sprite.getWidth()), position.getY());
					sprite.paint(g);
					break;
				case 2:
					if (device.isRotated())
						setSpritePosition(device.getWidth() - position.getY() - MidpDevice.scaleDown(
								sprite.getWidth()), position.getX() + MidpDevice.scaleDown(sprite.getHeight()));
					else
						setSpritePosition(position.getX(), position.getY() + MidpDevice.scaleDown(sprite.getHeight()));
					sprite.paint(g);
					break;
				}
			}
		}
	}

	/**
	 * On a rotated device the flip uses TRANS_MIRROR_ROT180, a vertical flip, because screen axes
	 * are swapped. Unrotated it uses the horizontal TRANS_MIRROR.
	 */
	private final void applyTransform(boolean mirror) {
		if (mirror)
			sprite.setTransform(device.isRotated() ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_MIRROR);
		else
			sprite.setTransform(Sprite.TRANS_NONE);
	}

	/**
	 * Sets no transform, so both copies reuse whatever transform the sprite last had.
	 */
	private final void paintBothSides(Graphics g) {
		paintFrame(g, true);
		paintFrame(g, false);
	}

	/**
	 * frameOrder 0 always paints mirrored. A tiled sprite paints unmirrored when setIndex set
	 * mirrored, and mirrored otherwise. An untiled pair paints its first copy plain and its second
	 * mirrored.
	 */
	private final void paintAlternating(Graphics g) {
		if (frameOrder == 0) {
			applyTransform(true);
			paintFrame(g, true);
		} else {
			if (tileHeight > 0 && tileWidth > 0) {
				applyTransform(!mirrored);
				paintFrame(g, mirrored);
			} else {
				applyTransform(false);
				paintFrame(g, true);
				applyTransform(true);
				paintFrame(g, false);
			}
		}
	}

	public final void paint(Graphics g) {
		switch (displayMode) {
		case 0:
			paintBothSides(g);
			break;
		case 1:
			paintAlternating(g);
			break;
		}
	}

	// maps the animation step to a sprite frame, depending on orientation and flip mode
	public final void setIndex(int i) {
		// Untiled sprites ignore the step, so the frame, index and mirrored flag keep their old
		// values.
		if (tileWidth >= 1 && tileHeight >= 1)
			switch (frameOrder) {
			case 0:
				// Unrotated, this yields index = i. Rotated, it transposes the step: with
				// tileWidth 2, i=1 gives xIndex 0 and yIndex 1, so index 2.
				if (device.isRotated()) {
					int xIndex = i / tileWidth;
					int yIndex = i % tileWidth;
					index = yIndex * tileWidth + xIndex;
				} else {
					int xIndex = i / tileHeight;
					int yIndex = i % tileHeight;
					index = xIndex * tileHeight + yIndex;
				}
				sprite.setFrame(index);
				break;
			// Steps cycle with period 2*tileHeight, and the first half of each cycle is mirrored.
			// With tileHeight 3 unrotated, i=1 gives mirrored and frame 1, while i=4 gives
			// unmirrored and frame 1.
			case 1:
				if (device.isRotated()) {
					int xIndex = i / (2 * tileHeight);
					int yIndex = i % (2 * tileHeight);
					mirrored = yIndex < tileHeight;
					yIndex %= tileHeight;
					index = yIndex * tileWidth + tileWidth - 1 - xIndex;
				} else {
					int xIndex = i / (2 * tileHeight);
					int yIndex = i % (2 * tileHeight);
					mirrored = yIndex < tileHeight;
					yIndex %= tileHeight;
					index = xIndex * tileHeight + yIndex;
				}
				sprite.setFrame(index);
				break;
			// Here xIndex selects the half; rotated it is compared with tileHeight and unrotated
			// with tileWidth. For example, unrotated with 1x3 tiles, i=2 is mirrored on frame 2
			// and i=4 is unmirrored on frame 1.
			case 2:
				if (device.isRotated()) {
					int xIndex = i / tileHeight;
					int yIndex = i % tileHeight;
					mirrored = xIndex < tileHeight;
					xIndex %= tileHeight;
					index = yIndex * tileWidth + tileWidth - 1 - xIndex;
				} else {
					int xIndex = i / tileHeight;
					int yIndex = i % tileHeight;
					mirrored = xIndex < tileWidth;
					xIndex %= tileWidth;
					index = xIndex * tileHeight + yIndex % tileHeight;
				}
				sprite.setFrame(index);
				break;
			default:
				// The constructor already rejects other frameOrder values, so this is reached only
				// for a tiled sprite whose frameOrder was changed afterwards.
				throw new IllegalArgumentException("Wrong append value: " + frameOrder);
			}
	}
}
