package com.ixnetia.mga.common.ui.primitives;

/**
 * Создает точку с заданными координатами
 */
public final class Point 
{   
	/**
	 * Both coordinates start at 0 when the no-argument constructor is used.
	 */
	private int x;
	private int y;

	public Point() 
	{}
	
	public Point( int tmpNewX, int tmpNewY ) 
	{
		x = tmpNewX;
		y = tmpNewY;
	}  
	
	public final int getX() 
	{
		return x;
	}  
	
	public final int getY() 
	{
		return y;
	}

	public final void setX( int tmpNewX ) 
	{
		x = tmpNewX;
	}

	public final void setY( int tmpNewY ) 
	{
		y = tmpNewY;
	}
}
