package com.ixnetia.mga.common.ui.framework;

/**
 * Callback run when a screen view sends a command to the flow.
 */
public interface LayoutListener
{
  void onCommand(ScreenView view, Element command);
}
