/*
 * Unit-tests how GameInfo reads a state reply: the tier it derives from the header length, and the
 * free-spin count it steps down as commands are sent. Each test gets a fresh instance built
 * through the non-public constructor. The instance has a stub UI and a one-entry nominals array in
 * place of init. tierAfter sends a StartCommand before handing the reply map to onResponse, and
 * then reads the tier.
 */
package com.ixnetia.games.info;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.communication.commands.StartCommand;
import com.ixnetia.core.communication.responses.ResponseParserTest;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.core.info.SessionInfoTest;

public class GameInfoTest {

    GameInfo info;

    @BeforeClass
    public static void emulator() throws Exception {
        Phone.start(null);
    }

    @Before
    public void freshInfo() throws Exception {
        Constructor c = GameInfo.class.getDeclaredConstructor();
        c.setAccessible(true);
        info = (GameInfo) c.newInstance();
        info.setUi(new SessionInfoTest.Screen());
        // without init there are no nominals, which a start command reads
        Field nominals = SessionInfo.class.getDeclaredField("nominals");
        nominals.setAccessible(true);
        // One nominal is enough for the StartCommand built in tierAfter; the field is declared on
        // SessionInfo, so it is reached through reflection there.
        nominals.set(info, new int[] { 1 });
    }

    /** A state reply whose state block has a header of the length given. */
    static Hashtable state(int headerLength) {
        Hashtable reply = ResponseParserTest.state();
        // The header is all zeros, since only its length decides the tier.
        reply.put("1323232", ResponseParserTest.bytes(new int[headerLength]));
        return reply;
    }

    /** Adds the payload block, which replaces the state block's record. */
    static Hashtable withPayload(Hashtable reply, int length, int freeSpins) {
        reply.put("13235", ResponseParserTest.bytes(new int[length]));
        reply.put("13234", new Byte((byte) freeSpins));
        reply.put("13233", new Byte((byte) 2));
        reply.put("13232", new Integer(0));
        return reply;
    }

    private int tierAfter(Hashtable reply) {
        info.sendCommand(new StartCommand((byte) 1, (byte) 1, info));
        info.onResponse(reply);
        return info.getTier();
    }

    @Test
    public void headerLengthGivesTheTier() {
        // A header of length 5 gives tier 2 and length 9 gives 3, while length 4, matching
        // neither, falls back to tier 1.
        assertEquals(2, tierAfter(state(5)));
        assertEquals(3, tierAfter(state(9)));
        assertEquals(1, tierAfter(state(4)));
        // the payload, when present, is the header
        assertEquals(3, tierAfter(withPayload(state(5), 9, 0)));
        assertEquals(2, tierAfter(withPayload(state(9), 5, 0)));
    }

    @Test
    public void eachFreeSpinSentStepsTheCountDown() {
        // The reply sets three free spins; two commands of code 44 step them down to 1, while a
        // command of code 40 leaves the count alone.
        tierAfter(withPayload(state(5), 5, 3));
        assertEquals(3, info.getFreeSpins());
        info.sendCommand(new BasicCommand((byte) 44));
        info.sendCommand(new BasicCommand((byte) 44));
        assertEquals(1, info.getFreeSpins());
        info.sendCommand(new BasicCommand((byte) 40));
        assertEquals(1, info.getFreeSpins());
    }
}
