/*
 * Base rectangle for UI elements: a position, a size and optional outline and fill colors, drawn
 * through the static device, which must be assigned before any widget paints or clips. A color of
 * -1 skips that part. clipToBounds is used both by paint and by callers such as ScrollIndicator to
 * restrict drawing to this widget's area.
 */
package com.ixnetia.mga.common.ui.primitives;

import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.device.ScaledGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Создает базовый UI элемент 
 */
public class Widget 
{
	public static PlatformDevice device;    
	private int outlineColor;
	private int fillColor;

	protected Point position;
	protected int width;
	protected int height;
	  
	public Widget() 
	{
		outlineColor = -1;
		fillColor = -1;
	
		position = new Point();
	}  

	public Widget( int w, int h, int outlineColor, int fillColor, boolean f ) 
	{
		position = new Point();

		this.outlineColor = outlineColor;
		this.fillColor = fillColor;
		
		width = w;
		height = h;
	}

	public Widget( int w, int h ) 
	{
		this();
		setSize( w, h );
	}  

	public Widget( int w, int h, int outlineColor, int fillColor ) 
	{
		this();
		setSize( w, h );

		this.outlineColor = outlineColor;
		this.fillColor = fillColor;
	}
 
	public final void setSize( int w, int h ) 
	{
		width = w;
		height = h;
	}  

	public final void setColors( int outlineColor, int fillColor ) 
	{
		this.outlineColor = outlineColor;
		this.fillColor = fillColor;
	}  

	public void setPosition( int x, int y )
	{
		position.setX( x );
		position.setY( y );        
	}  
	
	public int getX() 
	{
		return position.getX();
	}
	
	public final int getY() 
	{
		return position.getY();
	}
	
	public final int getWidth() 
	{
		return width;
	}
	
	public int getHeight() 
	{
		return height;
	}
  
	public final void clipToBounds( Graphics g ) 
	{
		// The clip reaches two units past width and height, so drawing up to x+width and y+height
		// stays inside it.
		device.setScaledClip( g, position.getX(), position.getY(), width + 2, height + 2 );
	}

	public final boolean contains( int x, int y ) 
	{		
		x -= position.getX();
		y -= position.getY();
		
		// Both ends are inclusive: a widget at x 10 with width 20 accepts x from 10 through 30.
		return ( ( x >= 0 ) && ( x <= width ) && ( y >= 0 ) && ( y <= height ) );
	}
	
	public void paint( Graphics g ) 
	{
		if ( outlineColor != -1 ) 
		{			
			ScaledGraphics.setDrawColor( g, outlineColor );

			clipToBounds( g );
			device.drawScaledRect( g, position.getX(), position.getY(), width, height );
		}
		
		if ( fillColor != -1 ) 
		{            
			ScaledGraphics.setDrawColor( g, fillColor );

			clipToBounds( g );
			// The fill is inset by one on the top and left and is one unit smaller: at x 10 with
			// width 20 it starts at 11 and is 19 wide, inside the outline.
			device.fillScaledRect( g, position.getX() + 1, position.getY() + 1, width - 1, height - 1 );
		}
	}
}
