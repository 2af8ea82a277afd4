package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.ui.util.GlyphSprite;

/**
 * Base of the slot game's panels: an origin on the screen, a free-spin flag that switches a panel
 * to its free-spin look, and the shared resources.
 */
abstract class FsmSprite {

	protected static ResourceLoader resources = FsmResources.getInstance();

	/**
	 * decode keeps no state between calls, so all panels share this one instance.
	 */
	private static final LineDecoder decoder = new LineDecoder();

	protected int posX;
	protected int posY;
	protected boolean freeSpin;
	protected GlyphSprite charset;

	FsmSprite(int x, int y) {
		posX = x;
		posY = y;
		charset = resources.getCharSet("BLUE_CHARSET");
	}

	/**
	 * The size is not kept; the panels draw from their origin.
	 */
	FsmSprite(int w, int h, int x, int y) {
		this(x, y);
	}

	void setFreeSpin(boolean flag) {
		freeSpin = flag;
	}

	abstract void paint(Graphics g);

	static final LineDecoder getDecoder() {
		return decoder;
	}

	/**
	 * Turns the winning-line bit mask of a reply into line indices.
	 */
	static final class LineDecoder {

		/**
		 * Bit i set means line i won, e.g. 5 gives { 0, 2 }. With no bit set the result is { -1 },
		 * which draws no line, so the result is never empty.
		 */
		final byte[] decode(byte code) {
			// Eight slots, one per bit of the byte.
			byte[] lines = new byte[8];
			int count = 0;
			for (int i = 0; i < 8; i++) {
				// Only bits 0 to 7 are read, so sign extension does not matter: -128 gives { 7 }.
				if (((code >> i) & 1) != 0) {
					lines[count++] = (byte) i;
				}
			}
			if (count == 0) {
				return new byte[] { -1 };
			}
			// The copy is trimmed to count, so callers can take its length as the number of lines.
			byte[] result = new byte[count];
			System.arraycopy(lines, 0, result, 0, count);
			return result;
		}
	}
}
