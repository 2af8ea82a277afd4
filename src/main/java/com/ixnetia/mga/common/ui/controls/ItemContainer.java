package com.ixnetia.mga.common.ui.controls;

import java.util.Vector;

/**
 * Интерфейс контейнера элементов
 */
public interface ItemContainer
{
	/**
 * Returns the screen y of the scroll thumb.
 */
	int getThumbY();
//----------------------------------------------------------------------------------

	public abstract int getThumbHeight();
//----------------------------------------------------------------------------------

	public abstract void scrollUp(Vector v);
//----------------------------------------------------------------------------------

	public abstract void scrollDown(Vector v);
//----------------------------------------------------------------------------------

	public abstract void layOut(Vector v,int x,int y,int width,int height);

	/**
	 * Reports whether the content is taller than the panel, so that the scroll track and thumb
	 * are drawn.
	 */
	public abstract boolean isScrollable();
}
