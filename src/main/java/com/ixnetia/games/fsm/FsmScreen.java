package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.Settings;
import com.ixnetia.core.screens.GameScreen;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.device.SoundPlayer;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.MessageBox;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

/**
 * Base of the bonus pick screen: the background, the message box, the music, and the way back to
 * the slot once no further pick is offered.
 */
public abstract class FsmScreen extends GameScreen {

	protected int backgroundX;
	protected int backgroundY;
	protected int backgroundColor;
	// how far the picked field's description has scrolled
	protected int scrollTicks;
	protected boolean waiting;
	protected MessageBox msgBox;
	protected SoundPlayer bonusMusic;
	protected SoundPlayer loseMusic;
	// set when a pick result came, cleared once its sounds started
	protected boolean finished;
	// set by an error, so the screen leaves for the main menu
	protected boolean newGame;
	private TiledSprite background;

	public FsmScreen(Settings gameInfo, StateInfo levelInfo, Canvas canvas, LayoutListener listener) {
		super(gameInfo, levelInfo, canvas, listener);
		background = new TiledSprite(resources.getImage("/res/icons/fsm/bonusbackground.png"));
		// x is centred on getHeight and y on getWidth, matching paint, which clips and fills with
		// height across and width down; keep these together.
		backgroundX = (device.getHeight() - background.getWidth()) / 2;
		backgroundY = (device.getWidth() - background.getHeight()) / 2;
		background.setPosition(backgroundX, backgroundY);
		bonusMusic = resources.getSound("/res/audio/bonus_game.mid");
		loseMusic = resources.getSound("/res/audio/bonus_loose.mid");
		msgBox = new MessageBox(resources.getSound("beeper"),
				new TiledSprite(resources.getImage("/res/icons/controls/msgboxicons.png"), 1, 3),
				new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1),
				resources.getCharSet("BLACK_CHARSET"),
				resources.getCharSet("RED_CHARSET"),
				resources.getCharSet("BLUE_CHARSET"),
				resources.getString("OK_ENTRY"),
				resources.getString("CANCEL_ENTRY"), this);
	}

	/**
	 * True when the last reply offers no further pick (41).
	 */
	protected final boolean isPickOver() {
		// No reply yet counts as still picking, so the screen does not leave before the first
		// result.
		if (payload == null) {
			return false;
		}
		// A 41 anywhere in the payload means another pick is offered.
		for (int i = 0; i < payload.length; i++) {
			if (payload[i] == 41) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Leaves the bonus: back to the slot, or to the main menu after an error.
	 */
	protected final void leaveBonus() {
		// 103 is routed to the main menu, 106 back to the slot.
		listener.onCommand(this, new BasicCommand((byte) (newGame ? 103 : 106)));
	}

	/**
	 * Closes the message; after an error the screen leaves.
	 */
	protected final void closeMessage() {
		waiting = false;
		// After an error, closing the message also leaves the screen.
		if (newGame) {
			leaveBonus();
		} else {
			repaint();
		}
	}

	public void paint(Graphics g) {
		device.setScaledClip(g, 0, 0, device.getHeight(), device.getWidth());
		PlatformDevice.setDrawColor(g, backgroundColor);
		device.fillScaledRect(g, 0, 0, device.getHeight(), device.getWidth());
		background.paint(g);
	}

	/**
	 * Takes the pick result from the session and starts scrolling its description.
	 */
	public void onUpdate() {
		// record and payload are replaced together, so isPickOver reads this reply.
		record = levelInfo.getCurrentState();
		payload = levelInfo.getData();
		// Each new result restarts its description scroll from 0.
		scrollTicks = 0;
		finished = true;
		zOrder = 113;
	}

	/**
	 * Shows an error; the session must start again.
	 */
	public final void setTitle(String title) {
		// Set before the box shows, so the closeMessage that follows leaves with 103.
		newGame = true;
		levelInfo.markIdle();
		waiting = true;
		msgBox.show(0, title, gameInfo.isSoundOn());
		repaint();
	}

	public final void onResume() {
		repaint();
	}

	public final void onPointerPressed(int x, int y) {
	}

	/**
	 * Every control change closes the message, whichever control sent it.
	 */
	public final void onControlChanged(Control c, boolean changed) {
		closeMessage();
	}

	protected final void onStageChanged() {
	}

	protected final void selectNextButton() {
	}

	protected final void selectPreviousButton() {
	}
}
