/*
 * Base slot model: a reels × rows grid, prize patterns loaded from the PRIZES resource, and
 * paylines scored against them. placeBet plays a round. It charges the stake, draws each column
 * without repeats, and scores the active lines into lastWin, winningLines and winningCells. It
 * turns on bonusActive when excluded symbols fill at least minMatch cells. Credits start at 100000
 * and change only in placeBet and collectWin.
 */
package com.ixnetia.games.logic;

import com.ixnetia.games.resources.FsmResources;

import java.util.Random;
import java.util.Vector;

public class SlotEngine {
	protected int reels, rows = 3, symbolCount;
	protected Random random = new Random();
	protected Vector grid = new Vector(), winningCells = new Vector();
	protected long lastWin, credits = 100000;
	protected int bet;
	protected byte activeLines, betLevel;
	protected int spinCount = 0;
	/**
	 * With three reels, these are the middle, top and bottom rows and the two diagonals.
	 */
	protected int[][] paylines = { { 3, 4, 5 }, { 0, 1, 2 }, { 6, 7, 8 },
			{ 0, 4, 8 }, { 6, 4, 2 } };
	/**
	 * prizePatterns and prizeValues run in parallel: entry k of each holds the pattern tokens and
	 * the prize text of one PRIZES entry.
	 */
	protected Vector prizePatterns = new Vector(), prizeValues = new Vector(),
			winningLines = new Vector(), excludedSymbols;
	protected int minMatch;
	protected boolean bonusActive;
	protected Vector bonusGrid;

	protected SlotEngine() {
		// Prizes and sizes must be loaded before placeBet draws and scores the first grid. That
		// bet of 0 on one line leaves credits at 100000 and sets spinCount to 1.
		loadPrizes();
		symbolCount = FsmResources.getInstance().getInt("NUM_OF_FRUITS");
		reels = FsmResources.getInstance().getInt("NUM_OF_REELS");
		placeBet(0, (byte) 1, (byte) 0);
		bet = 1;
		lastWin = 0;
	}

	@SuppressWarnings("unchecked")
	public final void loadPrizes() {
		// "0,0,0+5/1,1,1+Jackpot/" yields patterns [0,0,0] and [1,1,1] with prizes "5" and
		// "Jackpot". Every entry, the last included, needs a trailing '/' to be kept.
		String prizes = FsmResources.getInstance().getString("PRIZES");
		int i = 0, j, k, comma;
		String pattern, prize;
		Vector items;
		boolean not_last = true;
		// entries are "symbols+prize" separated by '/'; the loop ends with
		// the exception thrown once no '+' is left
		try {
			while (true) {
				j = prizes.indexOf("+", i);
				// After the first entry, i points at the previous '/', hence the one-character
				// skip.
				pattern = prizes.substring(i + ((i > 0) ? 1 : 0), j);
				i = prizes.indexOf("/", j);
				prize = prizes.substring(j + 1, i);
				k = 0;
				items = new Vector();
				not_last = true;
				while (not_last) {
					comma = pattern.indexOf(",", k);
					String element;
					if (comma != -1)
						element = pattern.substring(k, comma);
					else {
						element = pattern.substring(k, pattern.length());
						not_last = false;
					}
					items.addElement(element);
					k = comma + 1;
				}
				prizePatterns.addElement(items);
				prizeValues.addElement(prize);
			}
		} catch (Throwable thr) {
		}
	}

	protected boolean shouldReroll() {
		// True for 94 of the values 0 to 99, so an excluded symbol is redrawn about 94% of the
		// times it is drawn.
		return Math.abs(random.nextInt()) % 100 > 5;
	}

	@SuppressWarnings("unchecked")
	public final void placeBet(int amount, byte linesCount, byte betLevel) {
		bet = amount;
		this.activeLines = linesCount;
		this.betLevel = betLevel;
		credits -= amount * linesCount;
		lastWin = 0;
		// Placeholders give setElementAt a slot per cell. Each column then takes rows distinct
		// symbols from 1..symbolCount, so symbolCount must be at least rows.
		grid.removeAllElements();
		for (int i = 0; i < reels * rows; i++)
			grid.addElement(new Byte((byte) (i + 1)));
		Vector symbols = new Vector();
		for (int i = 0; i < reels; i++) {
			symbols.removeAllElements();
			for (int j = 0; j < symbolCount; j++)
				symbols.addElement(new Byte((byte) (j + 1)));
			for (int j = 0; j < rows; j++) {
				int index = Math.abs(random.nextInt()) % symbols.size();
				Object symbol = symbols.elementAt(index);
				if (excludedSymbols != null && excludedSymbols.contains(symbol)
						&& shouldReroll())
					j--;
				else {
					grid.setElementAt(symbol, j * reels + i);
					symbols.removeElementAt(index);
				}
			}
		}
		winningCells.removeAllElements();
		spinCount++;
		bonusActive = false;
		evaluateLines();
		Vector bonusCells;
		// The bonus check comes after scoring, so line wins stay in lastWin while winningCells is
		// replaced by the excluded-symbol cells.
		if (!(bonusCells = findMatchingCells(grid, excludedSymbols, minMatch))
				.isEmpty()) {
			bonusActive = true;
			winningCells = bonusCells;
			onRoundStart();
		}
	}

	protected void onRoundStart() {
	}

	public final void collectWin() {
		credits += lastWin;
		spinCount++;
	}

	public final Vector getGrid() {
		return grid;
	}

	public final Vector getWinningCells() {
		return winningCells;
	}

	public final Vector getWinningLines() {
		return winningLines;
	}

	@SuppressWarnings("unchecked")
	private final long evaluateLine(int[] line) {
		Vector check;
		for (int k = 0; k < prizePatterns.size(); k++)
			if (!(check = matchPattern(line, (Vector) prizePatterns
					.elementAt(k))).isEmpty()) {
				if (!bonusActive)
					for (int j = 0; j < check.size(); j++)
						winningCells.addElement(check.elementAt(j));
				if ("Jackpot".equals(prizeValues.elementAt(k))
						|| "jackpot".equals(prizeValues.elementAt(k)))
					return getJackpot();
				return Long.parseLong((String) prizeValues.elementAt(k))
						* bet;
			}
		return 0L;
	}

	@SuppressWarnings("unchecked")
	protected Vector matchPattern(int[] line, Vector pattern) {
		Vector matches = new Vector();
		byte expected;
		for (int i = 0; i < line.length; i++) {
			byte value = ((Byte) grid.elementAt(line[i])).byteValue();
			if ((expected = Byte.parseByte((String) pattern.elementAt(i))) == -1)
				continue;
			if (value == expected + 1)
				matches.addElement(new Byte((byte) line[i]));
			else {
				matches.removeAllElements();
				return matches;
			}
		}
		return matches;
	}

	@SuppressWarnings("unchecked")
	protected final void evaluateLines() {
		try {
			int totalWin = 0;
			winningLines.removeAllElements();
			long lineWin;
			for (int i = 0; i < activeLines; i++) {
				if ((lineWin = evaluateLine(paylines[i])) > 0) {
					winningLines.addElement(new Byte((byte) i));
					totalWin += lineWin;
				}
			}
			lastWin = totalWin;
		} catch (Exception exc) {
		}
	}

	@SuppressWarnings("unchecked")
	protected final Vector findMatchingCells(Vector grid, Vector values,
			int minimum) {
		Vector matches = new Vector();
		if (values == null)
			return matches;
		for (int i = 0; i < grid.size(); i++)
			if (values.contains(grid.elementAt(i)))
				matches.addElement(new Byte((byte) i));
		if (matches.size() < minimum)
			matches.removeAllElements();
		return matches;
	}

	public final long getLastWin() {
		return lastWin;
	}

	public final long getCredits() {
		return credits;
	}

	public final int getBet() {
		return bet;
	}

	public final byte getActiveLines() {
		return activeLines;
	}

	public final byte getBetLevel() {
		return betLevel;
	}

	public final long getJackpot() {
		return 5644891L;
	}

	public final int getSpinCount() {
		return spinCount;
	}

	public final boolean isBonusActive() {
		return bonusActive;
	}

	public final Vector getBonusGrid() {
		return bonusGrid;
	}
}
