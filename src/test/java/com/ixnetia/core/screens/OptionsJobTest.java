/*
 * Drives the emulated phone through the options screen with key presses, checking that each FIRE
 * flips the sound or vibration setting and that the choices survive a restart. The live values are
 * read from the GameInfo singleton during the presses. A second GameInfo is then built through its
 * non-public constructor and initialised from the current MIDlet, so its values can only come from
 * what was stored.
 */
package com.ixnetia.core.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;

import org.microemu.MIDletBridge;

import com.ixnetia.Phone;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.games.info.GameInfo;

public class OptionsJobTest {

    @Test
    public void togglesSoundAndVibrationAndKeepsThem() throws Exception {
        Phone.startGame();
        SessionInfo info = GameInfo.getInstance();
        assertTrue(info.isSoundOn());
        assertTrue(info.isVibrationOn());

        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.awaitScreen(OptionsScreen.class);
        Phone.press(Phone.FIRE);
        assertFalse(info.isSoundOn());
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertFalse(info.isVibrationOn());
        // A second FIRE turns vibration back on, so the stored pair is sound off and vibration on;
        // two different values make a mix-up between the settings visible after the restart.
        Phone.press(Phone.FIRE);
        assertTrue(info.isVibrationOn());
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.awaitScreen(MainMenuScreen.class);

        // a new start reads the choices back from the record store
        Constructor c = GameInfo.class.getDeclaredConstructor(new Class[0]);
        c.setAccessible(true);
        SessionInfo restarted = (SessionInfo) c.newInstance(new Object[0]);
        restarted.init(MIDletBridge.getCurrentMIDlet());
        assertFalse(restarted.isSoundOn());
        assertTrue(restarted.isVibrationOn());
        assertEquals("false", restarted.loadSetting("SOUND0: "));
    }
}
