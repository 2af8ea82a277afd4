/*
 * Shows a text label as a vertical scroll indicator confined to a range widget, and turns input
 * into fixed result codes. setPosition moves the label with the control and refresh takes the
 * label's size. paint draws only while the dirty flag is set, clipped to the range, then clears
 * the flag.
 */
package com.ixnetia.mga.common.ui.controls;

import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.GlyphSprite;
import com.ixnetia.mga.common.ui.util.TextLabel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Класс, реализующий элемент управления - индикатор прокрутки по вертикали
 */
public final class ScrollIndicator extends Control 
{
	private TextLabel label;
	private Widget range;

	public ScrollIndicator( GlyphSprite font, String text, 
		int maxWidth, Widget range ) 
	{		
		label = new TextLabel( font, text, maxWidth );
		this.range = range;
	}
//----------------------------------------------------------------------------------
	public final void paint( Graphics g ) 
	{
		// Once the flag is cleared, later paint calls draw nothing until it is set again.
		if ( dirty )
		{            
			// ограничиваем область рисования границами индикатора
			range.clipToBounds( g ); 
			label.paint(g);

			dirty = false;
		}
	}
//----------------------------------------------------------------------------------
	public final int handlePointer( int x, int y ) 
	{
		// код реакции на касание не зависит от координат
		return 4;
	}
//----------------------------------------------------------------------------------
	public final void setPosition( int x, int y ) 
	{
		super.setPosition( x, y );
		label.setPosition( x, y );
	}
//----------------------------------------------------------------------------------
	public final void refresh() 
	{
		super.refresh();
		// The control's bounds follow the label's wrapped size, so the edge tests in handleKey use
		// what is actually drawn.
		setSize( label.getWidth(), label.getHeight() );
	}
//----------------------------------------------------------------------------------
	public final int handleKey( int code, int action ) 
	{
		// виден нижний край
		if ( ( action == Canvas.DOWN )
		&& ( getY() + getHeight() + 1 >= range.getY() + range.getHeight() ) ) 
			return 2;

		// виден верхний край
		if ( ( action == Canvas.UP ) && ( getY() < range.getY() ) ) 
			return 1;

		// Example: a range at y 0 with height 100 and an indicator at y 80 with height 20 gives
		// 80+20+1 >= 100, so DOWN returns 2; an indicator at y 10 returns 3 on UP because its top
		// is not above the range's top.
		return 3;
	}
}
