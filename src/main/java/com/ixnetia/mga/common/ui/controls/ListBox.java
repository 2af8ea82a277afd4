/*
 * Draws a list of groups, one row per group, with the row height taken from the font leading and
 * the icon height. In layout mode 1, the only mode the constructor sets, each row shows its items
 * as icon frames and then the title. The mode-2 branches draw the title and a hint text instead.
 * Rows are drawn only when their bottom edge lies within the viewport plus 14 px. handleKey asks
 * the container to scroll while the list extends past the viewport in the pressed direction.
 */
package com.ixnetia.mga.common.ui.controls;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

public final class ListBox extends Control
{
	private GlyphSprite font;
	private GlyphSprite titleFont;
	private TiledSprite icon;
	private TextLabel textRenderer;
	private int highlightColor;
	private int layoutMode;
	private Widget viewport;
	private Widget rowBackground;
	private Vector groups;
	private int contentWidth;

	public ListBox(GlyphSprite baseFont, int highlightColor,
			TiledSprite theIcon, int listWidth, Widget parentFrame)
	{
		rowBackground = new Widget();
		groups = new Vector();
		this.font = baseFont;
		this.highlightColor = highlightColor;
		viewport = parentFrame;
		icon = theIcon;
		width = listWidth;
		layoutMode = 1;
		textRenderer = new TextLabel(baseFont);
	}

	public final void addGroup(Vector items, String title)
	{
		// The icon area is one icon width per item plus 6 px of margin; with 4 items and 16 px
		// icons that is 70. The widest group sets contentWidth for every row, and titles start
		// just after it.
		int w = 6 + items.size() * icon.getWidth();
		if (w > contentWidth)
		{
			contentWidth = w;
		}
		groups.addElement(new ListItem(items, title));
	}

	public final void refresh()
	{
		if (layoutMode == 1)
		{
			// Height is the number of groups times the row height, so refresh has to run after
			// groups are added.
			height = getRowHeight() * groups.size();
		}
		else
		{
			height = (font.getLeading() + 4) * groups.size();
		}
		setSize(width, height);
		super.refresh();
	}

	private final void drawIcon(Graphics g, int n, int x, int y)
	{
		if (n != -1)
		{
			// The frame index is set and the sprite moved before each draw, because one sprite
			// serves every icon.
			icon.setIndex(n);
			icon.setPosition(getX() + x, getY() + y);
			// Clipping to the viewport keeps icons from being drawn outside the parent frame.
			viewport.clipToBounds(g);
			icon.paint(g);
		}
		else
		{
			// Frame -1 draws a 1 px line instead, icon width minus 5 long and halfway down the
			// icon.
			rowBackground.setSize(icon.getWidth() - 5, 1);
			rowBackground.setColors(0, 0);
			rowBackground.setPosition(getX() + x, getY() + y + icon.getHeight()
					/ 2);
			rowBackground.paint(g);
		}
	}

	private final void drawGroupItems(Graphics g, int r, int x, int y)
	{
		try
		{
			Vector vector;
			vector = ((ListItem) groups.elementAt(r)).getItems();
			for (int i = 0; i < vector.size(); i++)
			{
				// Each item's toString is parsed as a frame number; an element that does not parse
				// throws, and the catch below skips the rest of that row.
				drawIcon(g, Integer
						.parseInt(vector.elementAt(i).toString()), x + i
						* icon.getWidth() + 3, y);
			}
		}
		catch (Exception e)
		{
		}
	}

	private final int getRowHeight()
	{
		int h;
		h = 0;
		if (layoutMode == 1)
		{
			// Example: leading 11 and icon height 16 give 18.
			h = Math.max(font.getLeading(), icon.getHeight()) + 2;
		}
		else
		{
			h = font.getLeading() + 4;
		}
		return h;
	}

	public final void paint(Graphics g)
	{
		int y;
		if (dirty)
		{
			int rowHeight = getRowHeight();
			for (int i = 0; i < groups.size(); i++)
			{
				y = i * rowHeight;
				// Example: viewport y 40 and height 100 with rows of 18 accept rows whose bottom
				// is between 40 and 154.
				if (getY() + y + rowHeight >= viewport.getY()
						&& getY() + y + rowHeight <= viewport.getY()
								+ viewport.getHeight() + 13 + 1)
				{
					ListItem group = ((ListItem) groups.elementAt(i));
					// Each row background is painted in two parts: the icon area up to
					// contentWidth, then the rest of the width.
					rowBackground.setColors(0, highlightColor);
					rowBackground.setSize(contentWidth, rowHeight);
					rowBackground.setPosition(getX(), getY() + y);
					rowBackground.paint(g);
					rowBackground.setSize(width - contentWidth, rowHeight);
					rowBackground.setPosition(getX() + contentWidth, getY()
							+ y);
					rowBackground.paint(g);
					if (layoutMode == 2)
					{
						textRenderer.setFont(font);
					}
					textRenderer.setText(group.getTitle());
					textRenderer.setPosition(getX() + contentWidth + 2, getY() + y
							+ 4);
					// The title is clipped to the list's own bounds rather than to the viewport.
					clipToBounds(g);
					textRenderer.paint(g);
					if (layoutMode == 2)
					{
						textRenderer.setFont(titleFont);
						textRenderer.setText(group.getHint());
						textRenderer.setPosition(getX() + 2, getY() + y + 4);
						textRenderer.paint(g);
					}
					else
					{
						drawGroupItems(g, i, 0, y + 2);
					}
				}
			}
			dirty = false;
		}
	}

	public final int handleKey(int keyCode, int action)
	{
		// Returns 2 (scroll down) while the list's bottom is below the viewport and 1 (scroll up)
		// while its top is above; 3 lets the container move focus instead.
		if (action == Canvas.DOWN && getY() + getHeight() > viewport.getY()
				+ viewport.getHeight())
		{
			return 2;
		}
		if (action == Canvas.UP && getY() < viewport.getY())
		{
			return 1;
		}
		else
		{
			return 3;
		}
	}

	public final int handlePointer(int x, int y)
	{
		// 4 means not handled; ControlContainer ignores this result.
		return 4;
	}
}
