package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

/**
 * Composes the slot screen panels; the constructor maps backdrop to overlay, infoPanel to
 * bottomPanel, meterPanel to rightPanel and reelGame to leftPanel.
 */
class BackgroundPanel extends FsmSprite {

	// Animated background
	protected  TiledSprite background;

	protected  FsmSprite leftPanel;
	protected  FsmSprite rightPanel;
	protected  FsmSprite overlay;
	protected  FsmSprite bottomPanel;
	protected  FsmSprite loadingBanner;

	protected  boolean hidden;
	protected  GameInfo info;
	protected  boolean bannerVisible;
	protected  FsmSprite bannerPanel;

	/**
	 * BackgroundPanel constructor.
	 * @param gameInfo current game info
	 * @param backdrop backdrop
	 * @param infoPanel info panel
	 * @param meterPanel slot meter
	 * @param reelGame main slot reel container
	 * @param banner loading banner
	 * @param x x position
	 * @param y y position
	 * @param w width
	 * @param h height
	 */
	BackgroundPanel(GameInfo gameInfo, FsmSprite backdrop,
			FsmSprite infoPanel, FsmSprite meterPanel,
			FsmSprite reelGame, FsmSprite banner,
			int w, int h, int x, int y) {
		super(w, h, x, y);
		this.info = gameInfo;
		this.overlay = backdrop;
		this.bottomPanel = infoPanel;
		this.rightPanel = meterPanel;
		this.leftPanel = reelGame;
		this.loadingBanner = banner;

		background = new TiledSprite(
				resources.getImage("/res/icons/fsm/fsmbackground.png"));

		background.setPosition(x, y);

		bannerPanel = new BonusBanner(info, resources, x, y);
		bannerVisible = false;
	}

	/**
	 * Set hidden state.
	 * @param value the hidden state.
	 */
	final void setHidden(final boolean value) {
		hidden = value;
		((SlotMeterPanel) rightPanel).setShowAccounts(value);
	}

	/**
	 * Paint method.
	 * @param g Graphics object
	 */
	public void paint(Graphics g) {
		// While the reels spin outside free spins, only the jackpot part of the meter
		// is drawn.
		if (((ReelGame) leftPanel).spinning
				&& !freeSpin) {
			((SlotMeterPanel) rightPanel).paintJackpot(g);

		} else {
			((SlotMeterPanel)
					rightPanel).setPlayMode(!((Settings)
							info).isRealMoneyEnabled());
			rightPanel.paint(g);
		}

		if (!hidden) {
			overlay.paint(g);
		}

		// The loading banner shows only before the level fails, while the overlay count is
		// negative, and when not hidden; overlay must be a CountdownDisplay.
		if (!info.isCommandDone()
				&& ((CountdownDisplay) overlay).getCount() < 0
				&& !hidden) {
			loadingBanner.paint(g);
		}

		leftPanel.paint(g);

		// Show the bottom panel in the idle state.
		if (info.isIdle()) {
			bottomPanel.paint(g);
		}

		if (bannerVisible) {
			bannerPanel.paint(g);
		}
	}

	/**
	 * Set visibility of the current panel.
	 */
	public final void setFreeSpin(boolean flag) {
		super.setFreeSpin(flag);
		overlay.setFreeSpin(flag);
		rightPanel.setFreeSpin(flag);
		leftPanel.setFreeSpin(flag);
		loadingBanner.setFreeSpin(flag);
		bannerPanel.setFreeSpin(flag);
	}

	public final void setBannerVisible(boolean flag) {
		bannerVisible = flag;
		((RotatingFruitsPanel) leftPanel).setInstantResult(flag);
	}
}
