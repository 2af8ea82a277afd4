package com.ixnetia.mga.common.ui.framework;

import com.ixnetia.mga.common.device.PlatformDevice;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Hosts one current screen and drives its repaints from a background thread.
 */
public final class GameCanvas extends Canvas implements Runnable 
{
	private boolean started;
	private Display display;
	private ScreenView currentScreen;   
	private PlatformDevice device; 

	public GameCanvas( PlatformDevice device ) 
	{
		this.device = device;
	}  

	public final void show( Display display ) 
	{
		this.display = display;
		device.setFullScreen( this, true );
		display.setCurrent( this );
	}  

	public final void showNotify() 
	{
		if ( !started ) 
		{
			started = true;
			// The device size and the thread are set up only on the first show, so a later
			// showNotify does not start a second loop.
			device.setSize( getWidth(), getHeight() );
			new Thread( this ).start();
		}
                    
		// имеем текущий экран?
		if ( currentScreen != null ) 
		{
			// уведомляем нить
			synchronized( this ) 
			{
				// Wakes the loop if it waited while the canvas was hidden or had no screen.
				notify();
			}

			// перерисовываем текущий экран
			currentScreen.onResume();
			currentScreen.repaint();           
		}
	}  


	public final void sizeChanged( int w, int h ) 
	{
		device.setSize( w, h );
	}  


	public final void setScreen( ScreenView screen ) 
	{
		// идентифицируем новый экран
		currentScreen = screen;
            
		// уведомляем нить
		synchronized( this ) 
		{
			// Wakes the loop so the new screen's repaint period takes effect at once.
			notify();
		}
	}  

	public final void paint( Graphics g ) 
	{
		if ( currentScreen != null ) 
			currentScreen.paint(g);
	}  

                 
	public final void keyRepeated( int keyCode ) 
	{}
	
	public final void pointerPressed( int x, int y ) 
	{
		// имеем текущий экран?
		if ( currentScreen != null ) 
		{
			// вычисляем координаты тачскрина
			currentScreen.onPointerPressed( 
				device.passThroughX( x, y ),
				device.mirrorX( x, y ) );
		}
	}  

	/**
	 * Soft keys are turned into KEY_POUND and KEY_STAR before the game action is mapped, so
	 * screens see the same codes on every device.
	 */
	public final void keyPressed( int keyCode ) 
	{
		// имеем текущий экран?
		if ( currentScreen != null ) 
		{
			// получаем кнопку
			if ( device.isRightSoftKey( keyCode ) ) 
				keyCode = Canvas.KEY_POUND;
			
			else if ( device.isLeftSoftKey( keyCode ) ) 
				keyCode = Canvas.KEY_STAR;

			// вызываем обработчик клавиши
			currentScreen.onKeyPressed( 
				keyCode, device.mapKeyCode( keyCode, getGameAction(keyCode) ) );
		}
	}  

	public final void keyReleased( int keyCode ) 
	{
		// имеем текущий экран?
		if (currentScreen != null )
		{
			// получаем кнопку
			if ( device.isRightSoftKey( keyCode ) ) 
				keyCode = Canvas.KEY_POUND;
			
			else if ( device.isLeftSoftKey( keyCode ) ) 
				keyCode = Canvas.KEY_STAR;

			// вызываем обработчик клавиши
			currentScreen.onKeyReleased( 
				keyCode, device.mapKeyCode( keyCode, getGameAction(keyCode) ) );
		}
	}  
          
	public final void run() 
	{
		boolean running = true;
		while ( running == true )
		{
			// что-нибудь делаем?
			try               
			{
				// Any exception, including an interrupt, ends this inner loop, and the outer loop
				// starts it again, so the thread never stops.
				while ( true ) 
				{
					// ожидаем экрана, если его нет или он не на дисплее
					// The check is made under the lock that setScreen and showNotify notify with,
					// so a notify cannot fall between the check and the wait.
					synchronized( this ) 
					{
						if ( ( currentScreen == null ) || ( display.getCurrent() != this ) ) 
						{
							wait();
						}
					}

					// перерисовываем экран
					currentScreen.repaint();

					// паузируем нить на период времени, 
					// заданный ScreenView-у
					int delay = 0;
           
					// A positive z-order is a repaint period in milliseconds, e.g. 50 gives about
					// 20 repaints per second; otherwise the thread waits for showNotify or
					// setScreen.
					if ( ( delay = currentScreen.getZOrder() ) > 0 ) 
					{
						Thread.sleep(delay);
					}
					else 
					{
						synchronized( this ) 
						{
							if ( currentScreen.getZOrder() <= 0 )
								wait();
						}
					}
				}
			}
			// ловим исключения
			catch(Exception e)
			{}
		}
	}
}
