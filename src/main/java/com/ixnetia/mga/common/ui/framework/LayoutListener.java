package com.ixnetia.mga.common.ui.framework;

/**
 * Callback run when an element is attached to a screen view.
 */
public interface LayoutListener
{
  void onAttach(ScreenView view, Element element);
}
