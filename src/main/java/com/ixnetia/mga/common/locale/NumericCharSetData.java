/*
 * Digit font laid out as a single 10-column row. '0'..'9' map to 0..9, 'b' to 10 and 'j' to 11;
 * every character counts as a separator, and width and leading are reported as -1.
 */
package com.ixnetia.mga.common.locale;

class NumericCharSetData extends CharSetData
{
	public final boolean isSeparator(char ch)
	{
		return true;
	}

	public final int getIndex(char ch)
	{
		switch (ch)
		{
			case 'j':
				return 11;
			case 'b':
				return 10;
			default:
				return ch - '0';
		}
	}

	public final int getWidth(char c)
	{
		return -1;
	}

	public final int getGridHeight()
	{
		return 1;
	}

	public final int getLeading()
	{
		return -1;
	}

	public final int getGridWidth()
	{
		return 10;
	}
}
