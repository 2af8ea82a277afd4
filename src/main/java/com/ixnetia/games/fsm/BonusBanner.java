package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

/**
 * One banner strip drawn with the free-spin bonus frame in free spins, otherwise the bonus frame.
 */
final class BonusBanner extends FsmSprite {
	// Banner strip
	private TiledSprite banner;

	private int fsBonusFrame;
	private int bonusFrame;

	/**
	 * Bonus banner.
	 * @param gameInfo current info
	 * @param resources resources
	 * @param x x position
	 * @param y y position
	 */
	BonusBanner(final GameInfo gameInfo,
			final ResourceLoader resources, final int x, final int y) {
		super(x, y);
		banner = new TiledSprite(
				resources.getImage("/res/icons/fsm/loading.png"),
				resources.getInt("BANNER_FRAMES"), 1);
		// Placed by the LOADING offsets from the panel origin, e.g. origin 10 with LOADING_X 4
		// draws at x 14.
		banner.setPosition(
				x + resources.getInt("LOADING_X"),
				y + resources.getInt("LOADING_Y")
				);

		// Both frame numbers come from resources and must be below BANNER_FRAMES.
		bonusFrame = resources.getInt("BANNER_BONUS_FRAME");
		fsBonusFrame = resources.getInt("BANNER_FS_BONUS_FRAME");
	}

	/**
	 * Paint method.
	 * @param g Graphics object
	 */
	public final void paint(final Graphics g) {
		// The frame is chosen at each paint, so a setFreeSpin change shows at the next repaint
		// with no other call.
		banner.setIndex(freeSpin ? fsBonusFrame : bonusFrame);
		banner.clipToBounds(g);
		banner.paint(g);
	}
}
