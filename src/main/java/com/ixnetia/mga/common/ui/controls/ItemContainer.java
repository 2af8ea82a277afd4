package com.ixnetia.mga.common.ui.controls;

import java.util.Vector;

/**
 * Интерфейс контейнера элементов
 */
public interface ItemContainer
{
	/**
 * Возвращает индекс текущей линейки
 @return индекс текущей линейки
 */
	int getSelectedIndex();
//----------------------------------------------------------------------------------

	public abstract int getItemCount();
//----------------------------------------------------------------------------------

	public abstract void setItems(Vector v);
//----------------------------------------------------------------------------------

	public abstract void addItems(Vector v);
//----------------------------------------------------------------------------------

	public abstract void drawItems(Vector v,int index,int firstLineY,int scrollHeight,int height);

	/**
	 * Reports whether the content is taller than the panel, so that the scroll track and thumb
	 * are drawn.
	 */
	public abstract boolean isEmpty();
}
