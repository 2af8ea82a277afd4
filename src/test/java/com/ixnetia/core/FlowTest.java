/*
 * Runs the whole MIDlet in the headless emulator along a single path. Play opens the slot, 103
 * returns home, 102 opens options, 106 returns home, and then the exit item is chosen. The screen
 * moves pass commands straight to the flow's onCommand, so they test routing without the menus.
 * The exit uses real key events, so the main menu itself ends the MIDlet.
 */
package com.ixnetia.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.ixnetia.Phone;
import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.core.screens.OptionsScreen;
import com.ixnetia.games.SingletonGameScreen;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.games.info.GameInfo;

public class FlowTest {

    @Test
    public void walksHomeToSlotAndOptionsAndBackThenExits() throws Exception {
        SingletonGameScreen flow = Phone.startGame();
        assertTrue(Phone.current() instanceof MainMenuScreen);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);

        // play while idle: the slot shows and the start command goes to the server
        final SessionInfo info = GameInfo.getInstance();
        assertTrue(info.isIdle());
        flow.onCommand(Phone.current(), new BasicCommand((byte) 100));
        assertTrue(Phone.current() instanceof GameScreen);
        // The start command is answered asynchronously, so the test polls until the session is no
        // longer idle instead of checking at once.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !info.isIdle();
            }
        });
        // Kind 103 from the slot routes home, as the flow registers.
        flow.onCommand(Phone.current(), new BasicCommand((byte) 103));
        assertSame(flow.homeScreen, Phone.current());

        flow.onCommand(Phone.current(), new BasicCommand((byte) 102));
        assertTrue(Phone.current() instanceof OptionsScreen);

        // Kind 106 from options leads home again.
        flow.onCommand(Phone.current(), new BasicCommand((byte) 106));
        assertSame(flow.homeScreen, Phone.current());

        // Exit is the last item
        Phone.press(Phone.RIGHT);
        // the display ends with the MIDlet on the key press, so nothing more is sent or waited for
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        // The MIDlet leaves the bridge asynchronously, so the test polls until the current MIDlet
        // is no longer this program's before asserting.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);
            }
        });
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MobileCasinoMIDlet);
    }
}
