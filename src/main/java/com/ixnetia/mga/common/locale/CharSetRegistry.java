package com.ixnetia.mga.common.locale;

import java.util.Vector;

public final class CharSetRegistry
{
	private Vector charSets;
	private static final CharSetRegistry instance = new CharSetRegistry();

	public static final CharSetRegistry getInstance()
	{
		return instance;
	}

	private CharSetRegistry()
	{
		charSets = new Vector();
	}

	public final void register(String charSetName)
	{
		try
		{
			// The name is taken relative to this package, for example "CharSetData_RU"; the class
			// needs a no-argument constructor reachable from here.
			Object charSet = Class.forName(
					"com.ixnetia.mga.common.locale." + charSetName).newInstance();
			charSets.addElement(charSet);
		}
		catch (Exception e)
		{
			charSets.addElement(new CharSetData());
		}
	}

	public final CharSetData getCharSet(String charSetName) throws Exception
	{
		if (charSets != null)
		{
			// When a name was registered twice, the first match is returned.
			for (int i = 0; i < charSets.size(); i++)
			{
				// toString() yields the class name without the hash suffix
				if (charSets.elementAt(i).toString().equals("com.ixnetia.mga.common.locale." + charSetName))
				{
					return (CharSetData) charSets.elementAt(i);
				}
			}
		}
		throw new Exception("character set is not supported");
	}
}
