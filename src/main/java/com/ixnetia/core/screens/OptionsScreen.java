/*
 * Shows a sound switch, a vibration switch and a back item, where each switch's text is its label
 * plus the on or off word for the current setting in info. Choosing a switch flips that setting,
 * rebuilds both texts and asks the superclass for a new layout. Choosing back sends kind 106 to
 * the listener and returns at once, with no relayout.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.TextField;
import com.ixnetia.mga.common.ui.framework.LayoutListener;

import javax.microedition.lcdui.Canvas;

/**
 * Sound and vibration switches, each showing its state, and back.
 */
public final class OptionsScreen extends BaseScreen {
    private TextField sound;
    private TextField vibration;

    public OptionsScreen(LayoutListener listener, Settings settings, Canvas canvas) {
        super(settings, canvas, listener);
        // Both switches start with no text; showStates fills them, so it has to run after both
        // fields are assigned.
        sound = addItem("");
        vibration = addItem("");
        addItem(resources.getString("BACK_ENTRY"));
        showStates();
    }

    private final TextField addItem(String text) {
        TextField item = new TextField(this, getBlackCharset(), getRedCharset(), getPointer(), text, (byte) 0);
        items.addElement(item);
        return item;
    }

    private final void showStates() {
        // For example, with sound on the text is the SOUND_ENTRY string, then a space, then the
        // ON_ENTRY string.
        sound.setText(resources.getString("SOUND_ENTRY") + stateText(info.isSoundOn()));
        vibration.setText(resources.getString("VIBRATION_ENTRY") + stateText(info.isVibrationOn()));
    }

    private final String stateText(boolean on) {
        return " " + resources.getString(on ? "ON_ENTRY" : "OFF_ENTRY");
    }

    public final void onControlChanged(Control c, boolean layoutChanged) {
        if (c == sound) {
            info.setSoundOn(!info.isSoundOn());
        } else if (c == vibration) {
            info.setVibrationOn(!info.isVibrationOn());
        } else {
            listener.onCommand(this, new BasicCommand((byte) 106));
            return;
        }
        showStates();
        // The texts changed width, so the items are laid out again.
        super.onControlChanged(c, true);
    }
}
