package com.ixnetia.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.core.screens.OptionsScreen;
import com.ixnetia.games.SingletonGameScreen;

public class FlowTest {

    @Test
    public void startsAtHomeAndWalksToOptionsAndBack() throws Exception {
        SingletonGameScreen flow = Phone.startGame();
        assertTrue(Phone.current() instanceof MainMenuScreen);

        flow.onAttach(Phone.current(), new BasicCommand((byte) 102));
        assertTrue(Phone.current() instanceof OptionsScreen);

        flow.onAttach(Phone.current(), new BasicCommand((byte) 106));
        assertSame(flow.homeScreen, Phone.current());
    }
}
