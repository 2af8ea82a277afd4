/*
 * Animated bar drawn only while it has focus, built from repeated frames of a tiled sprite. Frame
 * 0 is drawn first, then middle tiles, then frame 1 as an end cap. Each paint advances a counter;
 * middle tiles before the counter use frame 3 and later ones frame 2, so the filled part grows one
 * tile per paint and starts over once it reaches the cap. refresh sets the counter back to 0.
 */
package com.ixnetia.mga.common.ui.controls;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

public final class SegmentBar extends Control
{
	private TiledSprite indicator;
	private TextLabel caption;
	private int frame;

	public SegmentBar(TiledSprite indicator, int length)
	{
		this.indicator = indicator;
		setSize(length, indicator.getHeight());
	}

	public final void setLength(int length)
	{
		setSize(length, indicator.getHeight());
	}

	/**
	 * Both parameters are ignored.
	 */
	public final int handleKey(int keyCode, int action)
	{
		return 0;
	}

	public final int handlePointer(int x, int y)
	{
		return 4;
	}

	public final void refresh()
	{
		frame = 0;
		super.refresh();
	}

	public final void paint(Graphics g)
	{
		if (!focused)
		{
			return;
		}
		frame += 1;
		if (caption != null)
		{
			caption.setPosition(getX() + 3, getY() - caption.getHeight());
			caption.paint(g);
		}
		indicator.setPosition(position.getX(), position.getY());
		int offset = 0;
		int i = 0;
		for (;;)
		{
			// The end cap is drawn where the next tile would overrun the width. Example: width 50
			// with 10 px tiles gives tiles at offsets 0 to 40 and the cap at 50, with i = 5.
			if (offset + indicator.getWidth() > width)
			{
				indicator.setIndex(1);
				indicator.paint(g);
				// Once the counter reaches the cap's index, the fill starts over on the next
				// paint.
				if (i <= frame)
				{
					frame = 0;
				}
				// Before returning, a full-screen clip is set again through device.
				device.setScaledClip(g, 0, 0, device.getHeight(), device.getWidth());
				return;
			}
			indicator.setIndex(i > 0 ? (i < frame ? 3 : 2) : 0);
			indicator.paint(g);
			i++;
			offset += indicator.getWidth();
			indicator.setPosition(position.getX() + offset, position.getY());
		}
	}
}
