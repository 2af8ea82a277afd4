package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.info.Settings;
import com.ixnetia.games.communication.commands.ExtendedCommand;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.Point;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

public final class BonusScreen extends FsmScreen {

	// picture of a number in a field
	private TiledSprite bonusNumbers;
	// white empty field
	private TiledSprite blankField;
	// a mouse or transparent field
	private TiledSprite mouseIcon;
	private TiledSprite cloudsIcon;
	private TiledSprite fruitsIcon;
	//screen overlay
	private TiledSprite bonusDescription;
	private TextLabel freeSpinsLed;
	private TextLabel multiplierLed;
	// timer for the animation
	private static int bonusTimer = 0;

	private byte selectedIndex;
	
	/**
	 * slotOrder maps field index 0..8 to a slotPositions entry when the screen is not rotated;
	 * rotated screens use the index directly.
	 */
	private static final byte[] slotOrder = {
		0x02, 0x05, 0x08,
		0x01, 0x04, 0x07,
		0x00, 0x03, 0x06};

	private static final Point[] slotPositions = {
		new Point(29, 128),	new Point(19, 73), new Point(22,  18),
		new Point(83, 128), new Point(71, 73), new Point(89,  18),
		new Point(142, 125), new Point(136, 73), new Point(142, 16)};

	/**
	 * Screen constructor.
	 * @param gameInfo current game info
	 * @param levelInfo current level info
	 * @param canvas screen
	 * @param listener screen
	 */
	public BonusScreen(final Settings gameInfo,
			final StateInfo levelInfo, final Canvas canvas, final LayoutListener listener) {
		super(gameInfo, levelInfo, canvas, listener);

		// Prepare the shared animated field
		bonusNumbers = new TiledSprite(
				resources.getImage("/res/icons/fsm/bonusnumbers.png"), 1, 9);

		blankField = new TiledSprite(
				resources.getImage("/res/icons/fsm/blankfield.png"));

		mouseIcon = new TiledSprite(
				resources.getImage("/res/icons/fsm/mouse.png"));

		fruitsIcon = new TiledSprite(resources.getImage("/res/icons/fsm/fruits.png"), 10, 3);

		cloudsIcon = new TiledSprite(resources.getImage("/res/icons/fsm/clouds.png"), 10, 1);


		bonusDescription = new TiledSprite(
				resources.getImage("/res/icons/fsm/bonusdesc.png"), 1, 3);

		multiplierLed = new TextLabel(resources.getCharSet("LED_CHARSET"));
		multiplierLed.setPosition(
				backgroundX + resources.getInt("BONUS_MULT_X"),
				backgroundY + resources.getInt("BONUS_MULT_Y")
				);
		freeSpinsLed = new TextLabel(resources.getCharSet("LED_CHARSET"));
		freeSpinsLed.setPosition(
				backgroundX + resources.getInt("BONUS_FS_X"),
				backgroundY + resources.getInt("BONUS_FS_Y")
				);

		backgroundColor = 933241;
	}

	/**
	 * Map the reel slot id to the screen location.
	 * @param index location
	 * @return slot index
	 */
	private final byte mapSlot(final int index) {
		return (device.isRotated()
				? (byte) index : slotOrder[index]);
	}

	/**
	 * Draw the integer number in the field.
	 * @param g Graphics object
	 * @param index integer to draw
	 */
	private final void drawNumber(final Graphics g, int index) {
		bonusNumbers.setIndex(index);
		// blank empty field
		bonusNumbers.setPosition(
				backgroundX + slotPositions[mapSlot(
				    index)].getX() + (blankField.getWidth()
								- bonusNumbers.getWidth()) / 2,
								backgroundY + slotPositions[mapSlot(
				    index)].getY() + (blankField.getHeight()
								- bonusNumbers.getHeight()) / 2
		);
		bonusNumbers.paint(g);
	}

	/**
	 * Draw the bonus slot.
	 * @param g Graphics object
	 * @param value slot value
	 * @param index slot index
	 */
	private final void drawSlot(final Graphics g,
			final byte value, final int index) {
		int indexValue = 0;
		switch (value) {
		// Board values: 1 draws the mouse, 2 and 3 draw fruit frames 12 and 2, 0 draws the field
		// number, and any other value draws fruit frame 0.
		case 1:
			indexValue = -1;
			break;
		case 2:
			indexValue = 12;
			break;
		case 3:
			indexValue = 2;
			break;
		case 0:
			drawNumber(g, index);
			return;
		default:
		};
		blankField.setPosition(
				backgroundX + slotPositions[mapSlot(
				    index)].getX(),
				backgroundY + slotPositions[mapSlot(
				    index)].getY()
		);
		blankField.paint(g);

		if (indexValue == -1) {

			mouseIcon.setPosition(
					backgroundX + slotPositions[mapSlot(
					    index)].getX()
								+ (blankField.getWidth()
										- mouseIcon.getWidth()) / 2,
										backgroundY + slotPositions[mapSlot(
					    index)].getY()
								+ (blankField.getHeight()
										- mouseIcon.getHeight()) / 2
			);
			mouseIcon.paint(g);
		} else {

			fruitsIcon.setIndex(indexValue);
			fruitsIcon.setPosition(
					backgroundX + slotPositions[mapSlot(index)].getX()
								+ (blankField.getWidth()
										- fruitsIcon.getWidth()) / 2,
								backgroundY + slotPositions[
								    mapSlot(index)].getY()
								+ (blankField.getHeight()
										- fruitsIcon.getHeight()) / 2
			);
			fruitsIcon.paint(g);
		}
	}

	/**
	 * Paint method for the bonus screen.
	 * @param g Graphics object
	 */
	public final void paint(final Graphics g) {
		super.paint(g);

		if (record == null
				|| record.getHeader() == null) {
			// With no board yet all nine fields are drawn as numbers.
			for (int i = 0; i < slotOrder.length; i++) {
				drawSlot(g, (byte) 0, i);
			}
		} else {
			byte[] slotValues = record.getHeader().getData();
			for (int i = 0; i < slotValues.length; i++) {
				drawSlot(g, slotValues[i], i);
			}
		}

		multiplierLed.paint(g);
		freeSpinsLed.paint(g);

		if (!levelInfo.isCommandDone()) {
			// draw the selection field
			blankField.setPosition(
					backgroundX + slotPositions[mapSlot(
					    selectedIndex)].getX(),
									backgroundY + slotPositions[
					    mapSlot(selectedIndex)].getY()
			);
			blankField.paint(g);

			// advance the cloud animation
			cloudsIcon.setIndex((
					cloudsIcon.getIndex() + 1) % 10);
			cloudsIcon.setPosition(
					backgroundX + slotPositions[mapSlot(selectedIndex)].getX()
								+ (blankField.getWidth()
										- cloudsIcon.getWidth()) / 2,
								backgroundY + slotPositions[
								    mapSlot(selectedIndex)].getY()
								+ (blankField.getHeight()
										- cloudsIcon.getHeight()) / 2
			);
			cloudsIcon.paint(g);
		} else if (zOrder == 113) {
			// show the picked field
			bonusDescription.setPosition(
					backgroundX + slotPositions[mapSlot(selectedIndex)].getX(),
					backgroundY + slotPositions[mapSlot(selectedIndex)].getY()
									- scrollTicks * 4
						);

			bonusDescription.paint(g);
		}
		// show the pending message box
		if (waiting) {
			msgBox.refresh();
			msgBox.paint(g);

		}

	}

	/**
	 * Updates the description of the picked field.
	 */
	public final void onUpdate() {
		super.onUpdate();

		// selectedIndex must be a valid board index here, since it is used directly on the fields
		// array.
		switch (record.getHeader().getData()[selectedIndex]) {
		case 1:
			bonusDescription.setIndex(0);
			break;
		case 2:
			bonusDescription.setIndex(2);
			break;
		case 3:
			bonusDescription.setIndex(1);
			break;
		default:
			break;
		};

		bonusDescription.setPosition(
				backgroundX + slotPositions[mapSlot(selectedIndex)].getX(),
				backgroundY + slotPositions[mapSlot(selectedIndex)].getY()
								);


		updateLeds();
	}

	/**
	 * Update LEDs method.
	 */
	private final void updateLeds() {
		multiplierLed.setText(
				String.valueOf(((StateInfo) levelInfo).getMultiplier()));
		freeSpinsLed.setText(
				String.valueOf(((StateInfo) levelInfo).getFreeSpins()));
	}

	/**
	 * Repaint method.
	 */
	public final void repaint() {
		if (zOrder == 0 && isPickOver()) {
			zOrder = 500;
			bonusTimer = 7;
			if (gameInfo.isSoundOn()) {
				loseMusic.start();
			}

		}

		if (zOrder == 113) {

			// Once the description has scrolled past its slot, a mouse result (description frame
			// 0) moves to stage 500 for a 7-cycle pause.
			if (scrollTicks++ * 4 > slotPositions[mapSlot(
					selectedIndex)].getY() + 4) {
				if (bonusDescription.getIndex()
						== 0) {
					zOrder = 500;
					bonusTimer = 7;
				}
			}
			if (finished) {
				finished = false;
				if (gameInfo.isSoundOn()) {
					bonusMusic.restart();
				}

				if (bonusDescription.getIndex()
						== 0) {
					if (gameInfo.isSoundOn()) {
						loseMusic.start();
					}
				}

			}
		}

		// bonusTimer is post-decremented, so stage 500 lasts 9 repaint calls, from 7 down past -1,
		// before the bonus is left.
		if (zOrder == 500 && bonusTimer-- < 0) {
			zOrder = 0;
			if (gameInfo.isSoundOn()) {
				loseMusic.restart();
			}
			leaveBonus();
			return;
		}
		super.repaint();
	}

	/**
	 * onStart method.
	 */
	public final void onStart() {
		newGame = false;
		payload = levelInfo.getData();
		if (levelInfo.isCommandDone()) {
			// Tier 3 restores the board; tier 1 keeps the current result; any other tier clears
			// the board.
			if (((StateInfo) levelInfo).getTier()
					== 3) {
				// restore from the level
				record = levelInfo.getCurrentState();
				payload = levelInfo.getData();
				repaint();
			} else if (((StateInfo) levelInfo).getTier()
					== 1) {
				payload = levelInfo.getData();
				repaint();
			} else {
				record = null;
			}
		}
		updateLeds();
		repaint();
	}

	/**
	 * Check if a field is selecatble.
	 * @param index field index
	 * @return true if a slot is selectable
	 */
	private final boolean isSelectable(final byte index) {
		// Only indices 0..8 are accepted, and with a full board only unrevealed (0) fields can be
		// picked.
		if (index < 0 || index > (slotOrder.length - 1)) {
			return false;
		}
		if (record != null
				&& record.getHeader() != null  && record.getHeader().getData().length
				== slotOrder.length) {
			if (record.getHeader().getData()[index]
					== 0) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Started a bonus game.
	 * @param keyCode key code
	 * @param gameAction game action
	 */
	public final void onKeyPressed(int keyCode, int gameAction) {
		try {
			// When a message is waiting, FIRE (unless the key is '5') or '#' dismisses it.
			if (waiting && levelInfo.isCommandDone()
					&& ((gameAction == Canvas.FIRE
							&& keyCode != Canvas.KEY_NUM5) || (keyCode == Canvas.KEY_POUND))) {
				closeMessage();
				return;
			}
			if (zOrder == 500) {
				return;
			}
			if (waiting
					|| !levelInfo.isCommandDone()) {
				return;
			}

			// Keys '1'..'9' (codes 49..57) map to fields 0..8; other keys become out-of-range
			// indices that isSelectable rejects.
			byte index = (byte) (keyCode - Canvas.KEY_NUM1);
			if (!isSelectable(index)) {
				return;
			}
			selectedIndex = index;

			zOrder = 250;
			ExtendedCommand command = new ExtendedCommand(
					selectedIndex, (byte) 41);
			listener.onCommand(this, command);
			if (gameInfo.isSoundOn()) {
				bonusMusic.start();
			}
		} catch (Exception e) {

		}
	}
}
