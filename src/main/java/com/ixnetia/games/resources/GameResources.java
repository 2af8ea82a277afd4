/*
 * Adds this slot game's images, sliced buttons, animations, strings and sounds to ResourceLoader's
 * inherited tables (images, strings, sounds, charsets). loadImages sets the ImageTransformer's
 * orientation before loading, since sliceButtons relies on it to cut the button sheet.
 * loadAnimations builds its FrameAnimation from an image loaded by loadImages, so it depends on
 * loadImages having run.
 */
package com.ixnetia.games.resources;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.device.ScaledGraphics;
import com.ixnetia.mga.common.locale.CharSetRegistry;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.util.GlyphSprite;

public class GameResources extends ResourceLoader {
	protected ImageTransformer transformer;
	/**
	 * Null until loadAnimations runs; getAnimation called earlier throws a NullPointerException.
	 */
	protected Hashtable animations = null;
	/**
	 * Nine button widths and one row height, in unscaled units; the widths sum to 391. Their order
	 * must match the buttons[0..8] assignments in sliceButtons.
	 */
	protected static int[] buttonWidths = { 33, 39, 56, 56, 39, 56, 30, 39, 43 };
	protected static int[] buttonHeights = { 84 };

	protected GameResources() throws Exception {
	}

	protected final void loadAnimations(ScaledGraphics device) {
		animations = new Hashtable();
		// Display mode 1 with frameOrder 0 paints every frame mirrored. One frame column and
		// getInt("SIFA_FRAMES") rotation rows define the tile grid.
		animations.put("/res/icons/fsm/rotatingfruits3.png", new FrameAnimation(
				getImage("/res/icons/fsm/rotatingfruits1.png"),
				1, 0,
				1, getInt("SIFA_FRAMES")));
	}

	public final TiledSprite getAnimation(String path) {
		// Returns null for a path that was never registered.
		return (TiledSprite) animations.get(path);
	}

	protected void sliceButtons() throws Exception {
		loadImage("/res/icons/fsm/allbuttons.png",
				"/res/icons/fsm/allbuttons.png", true);
		// With a single row, every orientation stores slice k at index k, so buttons[0..8] follow
		// buttonWidths left to right.
		Image[] buttons = transformer.sliceImage(
				getImage("/res/icons/fsm/allbuttons.png"), buttonWidths,
				buttonHeights);
		images.put("/res/icons/fsm/betbutton.png", buttons[0]);
		images.put("/res/icons/fsm/blackbutton.png", buttons[1]);
		images.put("/res/icons/fsm/collectbutton.png", buttons[2]);
		images.put("/res/icons/fsm/doublebtn.png", buttons[3]);
		images.put("/res/icons/fsm/linebutton.png", buttons[4]);
		images.put("/res/icons/fsm/maxbetbutton.png", buttons[5]);
		images.put("/res/icons/fsm/menubutton.png", buttons[6]);
		images.put("/res/icons/fsm/redbutton.png", buttons[7]);
		images.put("/res/icons/fsm/spinbutton.png", buttons[8]);
	}

	protected void loadImages(ScaledGraphics device) throws Exception {
		transformer = ImageTransformer.getInstance();
		// Portrait means an unrotated device. This must be set before sliceButtons, because the
		// transformer's slicing depends on it.
		transformer.setPortraitMode(!device.isRotated());
		super.loadImages(device);
		loadImage("/res/icons/fsm/loading.png", "/res/icons/fsm/loading.png",
				true);
		loadImage("/res/icons/fsm/bonusnumbers.png",
				"/res/icons/fsm/bonusnumbers.png", true );
		loadImage("/res/icons/fsm/lednumbers.png",
				"/res/icons/fsm/lednumbers.png", true);
		loadImage("/res/icons/fsm/fsmbackground.png",
				"/res/icons/fsm/fsmbackground.png", true);
		loadImage("/res/icons/fsm/rotatingfruits1.png",
				"/res/icons/fsm/rotatingfruits1.png", true);
		loadImage("/res/icons/fsm/rotatingfruits2.png",
				"/res/icons/fsm/rotatingfruits2.png", true);
		loadImage("/res/icons/fsm/smallfruits.png",
				"/res/icons/fsm/smallfruits.png", true);
		loadImage("/res/icons/fsm/doubleupbackground.png",
				"/res/icons/fsm/doubleupbackground.png", true);
		loadImage("/res/icons/fsm/bonusbackground.png",
				"/res/icons/fsm/bonusbackground.png", true);
		loadImage("/res/icons/fsm/fruits.png", "/res/icons/fsm/fruits.png",
				true);
		loadImage("/res/icons/fsm/shade.png", "/res/icons/fsm/shade.png", true);
		loadImage("/res/icons/fsm/playmode.png", "/res/icons/fsm/playmode.png",
				true);
		// Runs after the images above and loads its own sheet, so its position only matters
		// relative to the transformer setup.
		sliceButtons();
		charsets.put("LED_CHARSET", new GlyphSprite(CharSetRegistry
				.getInstance().getCharSet("NumericCharSetData"),
				getImage("/res/icons/fsm/lednumbers.png"),
				10, 1));
	}

	protected final void loadStrings() throws Exception {
		// The bonus text is added before the base strings are loaded.
		strings.put("BONUSGAME_DESCRIPTION_ENTRY",
				readText("/res/text/bonus.txt"));
		super.loadStrings();
	}

	protected final void loadSounds(PlatformDevice device) {
		sounds.put("/res/audio/double.mid", device.createMidiPlayer(
				"/res/audio/double.mid", -1));
		sounds.put("/res/audio/doublewin.mid", device.createMidiPlayer(
				"/res/audio/doublewin.mid", 1));
		sounds.put("/res/audio/betline.mid", device.createMidiPlayer(
				"/res/audio/betline.mid", 1));
		sounds.put("/res/audio/bonus_game.mid", device.createMidiPlayer(
				"/res/audio/bonus_game.mid", -1));
		sounds.put("/res/audio/bonus_loose.mid", device.createMidiPlayer(
				"/res/audio/bonus_loose.mid", 1));
		sounds.put("/res/audio/double_loose.mid", device.createMidiPlayer(
				"/res/audio/double_loose.mid", 1));
		sounds.put("/res/audio/reel.mid", device.createMidiPlayer(
				"/res/audio/reel.mid", 1));
		sounds.put("/res/audio/win.mid", device.createMidiPlayer(
				"/res/audio/win.mid", 1));
		sounds.put("beeper", device.createToneSoundPlayer((byte) 12));
	}
}
