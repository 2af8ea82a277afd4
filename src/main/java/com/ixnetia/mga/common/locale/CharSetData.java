/*
 * Describes a bitmap font for text drawing: a fixed colour palette, a pixel width for each glyph,
 * the grid size and the line spacing. getIndex turns a character into a table position, and
 * getWidth reads the width table at that position. Any position outside the table gets the
 * fallback width of 7. Subclasses override getIndex and getWidths to cover other alphabets, and
 * the inherited getWidth then works for them unchanged.
 */
package com.ixnetia.mga.common.locale;

public class CharSetData
{
	private static final int[] colors = { 0x405684, 0xaab4c8, 0x263b66, 0x8b98b4, 0x17243e, 0x677a9e, 0xffffff };
	/**
	 * Pixel widths indexed by getIndex; its 90 entries cover '!' (index 0) through 'z' (index 89).
	 */
	private static final int widths[] =
	{ 4, 5, 9, 8, 10, 9, 4, 5, 5, 7, 8, 4, 8, 4, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7,
			4, 4, 7, 8, 7, 7, 8, 7, 7, 7, 7, 7, 7, 9, 7, 4, 5, 7, 6, 9, 8, 7, 7,
			9, 7, 7, 8, 8, 8, 10, 8, 8, 7, 5, 7, 5, 7, 9, 4, 7, 7, 6, 7, 7, 6,
			7, 7, 4, 5, 7, 4, 10, 7, 7, 7, 7, 6, 6, 5, 7, 7, 10, 7, 7, 6 };
	private static final char[][] keypadChars =
	{
	{ '0', ' ', '*', '-', '!' }, /* 0 */
	{ '1', '.', ',', '/' }, /* 1 */
	{ 'a', 'b', 'c', '2' }, /* 2 */
	{ 'd', 'e', 'f', '3' }, /* 3 */
	{ 'g', 'h', 'i', '4' }, /* 4 */
	{ 'j', 'k', 'l', '5' }, /* 5 */
	{ 'm', 'n', 'o', '6' }, /* 6 */
	{ 'p', 'q', 'r', 's', '7' }, /* 7 */
	{ 't', 'u', 'v', '8' }, /* 8 */
	{ 'w', 'x', 'y', 'z', '9' } /* 9 */
	};

	CharSetData()
	{
	}

	protected int[] getWidths()
	{
		return widths;
	}

	public final String toString()
	{
		// Object.toString yields the class name followed by "@" and a hash; only the class name is
		// kept, and CharSetRegistry matches on that.
		String origValue = super.toString();
		int index = origValue.indexOf("@");
		if (index == -1)
		{
			return origValue;
		}
		else
		{
			return origValue.substring(0, index);
		}
	}

	/**
	 * In the base set only the space separates words; subclasses widen this.
	 */
	public boolean isSeparator(char ch)
	{
		if (ch == ' ')
			return true;
		return false;
	}

	public int getGridHeight()
	{
		return 10;
	}

	public int getGridWidth()
	{
		return 9;
	}

	public int getLeading()
	{
		return 11;
	}

	public int getIndex(char ch)
	{
		// Space and every character below '!' give a negative index, so getWidth uses the fallback
		// width for them; 'A' gives 65 - 33 = 32.
		return ch - '!';
	}

	public int getWidth(char ch)
	{
		int index;
		// Example: 'A' gives index 32, and widths[32] is 7; '{' gives 90, which is past the table,
		// so it gets the fallback 7.
		if ((index = getIndex(ch)) >= 0 && index < getWidths().length)
		{
			return getWidths()[index];
		}
		return getFallbackWidth();
	}

	public int[] getColors()
	{
		return colors;
	}

	public final int getFallbackWidth()
	{
		return 7;
	}
}
