/*
 * Draws a button from frames of a tiled sprite and uses the frame index as its state. press saves
 * the current state and shows the pressed frame; the next paint or restore puts the saved state
 * back. getState keeps returning the saved state while the pressed frame is showing. handleKey
 * notifies the listener only for FIRE, on a button whose state is ON, after a press.
 */
package com.ixnetia.mga.common.ui.controls;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.ui.primitives.TiledSprite;

public class Button extends Control
{

	public static int STATE_ON = 1;
	public static int STATE_NONE = 0;
	public static int STATE_PRESSED = 2;
	public static int STATE_LOCKED = 3;
	private ControlListener listener;
	protected TiledSprite view;
	/**
	 * -1 means no press is pending; press sets it and restore clears it.
	 */
	private int savedState = -1;

	public Button(ControlListener theListener, TiledSprite theView)
	{
		listener = theListener;
		view = theView;
		setSize(view.getWidth(), view.getHeight());
	}

	public final int handlePointer(int x, int y)
	{
		return 0;
	}

	/**
	 * Fires only when the action is FIRE and the button was ON when it was pressed.
	 */
	public final int handleKey(int keyCode, int action)
	{
		if (action == Canvas.FIRE && getState() == STATE_ON
				&& savedState >= 0)
		{
			listener.onControlChanged(this, false);
			restore();
			return 0;
		}
		// 4 hands the key back; ControlContainer then treats UP and DOWN as moves of focus.
		return 4;
	}

	public final void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		view.setPosition(x, y);
	}

	public final void paint(Graphics g)
	{
		view.paint(g);
		// The pressed frame is shown for exactly one paint. savedState stays set, so a FIRE key
		// after this still reaches the listener.
		if (view.getIndex() == STATE_PRESSED)
		{
			setState(savedState);
		}
	}

	public final void setState(int state)
	{
		view.setIndex(state);
	}

	public final int getState()
	{
		return view.getIndex() == STATE_PRESSED ? savedState : view
				.getIndex();
	}

	public final void restore()
	{
		if (savedState >= 0)
		{
			if (view.getIndex() == STATE_PRESSED)
			{
				setState(savedState);
			}
			savedState = -1;
		}
	}

	public final void press()
	{
		// If the button is already pressed, getState returns the earlier saved state, so pressing
		// twice keeps the original state.
		savedState = getState();
		setState(STATE_PRESSED);
	}
}
