/*
 * Base class for screens hosted by a canvas: subclasses supply lifecycle, input and paint
 * callbacks, and repaint forwards to the canvas. The device is shared by all views through a
 * static field that setDevice assigns. GameCanvas sleeps getZOrder() milliseconds between repaints
 * when the value is positive, and otherwise waits for a notify.
 */
package com.ixnetia.mga.common.ui.framework;

import com.ixnetia.mga.common.device.PlatformDevice;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Абстрактный класс, предоставляющий единый интерфейс взаимодействия между слоями
 * игры и контейнером экранов
 */
public abstract class ScreenView 
{
	protected static PlatformDevice device;      
	protected byte state;                  
	protected Canvas canvas;               

	protected int zOrder;
	protected LayoutListener listener;  

	public static final void setDevice( PlatformDevice device ) 
	{
		ScreenView.device = device;
	}  

	protected ScreenView( Canvas canvas, LayoutListener listener ) 
	{
		this.device = device;
		this.canvas = canvas;
		this.listener = listener;
	}

	public final void setState( byte state ) 
	{
		this.state = state;
	}  

	public void repaint() 
	{
		canvas.repaint();
	}  

	public abstract void onStart();

	public void onStop() 
	{}
	public abstract void onResume();
	public abstract void onUpdate();
	
	public void onKeyPressed( int keyCode, int action ) 
	{}
	
	public void onKeyReleased( int keyCode, int action ) 
	{}
	
	public abstract void onPointerPressed( int x, int y );
	public abstract void setTitle( String title );
	
	public abstract void paint( Graphics g );
	
	final public int getZOrder()
	{		
		return zOrder;
	}

	/**
	 * The default is non-modal; subclasses override this to report otherwise.
	 */
	public boolean isModal() 
	{ 
		return false; 
	}
}
