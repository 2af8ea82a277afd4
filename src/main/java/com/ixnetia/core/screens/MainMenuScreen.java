/*
 * Builds the home screen's four text items in a fixed order and, when one of them changes, sends
 * the listener a BasicCommand whose kind is read from kinds at that item's index. The order of the
 * addItem calls and the order of kinds must therefore stay aligned, or an item would send another
 * item's kind.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.TextField;
import com.ixnetia.mga.common.ui.framework.LayoutListener;

import javax.microedition.lcdui.Canvas;

/**
 * Home screen: play, options, info and exit.
 */
public final class MainMenuScreen extends BaseScreen {
    /**
     * The kind each item sends, in item order; nothing registers the exit kind, so it leaves.
     */
    private static final byte[] kinds = { 100, 102, 101, 105 };

    public MainMenuScreen(LayoutListener listener, GameInfo gameInfo, Settings settings, Canvas canvas) {
        super(settings, canvas, listener);
        addItem("PLAY_ENTRY");
        addItem("OPTIONS_ENTRY");
        addItem("INFO_ENTRY");
        // Fourth item, so it maps to kinds[3], which is 105.
        addItem("EXIT_ENTRY");
    }

    private final void addItem(String key) {
        items.addElement(new TextField(this, getBlackCharset(), getRedCharset(), getPointer(), resources.getString(key), (byte) 0));
    }

    public final void onControlChanged(Control c, boolean layoutChanged) {
        // c must be one of the four items; for example the second item, options, has index 1 and
        // sends kind 102.
        listener.onCommand(this, new BasicCommand(kinds[items.indexOf(c)]));
    }
}
