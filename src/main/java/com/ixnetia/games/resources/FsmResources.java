/*
 * Builds a single shared loader for the game's images on first request, then loads images in two
 * steps. sliceButtons loads the button images. loadImages lets the parent load its images first,
 * then adds the game and card images, replaces the fruits image with a darkened copy, loads the
 * animations and asks the VM to collect garbage.
 */
package com.ixnetia.games.resources;

import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.mga.common.device.ScaledGraphics;

/**
 * Game resources class managing the visual resources of the fsm game.
 */

public final class FsmResources extends GameResources {

	/**
	 * Singleton instance reference.
	 */
  private static ResourceLoader instance;

	/**
	 * Singleton accessor method. 
	 */
  public static final ResourceLoader getInstance() {
    // If the constructor throws, the exception is dropped and instance stays null, so this call
    // returns null and the next call tries construction again.
    if (instance == null) {
      try {
        instance = new FsmResources();
      }
      catch (final Exception exception) {
      }
    }
    return instance;
  }

  private FsmResources() throws Exception {
    super();
  }

  /**
   * Loads the plain buttons, then the set with the fs suffix, then one collectbuttonnew image;
   * every call passes the same path as both arguments and true.
   */
  protected final void sliceButtons() throws Exception {

    loadImage("/res/icons/fsm/betbutton.png", "/res/icons/fsm/betbutton.png", true);
    loadImage("/res/icons/fsm/blackbutton.png", "/res/icons/fsm/blackbutton.png", true);
    loadImage("/res/icons/fsm/collectbutton.png", "/res/icons/fsm/collectbutton.png", true);
    loadImage("/res/icons/fsm/doublebtn.png", "/res/icons/fsm/doublebtn.png", true);
    loadImage("/res/icons/fsm/linebutton.png", "/res/icons/fsm/linebutton.png", true);
    loadImage("/res/icons/fsm/maxbetbutton.png", "/res/icons/fsm/maxbetbutton.png", true);
    loadImage("/res/icons/fsm/menubutton.png", "/res/icons/fsm/menubutton.png", true);
    loadImage("/res/icons/fsm/redbutton.png", "/res/icons/fsm/redbutton.png", true);
    loadImage("/res/icons/fsm/spinbutton.png", "/res/icons/fsm/spinbutton.png", true);

    loadImage("/res/icons/fsm/betbuttonfs.png", "/res/icons/fsm/betbuttonfs.png", true);
    loadImage("/res/icons/fsm/doublebtnfs.png", "/res/icons/fsm/doublebtnfs.png", true);
    loadImage("/res/icons/fsm/menubuttonfs.png", "/res/icons/fsm/menubuttonfs.png", true);
    loadImage("/res/icons/fsm/maxbetbuttonfs.png", "/res/icons/fsm/maxbetbuttonfs.png", true);
    loadImage("/res/icons/fsm/spinbuttonfs.png", "/res/icons/fsm/spinbuttonfs.png", true);
    loadImage("/res/icons/fsm/linebuttonfs.png", "/res/icons/fsm/linebuttonfs.png", true);
    loadImage("/res/icons/fsm/collectbuttonfs.png", "/res/icons/fsm/collectbuttonfs.png", true);

    loadImage("/res/icons/fsm/collectbuttonnew.png", "/res/icons/fsm/collectbuttonnew.png", true);
  }

  protected final void loadImages(final ScaledGraphics graphics) throws Exception {

    // The parent's images are loaded before any of this game's, so they are already in place when
    // the game images are added.
    super.loadImages(graphics);

    loadImage("/res/icons/fsm/bonusdesc.png", "/res/icons/fsm/bonusdesc.png", true);
    loadImage("/res/icons/fsm/blankfield.png", "/res/icons/fsm/blankfield.png", true);
    loadImage("/res/icons/fsm/mouse.png", "/res/icons/fsm/mouse.png", true);
    loadImage("/res/icons/cards/winmessage.png", "/res/icons/cards/winmessage.png", true);
    loadImage("/res/icons/fsm/bonusnumbers.png", "/res/icons/fsm/bonusnumbers.png", true);
    loadImage("/res/icons/cards/bigcards.png", "/res/icons/cards/bigcards.png", true);
    loadImage("/res/icons/cards/smallcards.png", "/res/icons/cards/smallcards.png", true);
    loadImage("/res/icons/cards/cardbackground.png", "/res/icons/cards/cardbackground.png", true);
    loadImage("/res/icons/fsm/redblack.png", "/res/icons/fsm/redblack.png", true);
    loadImage("/res/icons/fsm/clouds.png", "/res/icons/fsm/clouds.png", true);
    loadImage("/res/icons/fsm/fsmfreespinbg.png", "/res/icons/fsm/fsmfreespinbg.png", true);
    loadImage("/res/icons/fsm/playmodeblack.png", "/res/icons/fsm/playmodeblack.png", true);

    // Reads the fruits.png entry and stores the darkened result under the same key, so afterwards
    // images no longer holds the undarkened original. No load of fruits.png appears in this file.
    images.put("/res/icons/fsm/fruits.png", transformer.darkenImage(getImage("/res/icons/fsm/fruits.png"), ImageTransformer.MODE_MIRROR_RIGHT));

    // Animations are loaded only after every image above, including the darkened fruits.
    loadAnimations(graphics);

    // Requests a collection after the bulk load, since the replaced fruits image is no longer
    // referenced from images.
    System.gc();
  }
}
