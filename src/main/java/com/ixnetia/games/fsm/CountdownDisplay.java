/*
 * Tracks a count that falls and a total that rises by one per decrement, and paints both through
 * the two labels given to setLabels, which must be called before paint; setCounts seeds the count
 * and keeps it as the initial count.
 */
package com.ixnetia.games.fsm;

import com.ixnetia.mga.common.ui.util.TextLabel;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a value that counts down alongside a running total that counts up.
 */
public final class CountdownDisplay extends FsmSprite {
		
	private TextLabel totalLabel, countLabel;

	private long count, initialCount, total;
	
	CountdownDisplay(int p_x, int p_y) {
		super(p_x, p_y);
	}
	
	final void setLabels(TextLabel aTotalLabel, TextLabel aCountLabel) {
		totalLabel = aTotalLabel;
		countLabel = aCountLabel;
	}
	
		
	final void setCounts(long newValue, long totalValue) {
		count = newValue;
		initialCount = newValue;
		total = totalValue;
	}
	
	final long getCount() {
		return count;
	}

	
	final long getInitialCount() {
		return initialCount;
	}
	
	final void decrement() {
		count--;
		total += 1;
	}
	
	private final void updateLabel() {
		// left-pad the count to 7 glyphs with the 'l' glyph
		StringBuffer valueString = new StringBuffer();
		// With count 42 the loop runs 5 times, giving lllll42; a count of seven or more digits
		// gets no padding.
		for (int index = 0; index < 7 - String.valueOf(count).length(); index++) {
			valueString.append('l');
		}
		valueString.append(count);
		countLabel.setText(valueString.toString());
	}

	final void paint(Graphics g) {

		if (count >= 0) {
			try
			{
				totalLabel.setText(String.valueOf(total));
				totalLabel.paint(g);
				
			}
			catch (Exception e) {
			}
	
			updateLabel();
			countLabel.paint(g);
			// Zero is painted once, then count becomes -1 so later paints draw nothing until
			// setCounts reseeds it.
			if (count == 0) 
			{
				count = -1;
			}
		}
	
	}		


}
