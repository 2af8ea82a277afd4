/*
 * Runs a red/black double-up screen, where cards come from the record header and the player picks
 * red, black or collect. Unless collecting, onUpdate sets zOrder to 100 when the record shows a
 * win, rebuilds the cards, places the choice icon and repaints. While zOrder is 100, paint draws
 * the cards, cycles the win message and blinks the icon. A negative pendingCommand, set by a key
 * press in that stage, makes repaint hide the icon.
 */
package com.ixnetia.games.fsm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.info.Settings;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.ui.controls.Button;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.Point;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

public final class RedBlackGame extends DoubleUpScreen
{
	/**
	 * layoutCards puts the i-th header card at the i-th offset, so each card sits 20 px further
	 * right and 10 px higher than the one before. Five positions are defined.
	 */
	private static final Point[] cardOffsets =
	{
		new Point(70, 100),
		new Point(90, 90),
		new Point(110, 80),
		new Point(130, 70),
		new Point(150, 60)
	};
	
	private TiledSprite winMessage;
	private TiledSprite choiceIcon;
	
	private Vector cards = new Vector();
	/**
	 * Toggles between 0 and 1 on each paint while zOrder is 100; the icon is drawn only on phase
	 * 0.
	 */
	private int blinkPhase;
	/**
	 * Set by updateChoice, and cleared by repaint whenever pendingCommand is negative.
	 */
	private boolean choiceShown = false;

	public RedBlackGame(Settings gameSettings, StateInfo info, Canvas device, LayoutListener gameListener)
	{
		super(gameSettings, info, device, gameListener);

		this.winMessage = new TiledSprite(this.resources.getImage("/res/icons/cards/winmessage.png"), 4, 1);
		this.winMessage.setPosition(this.originX + 50, this.originY + 50);
		
		this.choiceIcon = new TiledSprite(this.resources.getImage("/res/icons/fsm/redblack.png"), 1, 2);
		
		this.waitDelay = 250;
		this.backgroundRgb = 0x126000;
	}
	
	public final void paint(Graphics g)
	{
		super.paint(g);
		
		// Painting from last to first leaves the first card, at the lowest offset, on top.
		for (int i = this.cards.size() - 1; i >= 0; i--)
		{
			PlayingCard card = (PlayingCard) this.cards.elementAt(i);
			card.paint(g);
		}
		
		if (this.zOrder == 100)
		{
			// Advances one of the four message tiles on each paint, wrapping from 3 back to 0.
			this.winMessage.setIndex((this.winMessage.getIndex() + 1) % 4);
			this.winMessage.paint(g);
		}
		
		if (this.choiceShown)
		{
			if (this.zOrder == 100)
			{
				this.blinkPhase = (this.blinkPhase + 1) % 2;
				if (this.blinkPhase == 0)
					this.choiceIcon.paint(g);
			}
			else
				this.choiceIcon.paint(g);
		}
		
		if (this.messageShown)
		{			
			this.messageBox.refresh();
			this.messageBox.paint(g);
		}
	}

	protected final void updateScreen()
	{
		// With no level data the method returns before clearing the buttons, so the previous row
		// stays.
		this.payload = this.levelInfo.getData();
		if (this.payload == null) return;
		
		this.buttons.removeAllElements();

		int numButtons = 0;

		// Codes 43 and 42 both count toward one total. Only the second such code adds red, collect
		// and black, with collect on and selected, so a third occurrence adds nothing. Code 40
		// turns the menu button on and selects index 0. A 40 seen after the second 42/43 therefore
		// overrides the selection.
		for (int i = 0; i < this.levelInfo.getData().length; i++)
		{
			if (this.levelInfo.getData()[i] == 43)
			{
				numButtons++;
				if (numButtons == 2)
				{
					this.buttons.addElement(this.redButton);
					this.redButton.setState(Button.STATE_NONE);

					this.buttons.addElement(this.collectButton);
					this.collectButton.setState(Button.STATE_ON);

					this.buttons.addElement(this.blackButton);
					this.blackButton.setState(Button.STATE_NONE);

					this.selectedButton = 1;
				}
			}
			else if (this.levelInfo.getData()[i] == 42)
			{
				numButtons++;
				if (numButtons == 2)
				{
					this.buttons.addElement(this.redButton);
					this.redButton.setState(Button.STATE_NONE);

					this.buttons.addElement(this.collectButton);
					this.collectButton.setState(Button.STATE_ON);

					this.buttons.addElement(this.blackButton);
					this.blackButton.setState(Button.STATE_NONE);

					this.selectedButton = 1;
				}
			}
			else if (this.levelInfo.getData()[i] == 40)
			{
				this.menuButton.setState(Button.STATE_ON);

				this.selectedButton = 0;
			}
		}

		this.layoutButtons();
	}
	
	public final void onUpdate()
	{
		super.onUpdate();
		
		if (!this.collecting)
		{
			// A positive win on the record sets stage 100.
			this.zOrder = (this.record.getWin() > 0) ? 100 : 0;
			
			// updateChoice sets choiceShown, but the repaint that follows clears it again if
			// pendingCommand is negative.
			this.layoutCards();
			this.updateChoice();
						
			this.repaint();
		}
	}
	
	private final void updateChoice()
	{
		if (this.record == null || this.record.getHeader() == null)
			return;
		
		// With a command pending, a win picks tile 0; with none, a win picks tile 1. Tile 1 is
		// placed at the RED coordinates and tile 0 at the BLACK ones.
		if (this.pendingCommand > 0)
			this.choiceIcon.setIndex((this.record.getWin() > 0) ? 0 : 1);
		else
			this.choiceIcon.setIndex((this.record.getWin() > 0) ? 1 : 0);
		
		int posX = this.resources.getInt("BLACK_CHOICE_X");
		int posY = this.resources.getInt("BLACK_CHOICE_Y");
		
		if (this.choiceIcon.getIndex() == 1)
		{
			posX = this.resources.getInt("RED_CHOICE_X");
			posY = this.resources.getInt("RED_CHOICE_Y");
		}
		
		this.choiceIcon.setPosition(this.originX + posX, this.originY + posY);
		this.choiceShown = true;
	}
	
	private final void layoutCards()
	{
		if (this.record == null || this.record.getHeader() == null)
			return;
		
		// Each call builds fresh cards, and each header byte is passed as a card number, so 0
		// shows a back.
		this.cards.removeAllElements();
				
		for (int i = 0; i < this.record.getHeader().getData().length; i++)
		{
			PlayingCard card = new PlayingCard(this.record.getHeader().getData()[i]);			
			card.setPosition(this.originX + cardOffsets[i].getX(), this.originY + cardOffsets[i].getY());
			
			this.cards.addElement(card);
		}
	}
	
	public final void onStart()
	{
		// Cards are laid out only for a finished command on tier 2, before the superclass start
		// logic runs.
		if (this.levelInfo.isCommandDone() && ((StateInfo) this.levelInfo).getTier() == 2)
			this.layoutCards();
		
		super.onStart();
	}
	
	public final void onKeyReleased(int keyCode, int gameAction)
	{
		try
		{
			// When a message is shown, FIRE (except from key '5') or '#' resumes the round once
			// the command is done. Any other key is ignored while the message is up, the command
			// is pending or the game is inactive.
			if (this.messageShown && this.levelInfo.isCommandDone() &&
					((gameAction == Canvas.FIRE && keyCode != '5') || keyCode == '#'))
			{
				this.onResumeRound();
				return;
			}
			if (this.messageShown || !this.levelInfo.isCommandDone())
				return;

			if (!this.gameActive) return;
			
			// In the win stage any key marks pendingCommand as -1 and resets; otherwise the
			// superclass handles the key.
			if (this.zOrder == 100)
			{
				this.pendingCommand = -1;
				this.resetState();
				this.repaint();
			}
			else
			super.onKeyReleased(keyCode, gameAction);
		}
		catch (Exception ex)
		{
			return;
		}
	}
	
	public final void repaint()
	{
		if (this.pendingCommand < 0)
			this.choiceShown = false;
		
		super.repaint();
	}
}
