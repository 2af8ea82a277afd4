/*
 * Holds a mutable pair of integer coordinates; the no-argument constructor starts at 0,0 and each
 * axis is set on its own.
 */
package com.ixnetia.mga.common.ui.primitives;

/**
 * Создает точку с заданными координатами
 */
public final class Point 
{   
	private int x;
	private int y;

	public Point() 
	{}
	
	public Point( int x, int y ) 
	{
		this.x = x;
		this.y = y;
	}  
	
	public final int getX() 
	{
		return x;
	}  
	
	public final int getY() 
	{
		return y;
	}

	public final void setX( int x ) 
	{
		this.x = x;
	}

	public final void setY( int y ) 
	{
		this.y = y;
	}
}
