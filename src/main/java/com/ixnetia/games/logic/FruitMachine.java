/*
 * Extends SlotEngine with twenty paylines over cells 0 to 14, a double-or-nothing gamble, a
 * nine-cell pick bonus and free spins. A base round is the inherited placeBet, which calls
 * onRoundStart when symbol 12 fills at least three cells. placeSymbol then draws picks from the
 * refilled pool, adding free spins or multiplier until it draws a 1. spin plays out the free spins
 * and adds up their multiplied wins.
 */
package com.ixnetia.games.logic;

import java.util.Vector;

public final class FruitMachine extends SlotEngine {
	/**
	 * The SlotEngine constructor runs placeBet before this class's constructor body sets paylines
	 * and excludedSymbols. That first grid is therefore scored on the default lines and gets no
	 * bonus check.
	 */
	static FruitMachine instance = new FruitMachine();
	private Vector hand, pool;
	private boolean finished;
	private int multiplier, freeSpins, totalWin;

	static final FruitMachine getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	private FruitMachine() {
		// Cell index is row * reels + reel. With five reels, {5,6,7,8,9} is the middle row and
		// {0,6,12,8,4} is a V from the top-left cell.
		paylines = new int[][] { { 5, 6, 7, 8, 9 }, { 0, 1, 2, 3, 4 },
				{ 10, 11, 12, 13, 14 }, { 0, 6, 12, 8, 4 }, { 10, 6, 2, 8, 14 },
				{ 0, 1, 7, 3, 4 }, { 10, 11, 7, 13, 14 }, { 5, 11, 12, 13, 9 },
				{ 5, 1, 2, 3, 9 }, { 0, 6, 7, 8, 4 }, { 10, 6, 7, 8, 14 },
				{ 0, 6, 2, 8, 4 }, { 10, 6, 12, 8, 14 }, { 5, 1, 7, 3, 9 },
				{ 5, 11, 7, 13, 9 }, { 5, 6, 2, 8, 9 }, { 5, 6, 12, 8, 9 },
				{ 0, 1, 7, 13, 14 }, { 10, 11, 7, 3, 4 }, { 10, 1, 2, 3, 14 } };
		hand = new Vector();
		for (int i = 0; i < 5; i++)
			hand.addElement(new Byte((byte) (Math.abs(random.nextInt()) % 52)));
		excludedSymbols = new Vector();
		excludedSymbols.addElement(new Byte((byte) 12));
		minMatch = 3;
		pool = new Vector();
		bonusGrid = new Vector();
		freeSpins = 0;
		// Called here because pool and bonusGrid were only just created.
		onRoundStart();
	}

	@SuppressWarnings("unchecked")
	public final void gamble(byte code) {
		// Example: drawn 30 gives 30 / 26 = 1, so code 1 wins and doubles lastWin, and (30 + 13) %
		// 52 = 43 goes to the front of hand while its last value drops off.
		byte drawn = (byte) (Math.abs(random.nextInt()) % 52);
		hand.removeElementAt(hand.size() - 1);
		hand.insertElementAt(new Byte((byte) ((drawn + 13) % 52)), 0);
		// The grid now holds the five hand values, not reel symbols, and winningCells carries a
		// single flag: 1 for a win, 0 for a loss.
		grid.removeAllElements();
		for (int i = 0; i < hand.size(); i++)
			grid.addElement(hand.elementAt(i));
		winningCells.removeAllElements();
		// the guess is compared with the half of the deck the card was drawn from
		if (code == drawn / 26) {
			winningCells.addElement(new Byte((byte) 1));
			lastWin *= 2;
		} else {
			winningCells.addElement(new Byte((byte) 0));
			lastWin = 0;
		}
		spinCount++;
	}

	@SuppressWarnings("unchecked")
	protected final Vector matchPattern(int[] line, Vector pattern) {
		Vector matches = new Vector();
		for (int i = 0; i < line.length; i++) {
			byte value = ((Byte) grid.elementAt(line[i])).byteValue();
			byte expected;
			if ((expected = Byte.parseByte((String) pattern.elementAt(i))) == -1)
				continue;
			// value 15 on the inner positions matches any symbol
			if (i > 0 && i < 4 && value == 15)
				matches.addElement(new Byte((byte) line[i]));
			else if (value == expected + 1)
				matches.addElement(new Byte((byte) line[i]));
			else {
				matches.removeAllElements();
				return matches;
			}
		}
		return matches;
	}

	/**
	 * Never rerolls, so placeBet keeps symbol 12 whenever it is drawn, while spin always redraws
	 * it.
	 */
	protected final boolean shouldReroll() {
		return false;
	}

	@SuppressWarnings("unchecked")
	protected final void onRoundStart() {
		pool.removeAllElements();
		pool.addElement(new Byte((byte) 1));
		pool.addElement(new Byte((byte) 1));
		pool.addElement(new Byte((byte) 1));
		pool.addElement(new Byte((byte) 2));
		pool.addElement(new Byte((byte) 2));
		pool.addElement(new Byte((byte) 2));
		pool.addElement(new Byte((byte) 3));
		pool.addElement(new Byte((byte) 3));
		pool.addElement(new Byte((byte) 3));
		bonusGrid.removeAllElements();
		for (int i = 0; i < 9; i++)
			bonusGrid.addElement(new Byte((byte) 0));
		lastWin = 0;
		finished = false;
		if (freeSpins <= 0) {
			multiplier = 1;
			freeSpins = 0;
		}
		totalWin = 0;
	}

	@SuppressWarnings("unchecked")
	public final void placeSymbol(byte position) {
		int index = Math.abs(random.nextInt() % pool.size());
		byte kind = ((Byte) pool.elementAt(index)).byteValue();
		bonusGrid.setElementAt(pool.elementAt(index), position);
		pool.removeElementAt(index);
		switch (kind) {
		case 1:
			finished = true;
			for (int i = 0; i < bonusGrid.size(); i++)
				if (((Byte) bonusGrid.elementAt(i)).byteValue() == 0) {
					index = Math.abs(random.nextInt() % pool.size());
					bonusGrid.setElementAt(pool.elementAt(index), i);
					pool.removeElementAt(index);
				}
			break;
		case 2:
			freeSpins += 2;
			break;
		case 3:
			multiplier += 2;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getMultiplier() {
		return multiplier;
	}

	public final int getFreeSpins() {
		return freeSpins;
	}

	@SuppressWarnings("unchecked")
	public final void spin() {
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
				// An excluded symbol is redrawn without leaving the column's choices, so each reel
				// needs at least rows other symbols.
				if (excludedSymbols != null && excludedSymbols.contains(symbol)) {
					j--;
				} else {
					grid.setElementAt(symbol, j * reels + i);
					symbols.removeElementAt(index);
				}
			}
		}
		winningCells.removeAllElements();
		spinCount++;
		bonusActive = false;
		evaluateLines();
		freeSpins--;
		lastWin *= multiplier;
		totalWin += lastWin;
		if (freeSpins < 1) {
			lastWin = totalWin;
			totalWin = 0;
		}
	}
}
