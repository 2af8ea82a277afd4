/*
 * Holds one ListBox row: a vector of item frame numbers, a title and a hint. The constructor
 * assigns only the items and the title, and nothing here sets the hint, so it stays the empty
 * string.
 */
package com.ixnetia.mga.common.ui.controls;

import java.util.Vector;

final class ListItem
{
	private Vector items;
	private String hint;
	private String title;
	
	final Vector getItems()
	{
		return items;
	}
	
	final String getHint()
	{
		return hint;
	}
	
	final String getTitle()
	{
		return title;
	}
	
	ListItem(Vector theItems, String theTitle)
	{
		hint = new String();
		items = new Vector();
		title = new String();
		items = theItems;
		title = theTitle;
	}

}
