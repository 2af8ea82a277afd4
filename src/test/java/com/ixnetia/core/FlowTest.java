package com.ixnetia.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.ixnetia.Phone;
import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.core.screens.OptionsScreen;
import com.ixnetia.games.SingletonGameScreen;

public class FlowTest {

    @Test
    public void walksHomeToOptionsAndBackThenExits() throws Exception {
        SingletonGameScreen flow = Phone.startGame();
        assertTrue(Phone.current() instanceof MainMenuScreen);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);

        flow.onAttach(Phone.current(), new BasicCommand((byte) 102));
        assertTrue(Phone.current() instanceof OptionsScreen);

        flow.onAttach(Phone.current(), new BasicCommand((byte) 106));
        assertSame(flow.homeScreen, Phone.current());

        // Exit is the last item
        Phone.press(Phone.RIGHT);
        // the display ends with the MIDlet, so the key is not waited for
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);
            }
        });
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);
    }
}
