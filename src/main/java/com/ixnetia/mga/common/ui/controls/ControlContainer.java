/*
 * A screen that holds Controls, tracks one focused control and routes input to them. A key press
 * goes first to the focused control, and its return code decides what happens: 0 repaints, 1
 * scrolls up, 2 scrolls down, and any other value lets UP or DOWN move the focus. An ItemContainer
 * places the items inside panel and supplies the scroll thumb's height and position. panel and
 * scrollTrack are dereferenced but never assigned here, so they must be set before onStart, paint
 * or pointer input.
 */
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
	protected Widget scrollThumb;
	protected Widget scrollTrack;
	private ItemContainer layout;

	public ControlContainer(ItemContainer theLayout, Canvas theScreen,
			LayoutListener theListener)
	{
		super(theScreen, theListener);
		items = new Vector();
		wrapAround = true;
		layout = theLayout;
		// The thumb starts at zero size; layoutItems and scrollPage give it its size and position.
		scrollThumb = new Widget(0, 0, 0xff0000, 0xff0000);
	}

	/**
	 * Panel, scroll track and thumb are repainted only when dirty, but the frame and every control
	 * are drawn on each call.
	 */
	public void paint(Graphics g)
	{
		if (dirty)
		{
			panel.paint(g);
			if (layout.isScrollable())
			{
				scrollTrack.paint(g);
				scrollThumb.paint(g);
			}
		}
		// Controls are clipped to the panel, so items scrolled past it are not drawn outside it.
		panel.clipToBounds(g);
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

	public void onStart()
	{
		// The earlier focus is kept if it is still in the list; otherwise the first item gets
		// focus, and an empty list leaves none.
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
		layout.layOut(items, panel.getX(), panel.getY(), panel.getWidth(),
				panel.getHeight());
		// The scroll thumb is 2 px wide and as tall as layout's thumb height.
		scrollThumb.setSize(2, layout.getThumbHeight());
		// The thumb sits at the top of the track, 2 px in from the track's left edge.
		scrollThumb.setPosition(scrollTrack.getX() + 2, scrollTrack.getY());
	}

	private final int prevIndex(int index)
	{
		int prev;
		// Adding the size before the modulo keeps the result non-negative: index 0 of 4 items
		// gives 3.
		if ((prev = index - 1 + items.size()) < (index + 1 + items.size()))
		{
			return (prev % items.size());
		}
		return -1;
	}

	private final int nextIndex(int index)
	{
		int next;
		// Index 3 of 4 gives 0; onKeyPressed calls this only when there are at least two items, so
		// the modulo never divides by zero.
		if ((next = index + 1) < (index + 1 + items.size()))
		{
			return (next % items.size());
		}
		return -1;
	}

	protected void scrollPage(int scrollDir)
	{
		// 1 scrolls up and 2 scrolls down; any other value only recomputes the thumb.
		if (scrollDir == 1)
		{
			layout.scrollUp(items);
		}
		else if (scrollDir == 2)
		{
			layout.scrollDown(items);
		}
		scrollThumb.setSize(2, layout.getThumbHeight());
		// Unlike layoutItems, this takes the thumb's y from the layout's scroll position.
		scrollThumb.setPosition(scrollTrack.getX() + 2, layout
				.getThumbY());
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

	public void onKeyPressed(int keyCode, int action)
	{
		if (focusedControl == null)
		{
			return;
		}
		int res = focusedControl.handleKey(keyCode, action);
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
		// With fewer than two items, focus has nowhere to move.
		if (items.size() < 2)
		{
			return;
		}
		int index = -1;
		if (action == Canvas.DOWN)
		{
			index = nextIndex(items.indexOf(focusedControl));
		}
		else
		{
			if (action == Canvas.UP)
			{
				index = prevIndex(items.indexOf(focusedControl));
			}
		}
		if (index != -1)
		{
			// With wrapAround off, a move whose target is index 0 is skipped, and so is a move
			// from index 0 to the last index.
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

	private final void focusIndex(int index)
	{
		focusedControl.setFocused(false);
		focusedControl = (Control) items.elementAt(index);
		focusedControl.setFocused(true);
		// markDirty makes the next paint redraw the panel and every item, so the old and new focus
		// both change on screen.
		markDirty();
		repaint();
	}


	/**
	 * Focus flags are cleared but focusedControl is kept, so onStart can give the same control
	 * focus again.
	 */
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
	 * Track taps above the thumb scroll up, taps on the rest of the track scroll down; other
	 * taps go to the focused control or move focus to the tapped item.
	 */
	public void onPointerPressed(int x, int y)
	{
		// Taps on the thumb itself do nothing.
		if (scrollThumb.contains(x, y))
		{
			return;
		}
		// The area from the top of the track down to the top of the thumb.
		Widget scrollUpIndicator = new Widget(scrollTrack.getWidth(), scrollThumb
				.getY()
				- scrollTrack.getY());
		scrollUpIndicator.setPosition(scrollTrack.getX(), scrollTrack.getY());
		// Example: track y 20 and thumb y 50 give a 30 px-high up zone; a tap on the track at y 60
		// scrolls down.
		if (scrollTrack.contains(x, y) && !scrollUpIndicator.contains(x, y))
		{
			scrollPage(2);
			return;
		}
		if (scrollTrack.contains(x, y) && scrollUpIndicator.contains(x, y))
		{
			scrollPage(1);
			return;
		}
		if (focusedControl != null && focusedControl.contains(x, y))
		{
			// The control's return code is ignored here.
			focusedControl.handlePointer(x, y);
			return;
		}
		// Focus goes to the first item that contains the point.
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
