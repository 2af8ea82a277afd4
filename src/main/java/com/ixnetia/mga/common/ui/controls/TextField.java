/*
 * Single-line text control: a TextLabel with a margin of one icon width plus 3 px on each side.
 * When focused, it draws icon frame 1 at the left edge and frame 0 after the text. setText resizes
 * the control and marks it dirty only when the text actually changes. FIRE on any key except 5
 * reports a relayout to the listener, and any tap reports a plain change.
 */
package com.ixnetia.mga.common.ui.controls;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

public final class TextField extends Control
{
	private TiledSprite icon;
	private TextLabel text;
	private byte alignment;
	private ControlListener listener;

	public TextField(ControlListener theListener, GlyphSprite textFont,
			GlyphSprite inputFont, TiledSprite theIcon, String theText,
			byte align)
	{
		listener = theListener;
		icon = theIcon;
		text = new TextLabel(textFont, inputFont);
		setText(theText);
		setAlignment(align);
	}

	public final void setAlignment(byte a)
	{
		alignment = a;
	}

	public final byte getAlignment()
	{
		return alignment;
	}

	public final void setText(String t)
	{
		// Setting the same text again skips the resize and the repaint.
		if (!text.getText().equals(t))
		{
			dirty = true;
			text.setText(t);
			// Example: text 40 px wide with an 8 px icon gives 40 + 2 * 11 = 62.
			setSize(text.getWidth() + 2 * (3 + icon.getWidth()), text.getHeight());
		}
	}

	public final void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		// The text follows the control and sits after the left margin.
		text.setPosition(x + (3 + icon.getWidth()), y);
	}

	public final String getText()
	{
		return text.getText();
	}

	public final void refresh()
	{
		super.refresh();
		setSize(text.getWidth() + 2 * (3 + icon.getWidth()), text.getHeight());
	}

	public final void paint(Graphics g)
	{
		if (dirty)
		{
			clipToBounds(g);
			text.paint(g);
			if (focused)
			{
				icon.setPosition(getX(), getY());
				icon.setIndex(1);
				icon.paint(g);
				icon.setPosition(text.getX() + text.getWidth() + 3, getY());
				icon.setIndex(0);
				icon.paint(g);
			}
			dirty = false;
		}
	}

	public final int handlePointer(int x, int y)
	{
		// Any tap, wherever it lands, reports a change without a relayout.
		listener.onControlChanged(this, false);
		return 0;
	}

	public final int handleKey(int keyCode, int action)
	{
		// FIRE with any key but 5 reports a layout change and consumes the key;
		// otherwise 4 lets the container handle it.
		if (keyCode != Canvas.KEY_NUM5 && action == Canvas.FIRE)
		{
			listener.onControlChanged(this, true);
			return 0;
		}
		return 4;
	}
}
