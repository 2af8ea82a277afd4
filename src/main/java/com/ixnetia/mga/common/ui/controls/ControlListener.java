/*
 * Lets a control report a change to its owner; relayout true asks for the items to be laid out
 * again, as ControlContainer.onControlChanged does.
 */
package com.ixnetia.mga.common.ui.controls;

public interface ControlListener
{
	public void onControlChanged(Control c, boolean relayout);
}
