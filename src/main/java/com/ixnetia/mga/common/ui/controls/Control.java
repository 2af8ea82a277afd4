/*
 * Base for focusable widgets. Subclasses answer key and pointer input with integer result codes
 * and use dirty to decide when to redraw. setFocused and refresh both set dirty, so the next paint
 * draws the control again.
 */
package com.ixnetia.mga.common.ui.controls;

public abstract class Control extends com.ixnetia.mga.common.ui.primitives.Widget
{
	protected boolean dirty;
	protected boolean focused;
	public abstract int handleKey(int keyCode, int action);
	public abstract int handlePointer(int x, int y);
	public final void setFocused(boolean focus)
	{
		focused = focus;
		dirty = true;
	}
	public void refresh()
	{
		dirty = true;
	}	
	public Control(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	public Control(){}
}
