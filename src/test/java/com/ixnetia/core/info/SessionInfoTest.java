/*
 * Tests how SessionInfo handles replies, using replies from ResponseParserTest. A subclass's
 * communicator only records the commands it is given, and a bare ScreenView counts onUpdate calls
 * and keeps the last title. Each test builds a fresh session wired to that screen, sends commands
 * through sendCommand and feeds replies straight to onResponse. It covers resends on codes 1, 3
 * and 5, dropping credentials on codes 6 and 12, the decoding error, the nominal reset on a start
 * command, which commands count as the last kind, and replacing a saved setting.
 */
package com.ixnetia.core.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.communication.commands.CommandQueue;
import com.ixnetia.core.communication.commands.RequestCommand;
import com.ixnetia.core.communication.commands.StartCommand;
import com.ixnetia.core.communication.responses.ResponseParserTest;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.communication.CommandSender;
import com.ixnetia.mga.common.communication.ResponseHandler;
import com.ixnetia.mga.common.ui.framework.Element;
import com.ixnetia.mga.common.ui.framework.ScreenView;

public class SessionInfoTest {

    /** Records what it is asked to send instead of sending it. */
    static class Session extends SessionInfo {
        /**
         * Filled by the fake sender's send, so tests can count the sent commands and compare them
         * by identity.
         */
        final Vector sent = new Vector();

        public CommandSender createCommunicator() {
            return new CommandSender() {
                public void send(ResponseHandler handler, Element command) { sent.addElement(command); }
                public boolean isReady() { return true; }
            };
        }
    }

    public static class Screen extends ScreenView {
        String title;
        int updates;

        public Screen() {
            // Built with null arguments; the overrides below neither draw nor handle input, and
            // only record titles and updates.
            super(null, null);
        }

        public void setTitle(String title) { this.title = title; }
        public void onUpdate() { updates++; }
        public void onStart() { }
        public void onResume() { }
        public void onPointerPressed(int x, int y) { }
        public void paint(Graphics g) { }
    }

    static MIDlet midlet;
    static ResourceLoader texts;
    Session info;
    Screen screen;

    @BeforeClass
    public static void emulator() throws Exception {
        Phone.start(null);
        midlet = new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
        // the error texts, which init(device) would load
        texts = FsmResources.getInstance();
        // loadEntries is private, so reflection loads the common strings into the shared
        // FsmResources loader; tests compare screen titles against texts.getString.
        Method load = ResourceLoader.class.getDeclaredMethod("loadEntries", String.class);
        load.setAccessible(true);
        load.invoke(texts, "/res/text/commonstrings.txt");
    }

    @Before
    public void session() {
        // Settings saved before a new session() can still be read by it, which the credentials
        // test relies on.
        info = new Session();
        info.init(midlet);
        screen = new Screen();
        info.setUi(screen);
    }

    static Hashtable withCode(Hashtable reply, int code) {
        // Sets only the result code at key 131, leaving the transport code at 11 as 0.
        reply.put("131", new Byte((byte) code));
        return reply;
    }

    @Test
    public void codesOneAndThreeResendOnTheNextState() {
        // session() is called inside the loop, so each code starts from a new session and an empty
        // sent list.
        for (int code : new int[] { 1, 3 }) {
            session();
            BasicCommand start = new BasicCommand((byte) 1);
            info.sendCommand(start);
            info.onResponse(withCode(ResponseParserTest.state(), code));
            assertNull(screen.title);

            // After a code 1 or 3, the next reply is not shown but resends the same start command,
            // making two sends in all; only the reply after that updates the screen.
            info.onResponse(ResponseParserTest.state());
            assertEquals(0, screen.updates);
            assertEquals(2, info.sent.size());
            assertSame(start, info.sent.lastElement());

            info.onResponse(ResponseParserTest.state());
            assertEquals(1, screen.updates);
        }
    }

    @Test
    public void codeFiveResendsAtOnce() {
        RequestCommand spin = new RequestCommand(1, (byte) 0, (byte) 0);
        info.sendCommand(spin);
        // Code 5 resends the spin while handling this very reply, before any further reply
        // arrives.
        info.onResponse(withCode(ResponseParserTest.result(), 5));
        assertEquals(2, info.sent.size());
        assertSame(spin, info.sent.lastElement());
        assertNull(screen.title);
    }

    @Test
    public void codesSixAndTwelveDropTheCredentialsAndShowTheError() {
        // Code 4 is the contrast case: it shows GENERAL_ERROR and keeps the credentials, while
        // codes 6 and 12 drop them.
        int[] codes = { 6, 12, 4 };
        String[] messages = { "INVALID_USERNAME_OR_PASSWORD_ENTRY", "NOT_ALLOWED", "GENERAL_ERROR" };
        for (int i = 0; i < codes.length; i++) {
            // Saved before session(), so the new session finds credentials at its start.
            info.saveSetting("CREDENTIALS0: ", "user:secret");
            session();
            assertTrue(CommandQueue.hasCredentials());
            info.sendCommand(new RequestCommand(1, (byte) 0, (byte) 0));
            info.onResponse(withCode(ResponseParserTest.result(), codes[i]));
            assertEquals(texts.getString(messages[i]), screen.title);
            // any other error keeps them
            boolean kept = codes[i] == 4;
            assertEquals(kept, CommandQueue.hasCredentials());
            // Checked in the saved record as well as in memory, since clearing also writes the
            // emptied value back to the settings.
            assertEquals(kept, info.loadSetting("CREDENTIALS0: ").length() > 0);
        }
    }

    @Test
    public void undecodableReplyShowsTheDecodingError() {
        info.sendCommand(new RequestCommand(1, (byte) 0, (byte) 0));
        Hashtable reply = ResponseParserTest.result();
        // Without key 12 the result cannot be decoded, so the screen gets DECODING_ERROR_ENTRY and
        // no update.
        reply.remove("12");
        info.onResponse(reply);
        assertEquals(texts.getString("DECODING_ERROR_ENTRY"), screen.title);
        assertEquals(0, screen.updates);
    }

    @Test
    public void startCommandResetsTheNominal() {
        info.sendCommand(new RequestCommand(1, (byte) 0, (byte) 0));
        // The result() reply carries 9 at key 13221.
        info.onResponse(ResponseParserTest.result()); // count 9
        assertEquals(9, info.getNominal());
        // Sending a start command resets the nominal to the first entry of getNominals() before
        // any reply comes.
        info.sendCommand(new StartCommand((byte) 1, (byte) 1, info));
        assertEquals(info.getNominals()[0], info.getNominal());

        info.onResponse(ResponseParserTest.state()); // count 10
        assertEquals(10, info.getNominal());
        // Recording a start command resets the nominal in the same way.
        info.recordCommand(new StartCommand((byte) 1, (byte) 1, info));
        assertEquals(info.getNominals()[0], info.getNominal());
    }

    @Test
    public void onlyASentCommandOtherThanFourReplacesTheLastKind() throws Exception {
        // Kind 4 is sent and recorded but does not replace the last kind, so the state reply is
        // still parsed as the answer to the start command and updates the screen once.
        info.sendCommand(new StartCommand((byte) 1, (byte) 1, info));
        info.sendCommand(new BasicCommand((byte) 4));
        info.recordCommand(new BasicCommand((byte) 4));
        // the reply still goes to the state parser
        info.onResponse(ResponseParserTest.state());
        assertEquals(1, screen.updates);

        // 44 becomes the last kind; 106 neither replaces it nor reaches the sender, so three
        // commands were sent: the start command, 4 and 44.
        info.sendCommand(new BasicCommand((byte) 44));
        info.sendCommand(new BasicCommand((byte) 106));
        assertEquals(44, Phone.get(info, "lastCommandType"));
        assertEquals(3, info.sent.size()); // 106 is not sent
    }

    @Test
    public void savingAKeyAgainReplacesItsRecord() throws Exception {
        // Saving twice under one key must leave a single record holding the second value.
        info.saveSetting("TEST_KEY: ", "first");
        info.saveSetting("TEST_KEY: ", "second");
        assertEquals("second", info.loadSetting("TEST_KEY: "));
        assertEquals("", info.loadSetting("MISSING_KEY: "));

        // Opens the program's record store without creating it and counts the records whose UTF-8
        // text starts with the key.
        RecordStore store = RecordStore.openRecordStore("MobileCasinoRS10", false);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        int count = 0;
        while (records.hasNextElement()) {
            if (new String(records.nextRecord(), "UTF-8").startsWith("TEST_KEY: ")) {
                count++;
            }
        }
        // The enumeration and the store are released before the assert, so a failing count does
        // not leave them open.
        records.destroy();
        store.closeRecordStore();
        assertEquals(1, count);
    }
}
