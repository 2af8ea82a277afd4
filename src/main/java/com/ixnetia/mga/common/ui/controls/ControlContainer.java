package com.ixnetia.mga.common.ui.controls;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.framework.ScreenView;
import com.ixnetia.mga.common.ui.primitives.Widget;

public abstract class ControlContainer extends ScreenView
{
	protected Vector items;
	protected boolean dirty;
	protected boolean wrapAround;
	protected Control focusedControl;
	protected Widget panel;
	protected Widget highlight;
	protected Widget header;
	private ItemContainer layout;

	public ControlContainer(ItemContainer theLayout, Canvas theScreen,
			LayoutListener theListener)
	{
		super(theScreen, theListener);
		items = new Vector();
		wrapAround = true;
		layout = theLayout;
		highlight = new Widget(0, 0, 0xff0000, 0xff0000);
	}

	/**
	 * Panel, header and highlight are repainted only when dirty, but the frame and every control
	 * are drawn on each call.
	 */
	public void paint(Graphics g)
	{
		if (dirty)
		{
			panel.paint(g);
			if (layout.isEmpty())
			{
				header.paint(g);
				highlight.paint(g);
			}
		}
		panel.drawFrame(g);
		for (int i = 0; i < items.size(); i++)
		{
			Control c = (Control) items.elementAt(i);
			c.paint(g);
		}
		dirty = false;
	}
	
	public void onResume()
	{
		markDirty();
	}

	// mark screen objects for repaint
	public void markDirty()
	{
		dirty = true;
		for (int i = 0; i < items.size(); i++)
		{
			Control item = (Control) items.elementAt(i);
			item.refresh();
		}
	}

	/**
	 * Keeps the previous focus if that control is still listed, otherwise focuses the first item;
	 * then lays out and repaints.
	 */
	public void onStart()
	{
		if (focusedControl != null && items.contains(focusedControl))
		{
			focusedControl.setFocused(true);
		}
		else if (items.size() > 0)
		{
			focusedControl = (Control) items.elementAt(0);
			focusedControl.setFocused(true);
		}
		layoutItems();
		repaint();
	}

	private final void layoutItems()
	{
		markDirty();
		layout.drawItems(items, panel.getX(), panel.getY(), panel.getWidth(),
				panel.getHeight());
		// The highlight bar is 2 px wide and as tall as layout's item count.
		highlight.setSize(2, layout.getItemCount());
		highlight.setPosition(header.getX() + 2, header.getY());
	}

	/**
	 * Adds size so that index 0 wraps to the last item, e.g. index 0 of 4 gives 3.
	 */
	private final int prevIndex(int index)
	{
		int next;
		if ((next = index - 1 + items.size()) < (index + 1 + items.size()))
		{
			Object item = items.elementAt(next
					% items.size() >= 0 ? next % items.size() : -(next
					% items.size()));
			item = null;
			return (next % items.size());
		}
		return -1;
	}

	/**
	 * Wraps from the last item back to 0, e.g. index 3 of 4 gives 0. Requires a non-empty list,
	 * because % by zero throws.
	 */
	private final int nextIndex(int index)
	{
		int next;
		if ((next = index + 1) < (index + 1 + items.size()))
		{
			Object item = items.elementAt(next
					% items.size() >= 0 ? next % items.size() : -(next
					% items.size()));
			item = null;
			return (next % items.size());
		}
		return -1;
	}

	protected void scrollPage(int scrollDir)
	{
		if (scrollDir == 1)
		{
			layout.setItems(items);
		}
		else if (scrollDir == 2)
		{
			layout.addItems(items);
		}
		highlight.setSize(2, layout.getItemCount());
		highlight.setPosition(header.getX() + 2, layout
				.getSelectedIndex());
		markDirty();
		repaint();
	}

	public void onControlChanged(Control c, boolean layoutChanged)
	{
		if (layoutChanged)
		{
			layoutItems();
			repaint();
		}
	}

	public void onKeyPressed(int keyCode, int changeMode)
	{
		if (focusedControl == null)
		{
			return;
		}
		// The control returns 0 when it handled the key, 2 or 1 to scroll down or up, anything
		// else to move focus.
		int res = focusedControl.handleKey(keyCode, changeMode);
		if (res == 0)
		{
			repaint();
			return;
		}
		if (res == 2)
		{
			scrollPage(2);
			return;
		}
		if (res == 1)
		{
			scrollPage(1);
			return;
		}
		// Focus cannot move with fewer than two items, and this also keeps the modulo in the index
		// helpers away from zero.
		if (items.size() < 2)
		{
			return;
		}
		int index = -1;
		if (changeMode == 6)
		{
			index = nextIndex(items.indexOf(focusedControl));
		}
		else
		{
			if (changeMode == 1)
			{
				index = prevIndex(items.indexOf(focusedControl));
			}
		}
		if (index != -1)
		{
			// Without wrapAround, a move that lands on index 0 is refused, and so is a move from 0
			// to the last item.
			if (wrapAround || index != 0)
			{
				if (wrapAround || index != (items.size() - 1)
						|| items.indexOf(focusedControl) != 0)
				{
					focusIndex(index);
				}
			}
		}
	}

	/**
	 * Clears focus on the old control before setting it on the new one, so only one control is
	 * ever focused.
	 */
	private final void focusIndex(int index)
	{
		focusedControl.setFocused(false);
		focusedControl = (Control) items.elementAt(index);
		focusedControl.setFocused(true);
		markDirty();
		repaint();
	}


	public final void onStop()
	{
		for (int i = 0; i < items.size(); i++)
		{
			Object obj = items.elementAt(i);
			if (obj instanceof Control)
				((Control) obj).setFocused(false);
		}
	}

	public final void setTitle(String title)
	{
	}

	public final void onUpdate()
	{
	}

	/**
	 * Header taps above the highlight scroll up, taps on the rest of the header scroll down; other
	 * taps go to the focused control or move focus to the tapped item.
	 */
	public void onPointerPressed(int x, int y)
	{
		if (highlight.contains(x, y))
		{
			return;
		}
		// The area from the top of the header down to the top of the highlight.
		Widget scrollUpIndicator = new Widget(header.getWidth(), highlight
				.getY()
				- header.getY());
		scrollUpIndicator.setPosition(header.getX(), header.getY());
		if (header.contains(x, y) && !scrollUpIndicator.contains(x, y))
		{
			scrollPage(2);
			return;
		}
		if (header.contains(x, y) && scrollUpIndicator.contains(x, y))
		{
			scrollPage(1);
			return;
		}
		if (focusedControl != null && focusedControl.contains(x, y))
		{
			focusedControl.handlePointer(x, y);
			return;
		}
		for (int i = 0; i < items.size(); i++)
		{
			Control item = (Control) items.elementAt(i);
			if (item.contains(x, y))
			{
				focusIndex(i);
				return;
			}
		}
	}
}
