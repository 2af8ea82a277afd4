package com.ixnetia.mga.common.device;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Mobile device interface to system specific services.
 */

public abstract class PlatformDevice extends ScaledGraphics {
    
  /** Sound playback flag, see {@link #setSoundEnabled(boolean)}. */
  private boolean fullScreenSupport = true;

  /**
   * Holds the {@link Display} instance of the midlet.
   */
  protected Display display;
  
  /**
   * Checks if the parameter is the left soft key code.
   * @param keyCode The code of the key to check.
   * @return True if code is left soft key code or the star key, false otherwise
   */
  public final boolean isLeftSoftKey(final int keyCode) {
    // The star key also counts as the left soft key.
    return keyCode == getLeftSoftKeyCode() || keyCode == Canvas.KEY_STAR;
  }

  /**
   * Checks if the parameter is the right soft key code.
   * @param keyCode The code of the key to check.
   * @return True if code is right soft key code or the pound key, false otherwise
   */
  public final boolean isRightSoftKey(final int keyCode) {
    // The pound key also counts as the right soft key.
    return keyCode == getRightSoftKeyCode() || keyCode == Canvas.KEY_POUND;
  }

  /**
   * Retrieves the platform type.
   * @return The platform type code.
   */
  public abstract int getPlatformType();

  /**
   * Retrieves the device's left soft key code.
   * @return The code of the left soft key.
   */
  public abstract int getLeftSoftKeyCode();

  /**
   * Retrieves the device's right soft key code.
   * @return The code of the right soft key.
   */
  public abstract int getRightSoftKeyCode();

  /**
   * Sends an SMS.
   * @param destination The message's target address (telephone number).
   * @param payload The textual contents of the message.
   * @throws Exception If the SMS cannot be delivered.
   */
  public static final void sendSms(final String destination, final String payload) throws Exception {
    // Declared outside the try so that the finally block can close it.
    MessageConnection connection = null;
    String url;

    try {
      // The same sms URL serves as both the connection target and the message address.
      url = "sms://" + destination;
      connection = (MessageConnection) Connector.open(url);
      final TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setAddress(url);
      message.setPayloadText(payload);

      // Delivery failures are passed to the caller; only failures while closing are dropped.
      connection.send(message);
    }
    finally {
      if (connection != null) {
        try {
          // A failure to close is ignored, so it cannot hide an earlier exception from the send.
          connection.close();
        }
        catch (final IOException ignored) {
        }
      }
    }
  }

  /**
   * Creates a sound player from MIDI source.
   * @param resourcePath The resource path of the MIDI file.
   * @param loopCount Loop repetition count.
   * @return A new sound player instance.
   * @see SoundPlayer
   */
  public final SoundPlayer createMidiPlayer(final String resourcePath, final int loopCount) {
    // The player is returned even if it failed to load; its constructor swallows every error.
    return new SoundPlayer(resourcePath, loopCount);
  }

  /**
   * Creates a sound player from MIDI tone.
   * @param pitch Pitch of the tone.
   * @return A new sound player instance.
   * @see SoundPlayer
   */
  public final SoundPlayer createToneSoundPlayer(final byte pitch) {
    return new SoundPlayer(pitch);
  }

  /**
   * Determines if the platform supports native full screen.
   * @return True if supports full screen mode, false otherwise.
   */
  public abstract boolean isFullScreenSupported();

  /**
   * Sets the platform's full screen mode.
   * @param canvas The canvas to switch.
   * @param active If true, full screen mode will be activated, otherwise it will be disabled.
   * @see Canvas#setFullScreenMode(boolean)
   */
  public abstract void setFullScreen(Canvas canvas, boolean active);

  /**
   * Forces the device to vibrate for the given time, or cancels previous vibrations.
   * @param duration The time to vibrate (in milliseconds).
   * @see Display#vibrate(int)
   */
  public abstract void vibrate(int duration);

  /**
   * Stores the sound playback capability.
   * @param enabled If true, then sound playback will be enabled, otherwise nothing will be played.
   */
  public final void setSoundEnabled(final boolean enabled) {
    // Despite its name, this field holds the sound setting; it has no part in full screen support.
    fullScreenSupport = enabled;
  }
  
  /**
   * Sees if sounds should be played or not. 
   * @return The stored sound playback capability. 
   */
  public final boolean isSoundEnabled() {
    return fullScreenSupport;
  }
}
