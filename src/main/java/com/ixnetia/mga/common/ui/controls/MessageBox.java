/*
 * A dialog control. show plays an optional sound, sizes the box around the wrapped message,
 * centres it, and places the icon, shadow, button strip and labels. paint draws the shadow, box,
 * strip, message, icon, and the OK button with its label, and adds the cancel button and label
 * only in buttonMode 2. A key or tap stores result 1 or 0 and notifies the listener, which can
 * then read getResult. buttonMode also picks the icon frame, and -1 hides the icon.
 */
package com.ixnetia.mga.common.ui.controls;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.mga.common.device.SoundPlayer;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

public final class MessageBox extends Control
{
	private ControlListener listener;
	private TextLabel messageText;
	private SoundPlayer sound;
	private TiledSprite icon;
	private TiledSprite okButton;
	private TiledSprite cancelButton;
	private TextLabel okLabel;
	private TextLabel cancelLabel;
	private GlyphSprite font;
	/**
	 * 1 comes from the right soft key or a tap on OK; 0 from FIRE, the left soft key or a tap on
	 * cancel.
	 */
	private int result;
	private int buttonMode;
	private Widget buttonStrip = new Widget();
	private Widget shadow = new Widget();

	public MessageBox(SoundPlayer theSound, TiledSprite theIcon,
			TiledSprite theOKButton, GlyphSprite baseFont,
			GlyphSprite caretFont, GlyphSprite textFont, String cancelStr,
			String okStr, ControlListener theListener)
	{
		sound = theSound;
		font = baseFont;
		listener = theListener;
		icon = theIcon;
		messageText = new TextLabel(baseFont);
		okButton = theOKButton;
		okButton.setIndex(1);
		// okButton and cancelButton are the same sprite, so paint sets the frame and position
		// again before each draw.
		cancelButton = theOKButton;
		cancelButton.setIndex(0);
		cancelLabel = new TextLabel(baseFont, caretFont, cancelStr);
		okLabel = new TextLabel(baseFont, caretFont, okStr);
		okLabel.setAlign(3);
		setColors(0, 0xffffff);
		buttonStrip.setColors(0, 0xffffff);
		// The shadow is drawn offset and first, so the box covers all but its lower-right 3
		// px.
		shadow.setColors(0xb3b00, 0xb3b00);
	}

	public final void paint(Graphics g)
	{
		if (dirty)
		{
			shadow.paint(g);
			super.paint(g);
			buttonStrip.paint(g);
			clipToBounds(g);
			messageText.paint(g);
			// buttonMode -1 draws no icon.
			if (buttonMode != -1)
			{
				icon.paint(g);
			}
			// Button labels are clipped to the button strip.
			buttonStrip.clipToBounds(g);
			okLabel.paint(g);
			okButton.setIndex(1);
			okButton.setPosition(getX() + width - okButton.getWidth() - 5, getY()
					+ height - okButton.getHeight() - 3);
			okButton.paint(g);
			if (buttonMode == 2)
			{
				cancelLabel.paint(g);
				cancelButton.setIndex(0);
				cancelButton.setPosition(getX() + 5, getY()
						+ height - cancelButton.getHeight() - 3);
				cancelButton.paint(g);
			}
			dirty = false;
		}
	}

	public final int getResult()
	{
		return result;
	}

	public final int handleKey(int keyCode, int action)
	{
		// The right soft key gives result 1; FIRE or the left soft key gives 0. Every
		// key is consumed by returning 0.
		if (device.isRightSoftKey(keyCode))
		{
			result = 1;
			listener.onControlChanged(this, false);
		}
		else
		{
			if (action == Canvas.FIRE || device.isLeftSoftKey(keyCode))
			{
				result = 0;
				listener.onControlChanged(this, false);
			}
		}
		return 0;
	}

	public final int handlePointer(int x, int y)
	{
		if (okButton.contains(x, y))
		{
			result = 1;
			listener.onControlChanged(this, false);
		}
		else
		{
			// Cancel taps count only when the cancel button is shown, that is, in buttonMode 2.
			if (buttonMode == 2 && cancelButton.contains(x, y))
			{
				result = 0;
				listener.onControlChanged(this, false);
			}
		}
		return 0;
	}

	public final void show(int buttonMode, String text, boolean playSound)
	{
		if (playSound)
		{
			sound.start();
		}
		dirty = true;
		this.buttonMode = buttonMode;
		// Example: device.getHeight() 240 wraps the text at 178 px; the box width is capped below
		// at 210.
		messageText.setMaxWidth(device.getHeight() - 30 - 32);
		messageText.setAlign(1);
		messageText.setFont(font);
		messageText.setText(text);
		// Example: text 30 px high, button 12 and icon 32 give max(15 + 30 + 26, 32 + 24), which
		// is 71.
		height = Math.max(15 + messageText.getHeight() + 2 * (1 + okButton
				.getHeight()), icon.getHeight() + 2 * okButton.getHeight());
		int fitWidth = 10 + messageText.getWidth() + icon.getWidth();
		width = fitWidth > device.getHeight() - 30 ? device.getHeight() - 30 : fitWidth;
		setSize(width, height);
		// Centred: with device.getWidth() 320 and height 71, top = (320 - 71) / 2 = 124, using
		// integer division.
		int top = (device.getWidth() - height) / 2;
		int left = (device.getHeight() - width) / 2;
		setPosition(left, top);
		shadow.setSize(width, height);
		shadow.setPosition(left + 3, top + 3);
		buttonStrip.setSize(width, okButton.getHeight() + 5);
		// The strip fills the bottom okButton height + 5 px of the box.
		buttonStrip.setPosition(left, top + height - (okButton.getHeight() + 5));
		icon.setIndex(buttonMode);
		icon.setPosition(left + 1, top + 1);
		// The OK label starts 2 px left of the OK button's x; the cancel label starts 2 px past
		// the cancel button's right edge.
		okLabel.setPosition(left + width - okButton.getWidth() - 7, top
				+ height - okButton.getHeight() - 3);
		cancelLabel.setPosition(left + okButton.getWidth() + 7, top
				+ height - cancelButton.getHeight() - 3);
		messageText.setPosition(left + icon.getWidth() + 4, top + 10);
	}
}
