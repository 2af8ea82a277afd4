package com.ixnetia.mga.common.device;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Sound player playing MIDI resources or single tones.
 * <p>An instance of a SoundPlayer can be created from {@link PlatformDevice}'s factory methods.
 */

public final class SoundPlayer {
  /** Player object handling sound playback. */
  private Player player;
  /** Loop repetition count. */
  private int loopCount;
  /** MIDI source path (if MIDI playback is requested). */
  private String resourcePath;
  /**
   * Synchronizer for player operations.
   */
  private static Object lock = new Object();

  /**
   * Creates a sound player configured to play the specified resource.
   * @param id The resource path of the MIDI file.
   * @param count The loop repetition count.
   */
  SoundPlayer(final String id, final int count) {
    // All player work shares one static lock, so no two players are created or changed at the same
    // moment.
    synchronized (lock) {
      try {
        resourcePath = id;
        loopCount = count;

        // Failures are swallowed and player may stay null; later calls then fail inside their own
        // catch blocks.
        player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
        player.setLoopCount(loopCount);
        player.realize();
        player.prefetch();
      }
      catch (final Throwable ignored) {
      }
    }
  }

  /**
   * Creates a player configured to play MIDI tone.
   * @param key The tone key to play.
   */
  SoundPlayer(final byte key) {
    synchronized (lock) {
      try {
        // tone sequence: version, tempo, block 0 with a single note, then play block 0
        byte sequence[] = { ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
            ToneControl.BLOCK_START, 0,
            (byte) (60 + key), 7,
            ToneControl.BLOCK_END, 0,
            ToneControl.PLAY_BLOCK, 0
        };

        player = Manager.createPlayer("device://tone");
        player.realize();
        ((ToneControl) player.getControl("ToneControl")).setSequence(sequence);
      }
      catch (final Exception ignored) {
      }
    }
  }

  /**
   * Starts sound playback.
   */
  public final void start() {
    synchronized (lock) {
      try {
        // Starting a player that was never created throws, and the catch here swallows it.
        player.start();
      }
      catch (final Exception exception) {
      }
    }
  }

  /**
   * Stops playback and prepares the player to start again.
   */
  public final void restart() {
    synchronized (lock) {
      try {
        player.stop();
        // Deallocating releases the prefetched resources so that realize and prefetch below can
        // prepare the player again.
        player.deallocate();

        // a resource based player is recreated from its stream
        if (resourcePath != null) {
          // A resource stream can be read only once, so the player is closed and rebuilt; a tone
          // player keeps its sequence and is prepared again.
          player.close();
          player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
          player.setLoopCount(loopCount);
        }

        player.realize();
        player.prefetch();
      }
      catch (final Exception exception) {
      }
    }
  }
}
