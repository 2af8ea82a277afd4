/*
 * Ties the platform device to MIDP. Vibration uses the display given to the constructor, and
 * full-screen switching goes straight to the canvas. The soft keys are reported as key codes -6
 * and -7.
 */
package com.ixnetia.mga.common.device;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * MIDP implementation of PlatformDevice.
 */

public final class MidpDevice extends PlatformDevice {

  public MidpDevice(final Display display) {
    super();
    // vibrate calls this display directly.
    this.display = display;
  }

  public final int getPlatformType() {
    return 2;
  }

  public synchronized final void setFullScreen(final Canvas canvas, final boolean active) {
    canvas.setFullScreenMode(active);
  }

  public final boolean isFullScreenSupported() {
    return false;
  }

  public final synchronized void vibrate(final int duration) {
    display.vibrate(duration);
  }

  public final int getLeftSoftKeyCode() {
    return -6;
  }

  public final int getRightSoftKeyCode() {
    return -7;
  }
}
