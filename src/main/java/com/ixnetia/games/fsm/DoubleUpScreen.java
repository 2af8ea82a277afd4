package com.ixnetia.games.fsm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.Settings;
import com.ixnetia.core.screens.GameScreen;
import com.ixnetia.games.communication.commands.ByteCommand;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.device.SoundPlayer;
import com.ixnetia.mga.common.ui.controls.Button;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.MessageBox;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.TextLabel;

/**
 * Screen for the red/black double-up round; subclasses supply updateScreen to redraw buttons and
 * state after each result.
 */
public abstract class DoubleUpScreen extends GameScreen {

	protected static int resultScale = 1000;
	protected static int resultDelay = 152;
	protected static int waitDelay = 80;
	protected static int backgroundRgb = 0;
	// stage value used while counting down to the timeout
	protected static int timeoutLimit = 99;
	protected static int bonusTimeout = 4000;
	protected int originY;
	protected int originX;
	protected WaitBanner waitBanner;
	private Widget backdrop;
	protected TiledSprite background;
	protected MessageBox messageBox;
	private TextLabel autoResultDisplay;
	private TextLabel doubleResultDisplay;
	protected boolean messageShown;
	protected boolean collecting;
	protected CountdownDisplay countdown;

	protected Button redButton;
	protected Button blackButton;
	protected Button collectButton;
	protected Button menuButton;
	protected Vector buttons;
	protected boolean gameActive;
	protected boolean resultsAnimated;
	protected int selectedButton;
	protected SoundPlayer doubleSound;
	protected SoundPlayer doubleWinSound;
	protected SoundPlayer doubleLooseSound;
	protected int pendingCommand;
	private boolean newGame;

	private static int timeoutCounter = -1;
	protected int buttonX;
	protected int buttonY;
	
	private TiledSprite playModeIcon;

	/**
	 * DoubleUpScreen constructor.
	 */
	public DoubleUpScreen(Settings gameInfo, StateInfo levelInfo, Canvas canvas, LayoutListener listener) {
		super(gameInfo, levelInfo, canvas, listener);
		buttons = new Vector();
		pendingCommand = -1;
		newGame = false;


		background = new TiledSprite(resources.getImage("/res/icons/fsm/doubleupbackground.png"));
		originX = (device.getHeight() - background.getWidth()) / 2;
		originY = (device.getWidth() - background.getHeight()) / 2;
		background.setPosition(originX, originY);
		backdrop = new Widget(device.getHeight(), device.getWidth(),
				backgroundRgb, backgroundRgb);
		redButton = new Button(this, new TiledSprite(
				resources.getImage("/res/icons/fsm/redbutton.png"), 4, 1));
		collectButton = new Button(this, new TiledSprite(
				resources.getImage("/res/icons/fsm/collectbutton.png"), 4, 1));
		blackButton = new Button(this, new TiledSprite(
				resources.getImage("/res/icons/fsm/blackbutton.png"), 4, 1));		
		menuButton = new Button(this, new TiledSprite(
				resources.getImage("/res/icons/fsm/menubutton.png"), 4, 1));
		autoResultDisplay = new TextLabel(resources.getCharSet("LED_CHARSET"));
		autoResultDisplay.setPosition(originX + resources.getInt("AU_RESULT_X"),
				originY + resources.getInt("AU_RESULT_Y"));
		doubleResultDisplay = new TextLabel(resources.getCharSet("LED_CHARSET"));
		doubleResultDisplay.setPosition(originX + resources.getInt("DU_RESULT_X"),
				originY + resources.getInt("DU_RESULT_Y"));
		countdown = new CountdownDisplay(originX, originY);
		countdown.setLabels(autoResultDisplay, doubleResultDisplay);
		
		playModeIcon = new TiledSprite(
				resources.getImage("/res/icons/fsm/playmode.png"), 2, 1);
		playModeIcon.setPosition(originX+155, originY+18);
		
		doubleSound = resources.getSound("/res/audio/double.mid");
		doubleWinSound = resources.getSound("/res/audio/doublewin.mid");
		doubleLooseSound = resources.getSound("/res/audio/double_loose.mid");
		TiledSprite msgBoxIcons = new TiledSprite(
				resources.getImage(
						"/res/icons/controls/msgboxicons.png"),
				1, 3);
		TiledSprite starLattice = new TiledSprite(
				resources.getImage(
						"/res/icons/controls/starnlattice.png"),
				2, 1);
		waitBanner = new WaitBanner(levelInfo, resources, originX, originY,
				new TiledSprite(
						resources.getImage("/res/icons/fsm/loading.png"),
						resources.getInt("BANNER_FRAMES"),
						1), true);
		messageBox = new MessageBox(resources.getSound(
				"beeper"), msgBoxIcons, starLattice,
				resources.getCharSet("BLACK_CHARSET"),
				resources.getCharSet("RED_CHARSET"),
				resources.getCharSet("BLUE_CHARSET"),
				resources.getString("OK_ENTRY"),
				resources.getString("CANCEL_ENTRY"), this);
		buttonX = resources.getInt("BUTTON_X");
		buttonY = resources.getInt("BUTTON_Y");

	}

	public final void onResume() {
	}

	protected abstract void updateScreen();
	
	public final void onPointerPressed(int x, int y) {
	}
	

	/**
	 * Resets the current stage.
	 */
	protected final void resetState() {
		zOrder = 0;
	}

	/**
	 * Change state of screen on resume round.
	 */
	public final void onResumeRound() {
		messageShown = false;

		if (newGame) {
			// new game requested
			requestNewGame();
		} else {
			repaint();
		}

		canvas.repaint();
	}

	/**
	 * Shows a message box.
	 * @param message message to display
	 * @param msgType message type
	 */
	public final void showMessage(final String message, final int msgType) {
		messageShown = true;

		messageBox.show(msgType, message, gameInfo.isSoundOn());
		canvas.repaint();
	}

	/**
	 * Stop all sounds.
	 */
	private final void stopSounds() {
		if (!gameInfo.isSoundOn()) {
			return;
		}
		doubleWinSound.restart();
		doubleSound.restart();
		doubleLooseSound.restart();
	}

	/**
	 * Shows the given title as a message.
	 * @param newTitle message to display
	 */
	public final void setTitle(final String newTitle) {
		// Any title other than the unfinished-game text asks for a new game, silences sounds
		// and idles the level, so the next onResumeRound requests a new game.
		if (!newTitle.equals(resources.getString("UNFINISHED_GAME_ENTRY"))) {
			newGame = true;
			stopSounds();
			levelInfo.markIdle();
		}
		showMessage(newTitle, 0);
	}

	/**
	 * Send game start request.
	 */
	protected final void requestNewGame() {
		gameActive = true;
		messageShown = false;
		pendingCommand = -1;
		BasicCommand command = new BasicCommand(
				(byte) 103);
		listener.onCommand(this, command);
	}

	/**
	 * Place all buttons on the screen.
	 */
	protected final void layoutButtons() {
		redButton.setPosition(originX+buttonX, originY
				+ buttonY);
		blackButton.setPosition(originX-buttonX+background.getWidth()
				- blackButton.getWidth(),
				originY + buttonY);
		collectButton.setPosition(originX + 
				((background.getWidth() - collectButton.getWidth()) >> 1),
				originY + buttonY);

	}

	/**
	 * Updates the result displays.
	 */
	protected final void onStageChanged() {
		if (record != null) {
			autoResultDisplay.setText(String.valueOf(levelInfo.getCredits()));
			long newPrize = record.getWin();
			StringBuffer buffer = new StringBuffer();
			// Left-pads the prize to 7 characters with 'k' before the digits, e.g. 1234 becomes
			// "kkk1234"; prizes of 7 or more digits get no padding.
			for (int i = 0; i <  7 - ((String.valueOf(newPrize))
					.length()); i++) {
				buffer.append('k');
			}
			buffer.append(newPrize);
			doubleResultDisplay.setText(buffer.toString());
		}
	}

	/**
	 * Set the state of the button.
	 */
	private final void refreshButtonStates() {
		for (int i = 0; i < buttons.size(); i++) {
			((Button) buttons.elementAt(i)).setState(
					i == selectedButton ? Button.STATE_ON : Button.STATE_NONE);
		}
	}

	/**
	 * Moves the selection to the previous button.
	 */
	protected final void selectPreviousButton() {
		// Wraps from the first button to the last, so selectedButton stays within 0..size-1 while
		// buttons is not empty.
		selectedButton = (selectedButton == 0
				? buttons.size() - 1 : selectedButton - 1);
		refreshButtonStates();
	}

	/**
	 * Moves the selection to the next button.
	 */
	protected final void selectNextButton() {
		// Wraps from the last button back to 0.
		selectedButton = (selectedButton + 1 == buttons.size()
				? 0 : selectedButton + 1);
		refreshButtonStates();
	}

	/**
	 * Update level with new parameters.
	 */
	public void onUpdate() {
		// While collecting, server updates are ignored so the countdown animation is not
		// overwritten.
		if (!collecting) {
			// New double info received from the server  - revealing prize
			record = levelInfo.getCurrentState();
			if (gameInfo.isSoundOn()) {
				doubleSound.restart();
			}
			if (record.getWin() > 0) {
				if (gameInfo.isSoundOn()) {
					doubleWinSound.start();
				}
				if (gameInfo.isVibrationOn()) {
					device.vibrate(1500);
				}

			} else {
				if (gameInfo.isSoundOn()) {
					doubleLooseSound.start();
				}
			}

			onStageChanged();
			updateScreen();

			gameActive = true;
		}
	}

	/**
	 * Update level with new parameters.
	 */
	public void onStart() {
		newGame = false;		
		// A done command means a round is being restored, so the screen is active; otherwise all
		// buttons start locked.
		gameActive = levelInfo.isCommandDone();
		
		// Restore state in order to continue the game
		if (levelInfo.isCommandDone()) {
			
			// Restore auto
			collecting = false;
			record = levelInfo.getCurrentState();
			onStageChanged();				
			updateScreen();	

			// Restore double			
			if (((StateInfo) levelInfo).getTier() == 2) {
				showMessage(resources.getString("UNFINISHED_GAME_ENTRY"),
						1);
			} 
		} else {
			lockButtons();
		}

		repaint();
	}

	public void paint(Graphics g) {
		backdrop.clipToBounds(g);
		backdrop.paint(g);
		background.clipToBounds(g);
		background.paint(g);
		
		playModeIcon.setIndex(gameInfo.isRealMoneyEnabled() ? 0 : 1);
		playModeIcon.paint(g);
				
		if (collecting) {
			countdown.paint(g);
		} else {
			doubleResultDisplay.paint(g);
			autoResultDisplay.paint(g);

		}

		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			b.paint(g);
		}

		if (!levelInfo.isCommandDone()) {
			waitBanner.paint(g);
		}
		
		// The background frame is drawn again last so it overlays the buttons and banner.
		background.clipToBounds(g);

	}

	/**
	 * Handle double message.
	 */
	public final void onControlChanged(
			Control control, boolean isPressed) {
		if (control.equals(redButton)) {
			// Entering waitDelay keeps key presses accepted while the choice is sent; the other
			// buttons are locked so only one choice goes out.
			zOrder = waitDelay;
			redButton.setState(Button.STATE_PRESSED);
			blackButton.setState(Button.STATE_LOCKED);
			collectButton.setState(Button.STATE_LOCKED);
			ByteCommand command;

			if (gameInfo.isSoundOn()) {
				doubleSound.start();
			}

			// pendingCommand records the sent choice: 0 for red, 1 for black, -1 for nothing
			// pending.
			pendingCommand = 0;
			command = new ByteCommand((byte) 0);

			listener.onCommand(this, command);

		} else if (control.equals(blackButton)) {
			zOrder = waitDelay;
			redButton.setState(Button.STATE_LOCKED);
			blackButton.setState(Button.STATE_PRESSED);
			collectButton.setState(Button.STATE_LOCKED);
			ByteCommand command;

			if (gameInfo.isSoundOn()) {
				doubleSound.start();
			}

			pendingCommand = 1;
			command = new ByteCommand((byte) 1);

			listener.onCommand(this, command);

		} else if (control.equals(collectButton)) {
			// The countdown is loaded from the current prize, so record must already be set
			// before collect is pressed.
			countdown.setCounts(record.getWin(), levelInfo.getCredits());
			zOrder = resultDelay;
			resultsAnimated = false;
			collecting = true;

			BasicCommand command;

			pendingCommand = -1;

			command = new BasicCommand(
					(byte) 43);
			listener.onCommand(this, command);
		} else if (control.equals(menuButton)) {
			BasicCommand command;
			pendingCommand = -1;

			command = new BasicCommand(
					(byte) 106);
			listener.onCommand(this, command);
		}
	}

	/**
	 * If a key is released.
	 * @param keyCode - the key code released
	 * @param gameAction - the game action of the key
	 */
	public void onKeyReleased(int keyCode,
			int gameAction) {
		// Key releases during the timeout only reset the counter, which fires the timeout on the
		// next repaint cycle.
		if (zOrder == timeoutLimit) {
			timeoutCounter = -1;
			return;
		}
		try {
			if (buttons.size() > selectedButton
					&& selectedButton >= 0
					&& buttons.elementAt(selectedButton) != null
					&& ((Button) buttons.elementAt(selectedButton)).handleKey(
							keyCode, gameAction) == 0) {
				repaint();
				return;
			}
			// Keys not consumed by the selected button fall through to the base press handling;
			// any exception is swallowed.
			super.onKeyPressed(keyCode, gameAction);
			repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * If a key is pressed.
	 * @param keyCode - the key code pressed
	 * @param gameAction - the game action of the key
	 */
	public final void onKeyPressed(int keyCode, int gameAction) {
		// Presses are ignored while a message is shown or the stage is anything but idle (0) or
		// waitDelay.
		if (messageShown || !(zOrder == waitDelay
				|| zOrder == 0)) {
			return;
		}
		try {
			// Only FIRE presses the selected button, and only while that button is
			// highlighted (STATE_ON).
			if (gameAction != Canvas.FIRE
					|| buttons.size() <= selectedButton
					|| ((Button) buttons.elementAt(
							selectedButton)).getState()
							!= Button.STATE_ON) {
				return;
			}
			((Button) buttons.elementAt(
					selectedButton)).press();
			repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * Main game engine cycle.
	 */
	public void repaint() {
			// Once the stage is parked at timeoutLimit, each cycle spends one tick of
			// timeoutCounter; when it drops below zero the round is closed with command 106 and
			// the stage returns to 0.
			if (zOrder == timeoutLimit && timeoutCounter-- < 0) {
				BasicCommand command;
				pendingCommand = -1;
				zOrder = 0;
				command = new BasicCommand(
						(byte) 106);
				listener.onCommand(this, command);
				if (gameInfo.isSoundOn()) {
					doubleLooseSound.restart();
				}
				return;
			}
			
			//detect a done state
			if (levelInfo.isCommandDone() && zOrder != 100 
					&& zOrder != timeoutLimit
					&& !this.isValidStage()
					&& buttons.isEmpty()) {
				// With the defaults this gives 4000 / 99 = 40 cycles before the timeout fires.
				timeoutCounter = (bonusTimeout / timeoutLimit);
				zOrder = timeoutLimit;
			}

			if (isValidStage() || zOrder == resultDelay) {
				gameActive = levelInfo.isCommandDone();
				if (countdown.getCount() > 0 && !resultsAnimated) {
					if (levelInfo.isCommandDone()) {
						// When the command is done the count drops by initialCount * 152 / 1000 +
						// 1 per cycle, e.g. 500 drops 77 per cycle and ends in 7 cycles; the + 1
						// keeps counts under 7 moving.
						for (int i = 0; i < (((countdown
								.getInitialCount() * resultDelay) / resultScale) + 1);
						i++) {
							if (countdown.getCount() > 0) {
								countdown.decrement();
							}
						}
						if (countdown.getCount() <= 0) {
							resultsAnimated = true;
						}
					} else {
						countdown.decrement();
					}
				} else if (countdown.getCount() <= 0
						&& !levelInfo.isCommandDone()) {
					// A level whose command is not done that has finished counting waits at resultDelay
					// until it is done.
					zOrder = resultDelay;
				} else if (resultsAnimated 
						|| (countdown.getCount() <= 0 && levelInfo.isCommandDone())
						|| (zOrder == resultDelay
								&& levelInfo.isCommandDone())) {
					// Collecting ends here: the result displays are refreshed before command 106
					// is sent, and the stage goes back to 0 so this branch runs only once.
					collecting = false;
					gameActive = true;

					onStageChanged();
					updateScreen();
					zOrder = 0;
					BasicCommand command = new BasicCommand(
							(byte) 106);
					listener.onCommand(this, command);
				}
			}
			super.repaint();
	}

	/**
	 * Locks all buttons.
	 */
	protected final void lockButtons() {
		for (int i = 0; i < buttons.size(); i++) {
			((Button) buttons.elementAt(i)).setState(
					Button.STATE_LOCKED);
		}
	}

}
