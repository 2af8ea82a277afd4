package com.ixnetia.mga.common.locale;

class CharSetData_RU extends CharSetData
{
	private static final int[] colors = { 0xaab4c9, 0x3d5484, 0x233965, 0x8997b4, 0x15223d, 0x65789d, 0xffffff };
	/**
	 * Entries 0 to 89 repeat the base ASCII widths; entries 90 to 155 follow the index layout
	 * described above getIndex.
	 */
	private static final int widths[] =
	{ 4, 5, 9, 8, 10, 9, 4, 5, 5, 7, 8, 4, 8, 4, 7, 7, 6, 7, 7, 7, 7, 7, 7, 7, 7,
			4, 4, 7, 8, 7, 7, 8, 7, 7, 7, 7, 7, 7, 9, 7, 4, 5, 7, 6, 9, 8, 7, 7,
			9, 7, 7, 8, 8, 8, 10, 8, 8, 7, 5, 7, 5, 7, 9, 4, 7, 7, 6, 7, 7, 6,
			7, 7, 4, 5, 7, 4, 10, 7, 7, 7, 7, 6, 6, 5, 7, 7, 10, 7, 7, 6, 7, 7,
			7, 6, 8, 7, 7, 10, 6, 8, 8, 7, 8, 9, 7, 7, 7, 7, 7, 8, 8, 10, 8, 8,
			7, 10, 11, 8, 10, 7, 7, 10, 7, 7, 7, 7, 6, 9, 7, 7, 10, 6, 7, 7, 7,
			8, 9, 7, 7, 7, 7, 6, 8, 7, 10, 7, 8, 7, 10, 11, 8, 10, 7, 6, 10, 7 };

	private static final char[][] keypadChars =
	{
	{ '0', ' ', '*', '-', '!' }, /* 0 */
	{ '1', '.', ',', '/' }, /* 1 */
	{ '2' }, /* 2 */
	{ '3' }, /* 3 */
	{ '4' }, /* 4 */
	{ '5' }, /* 5 */
	{ '6' }, /* 6 */
	{ '7' }, /* 7 */
	{ '8' }, /* 8 */
	{ '9' } /* 9 */
	};

	protected final int[] getWidths()
	{
		return widths;
	}

	/**
	 * More grid columns than the base set's 9.
	 */
	public final int getGridWidth()
	{
		return 16;
	}

	public final int getLeading()
	{
		return 11;
	}

	/*
	 * Lookup table:
	 * 
	 * ! - z: 0 - 89, \u0410 - \u0415: 90 - 95, \u0401: 96, \u0416 - \u042f: 97 - 122,
	 * \u0430 - \u0435: 123 - 128, \u0451: 129, \u0436 - \u044f: 130 - 155
	 */
	public final int getIndex(char ch)
	{
		// Staying at -1 for an unmatched character makes getWidth fail its range check and use the
		// fallback.
		int index = -1;
		if (ch >= '!' && ch <= 'z')
		{
			index = ch - '!';
		}
		else
		{
			/* 
			 * Uppercase alphabet
			 */
			if (ch >= '\u0410' && ch <= '\u0415')
			{
				index = 90 + (ch - '\u0410');
			}
			else if (ch == '\u0401')
			{
				index = 96;
			}
			else if (ch >= '\u0416' && ch <= '\u042f')
			{
				index = 97 + (ch - '\u0416');
			}

			/* Lowercase alphabet */

			else if (ch >= '\u0430' && ch <= '\u0435')
			{
				index = 123 + (ch - '\u0430');
			}
			else if (ch == '\u0451')
			{
				index = 129;
			}
			else if (ch >= '\u0436' && ch <= '\u044f')
			{
				index = 130 + (ch - '\u0436');
			}
		}
		return index;
	}

	public final int[] getColors()
	{
		return colors;
	}
}
