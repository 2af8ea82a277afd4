/*
 * Draws slot machine meters: two multipliers and their product, a free spin count, bet, account,
 * jackpot and a play mode icon. updateDisplay and updateFreeSpins set label text under the object
 * lock, and paint later draws whatever text the labels hold. paint picks between the free spin
 * count and the multipliers using the inherited freeSpin flag. paintJackpot draws the jackpot by a
 * separate call.
 */
package com.ixnetia.games.fsm;

import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;
import javax.microedition.lcdui.Graphics;

class SlotMeterPanel extends FsmSprite {

	
	private TextLabel betLabel, accountLabel, multiplier1Label, multiplier2Label, productLabel,
			freeSpinLabel, firstHeaderLabel, secondHeaderLabel, jackpotLabel;
	
	private TiledSprite lowerPanel;
	
	private PlatformDevice device;

	private boolean showAccounts;
	
	private boolean playMode;
	
	protected TiledSprite playModeIcon;
	
	SlotMeterPanel(final PlatformDevice p_Device, final int width, final int height, final int p_x, final int p_y, final int multiplePanelCount, final int multiplePanelIndex) {
		super(width, height, p_x, p_y);
		
		device = p_Device;
		
		firstHeaderLabel = new TextLabel(charset);

		secondHeaderLabel = new TextLabel(charset);


		createLabels();

		firstHeaderLabel.setAlign(2);
		secondHeaderLabel.setAlign(2);
		
		playModeIcon = new TiledSprite(resources.getImage("/res/icons/fsm/playmode.png"), 2, 1);
		playModeIcon.setPosition(p_x + 155, p_y + 18);
	
	}

	
	/**
	 * Create the remaining labels (multipliers, product, free spins, bet, account, jackpot).
	 */
	private final void createLabels() {
		// Each label built here uses the LED charset, unlike the two header labels, and is placed
		// at a resource offset added to the inherited panel position, so the layout moves with the
		// panel.
		GlyphSprite charSet = resources.getCharSet("LED_CHARSET");
		
		multiplier1Label = new TextLabel(charSet);
		multiplier1Label.setPosition(posX+ resources.getInt("MULTIPLICATOR1_X"), posY + resources.getInt("MULTIPLICATOR1_Y"));

		multiplier2Label = new TextLabel(charSet);
		multiplier2Label.setPosition(posX+ resources.getInt("MULTIPLICATOR2_X"), posY + resources.getInt("MULTIPLICATOR2_Y"));
				
		freeSpinLabel = new TextLabel(charSet);
		freeSpinLabel.setPosition(posX+ resources.getInt("FREE_SPIN_X"), posY + resources.getInt("FREE_SPIN_Y"));
		
		productLabel = new TextLabel(charSet);
		productLabel.setPosition(posX+ resources.getInt("PRODUCT_X"), posY + resources.getInt("PRODUCT_Y"));

		betLabel = new TextLabel(charSet);
		betLabel.setPosition(posX+ resources.getInt("BET_MARGIN_X"), posY + resources.getInt("BET_MARGIN_Y"));
		
		accountLabel = new TextLabel(charSet);
		accountLabel.setPosition(posX+ resources.getInt("ACCOUNT_MARGIN_X"), posY + resources.getInt("ACCOUNT_MARGIN_Y"));
	
		jackpotLabel = new TextLabel(charSet);
		jackpotLabel.setAlign(3);
		jackpotLabel.setPosition(posX + resources.getInt("JACKPOT_X"), posY + resources.getInt("JACKPOT_Y"));
	}
	
	public void setPlayMode(final boolean aPlayMode) {

		playMode = aPlayMode;
		playModeIcon.setIndex(playMode ? 1 : 0);
	}

	
	/**
	 * A zero or negative value blanks its label, except the bet, which falls back to a padded
	 * zero. The jackpot is shown after integer division by 100, so 12345 shows as 123.
	 */
	final synchronized void updateDisplay(	final int multiplier1,
											final int multiplier2, 
											final long account, 
											final long bet, 
											final long jackpot) {

		multiplier1Label.setText(multiplier1 > 0 ? String.valueOf(multiplier1) : "");
		multiplier2Label.setText(multiplier2 > 0 ? String.valueOf(multiplier2) : "");
		jackpotLabel.setText(jackpot > 0 ? String.valueOf(jackpot / 100)  : "");
		// The product uses int arithmetic: multipliers 3 and 4 show 12, and if either is zero the
		// label is blank.
		productLabel.setText(multiplier1 * multiplier2 > 0 ? String.valueOf(multiplier1 * multiplier2) : "");
		accountLabel.setText(account <= 0 ? "" : String.valueOf(account));
		if (bet > 0) {
			// left-pad the bet to 7 glyphs with the 'k' glyph
			StringBuffer valueString = new StringBuffer();
			// With bet 250 the loop appends four k glyphs, giving kkkk250.
			for (int index = 0; index < 7 - String.valueOf(bet).length(); index++) {
				valueString.append('k');
			}
			valueString.append(bet);
			betLabel.setText(valueString.toString());
	
		}
		else {
			// Keeps the same seven-glyph width as the padded form: six pad glyphs, then the digit
			// 0.
			betLabel.setText("kkkkkk0");
		}	
	}

	final synchronized void updateFreeSpins (final int newCount) {
		// Shows one less than the given count, never below zero: 5 shows 4, and both 0 and 1 show
		// 0.
		freeSpinLabel.setText(String.valueOf(Math.max(newCount - 1, 0)));
	}
	
	
	protected void drawPlayMode(final Graphics graphics) {
		playModeIcon.paint(graphics);
	}
	
	
	private final void drawLabels(final Graphics graphics) {
		
		
		// showAccounts starts false, so until setShowAccounts(true) is called, bet, account and
		// the play mode icon are not drawn.
		if(showAccounts) {
			betLabel.paint(graphics);
			accountLabel.paint(graphics);
			drawPlayMode(graphics);
		}
		
		// In free spins, only the free-spin count is drawn; otherwise the two multipliers and
		// their product are drawn in its place.
		if(freeSpin) {
			freeSpinLabel.paint(graphics);
		}
		else {
			multiplier1Label.paint(graphics);
			multiplier2Label.paint(graphics);
			productLabel.paint(graphics);
		}

	}

	/**
	 * Returns the bet label.
	 * @return bet label
	 */
	final TextLabel getBetLabel() {
		return betLabel;
	}

	
	/**
	 * Returns the account label.
	 * @return account label
	 */
	final TextLabel getAccountLabel() {
		return accountLabel;
	}

	/**
	 * Sets whether the bet and account labels and the play mode icon are drawn.
	 */
	final void setShowAccounts(final boolean aShowAccounts) {
		
		showAccounts = aShowAccounts;
	}


	/**
	 * Paint the number labels.
	 */
	public final void paint(final Graphics graphics) {

		// The same full-device clip is set before and after drawing the labels, so the Graphics is
		// left with that clip whatever the label painting did to it.
		device.setScaledClip(graphics, 0, 0, device.getHeight(), device.getWidth());
		
		drawLabels(graphics);
		
		
		device.setScaledClip(graphics, 0, 0, device.getHeight(), device.getWidth());
	}
	
	/**
	 * Unlike paint, this sets the clip only before drawing, so the Graphics keeps that clip
	 * afterwards.
	 */
	public final void paintJackpot(final Graphics graphics) {
		device.setScaledClip(graphics, 0, 0, device.getHeight(), device.getWidth());
		// lowerPanel is never assigned in this class, so only the jackpot label is drawn while it
		// is unset.
		if (lowerPanel != null)
			lowerPanel.paint(graphics);
		jackpotLabel.paint(graphics);
	}
	
}
