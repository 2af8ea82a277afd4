/*
 * Checks ResponseParser against hand-built replies, which are Hashtables keyed by digit strings
 * and holding Byte, Integer, Long or Vector-of-Byte values. result() and state() build minimal
 * valid replies to a move and to a start command. parse picks the state parser whenever key 132321
 * is present. The tests cover non-zero codes, missing mandatory keys, defaults for optional keys,
 * and a state block that fails while the rest of the reply is still read.
 */
package com.ixnetia.core.communication.responses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.mga.common.communication.ErrorCodeException;

public class ResponseParserTest {

    private final ResponseParser parser = ResponseParser.getInstance();

    @BeforeClass
    public static void emulator() throws Exception {
        // Runs once before JUnit creates any test instance, so the parser field, set when each
        // instance is built, finds the emulator already running.
        Phone.start(null);
    }

    /**
     * Each int is narrowed to a byte, so for example 200 becomes -56; the parser reads such
     * vectors as byte arrays, as the checks on 132232 and 132233 show.
     */
    public static Vector bytes(int... values) {
        Vector v = new Vector();
        for (int b : values) {
            v.addElement(new Byte((byte) b));
        }
        return v;
    }

    /** A reply to a move with only its mandatory keys. */
    public static Hashtable result() {
        Hashtable r = new Hashtable();
        r.put("11", new Byte((byte) 0));
        r.put("131", new Byte((byte) 0));
        r.put("1321", new Long(77));
        r.put("12", new Integer(3));
        r.put("13221", new Integer(9));
        r.put("133", bytes(4, 40));
        r.put("132232", bytes(1, 2, 3));
        r.put("132233", bytes(7, 8));
        return r;
    }

    /** A reply to a start command, with its state block. */
    public static Hashtable state() {
        Hashtable r = new Hashtable();
        r.put("11", new Byte((byte) 0));
        r.put("131", new Byte((byte) 0));
        r.put("1321", new Long(77));
        r.put("12", new Integer(3));
        r.put("133", bytes(4, 40));
        r.put("1324", new Long(500));
        r.put("132321", new Integer(10));
        r.put("132322", new Long(66));
        r.put("132326", bytes(5));
        r.put("1323232", bytes(1, 2, 3));
        r.put("1323231", new Byte((byte) 2));
        return r;
    }

    private Object parse(Hashtable reply) throws Exception {
        // The cast gives both branches the type Object; replies from state() go to parseState and
        // replies from result() go to parseResult.
        return reply.containsKey("132321") ? (Object) parser.parseState(reply) : parser.parseResult(reply);
    }

    private void assertFails(Hashtable reply, String what) throws Exception {
        // Passes only when parsing throws an exception other than ErrorCodeException. An error
        // code is rethrown so the test fails with it. A parse that succeeds fails through fail,
        // whose AssertionError is not an Exception, so the catch below does not take it.
        try {
            parse(reply);
            fail(what);
        } catch (ErrorCodeException e) {
            throw e;
        } catch (Exception e) {
            // the reply cannot be decoded
        }
    }

    @Test
    public void nonZeroTransportOrResultCodeThrowsThatCode() throws Exception {
        Hashtable[] replies = { result(), state() };
        for (Hashtable reply : replies) {
            for (String key : new String[] { "11", "131" }) {
                // The same table serves both keys, so both codes are reset to 0 before only one of
                // them is set to 6.
                reply.put("11", new Byte((byte) 0));
                reply.put("131", new Byte((byte) 0));
                reply.put(key, new Byte((byte) 6));
                try {
                    parse(reply);
                    fail("code in " + key);
                } catch (ErrorCodeException e) {
                    assertEquals(6, e.getCode());
                }
            }
        }
    }

    @Test
    public void missingMandatoryKeyThrows() throws Exception {
        // Each key is removed from a fresh result() in turn, so every failure has exactly one
        // missing key.
        String[] resultKeys = { "11", "131", "1321", "12", "13221", "133", "132232" };
        for (String key : resultKeys) {
            Hashtable reply = result();
            reply.remove(key);
            assertFails(reply, "result without " + key);
        }
        // result() has no 132231, so removing 132233 leaves the header with neither key.
        Hashtable noHeader = result();
        noHeader.remove("132233");
        assertFails(noHeader, "result without 132231 and 132233");

        // the state block may fail, the fields around it may not
        for (String key : new String[] { "1321", "12", "133" }) {
            Hashtable reply = state();
            reply.remove(key);
            assertFails(reply, "state without " + key);
        }
    }

    @Test
    public void resultOptionalKeysDefault() throws Exception {
        // With only mandatory keys, the win defaults to 0, the type to 1 and the jackpot to 0.
        ResultResponse bare = parser.parseResult(result());
        ObjectRecord state = bare.getState();
        assertEquals(0, state.getWin());
        // type is private, so Phone.get reads it by reflection, walking up the superclasses.
        assertEquals((byte) 1, Phone.get(state, "type"));
        assertEquals(0, bare.getJackpot());
        // without a 132231 type byte the header takes 132233 as its payload bytes
        assertArrayEquals(new byte[] { 1, 2, 3 }, state.getHeader().getData());
        assertArrayEquals(new byte[] { 7, 8 }, state.getHeader().getPayloadBytes());

        Hashtable full = result();
        // Adding these four keys gives win 250, type 3, jackpot 1000 and result code 5; once the
        // 132231 byte is present, the payload bytes are null.
        full.put("13222", new Long(250));
        full.put("13229", new Integer(3));
        full.put("13227", new Long(1000));
        full.put("132231", new Byte((byte) 5));
        ResultResponse read = parser.parseResult(full);
        assertEquals(250, read.getState().getWin());
        assertEquals((byte) 3, Phone.get(read.getState(), "type"));
        assertEquals(1000, read.getJackpot());
        assertEquals(5, read.getState().getHeader().getResultCode());
        assertNull(read.getState().getHeader().getPayloadBytes());
    }

    @Test
    public void brokenStateBlockLeavesStateNullButReturnsTheResponse() throws Exception {
        // The full state() reply gives nominal 10, the value stored at 132321.
        assertEquals(10, parser.parseState(state()).getState().getNominal());

        Hashtable reply = state();
        reply.remove("1323231"); // and no 1323233 to fall back on
        // Credits 77, jackpot 500 and data {4, 40} come from 1321, 1324 and 133, which lie outside
        // the broken block.
        GameStateResponse response = parser.parseState(reply);
        assertNull(response.getState());
        assertEquals(77, response.getCredits());
        assertEquals(500, response.getJackpot());
        assertArrayEquals(new byte[] { 4, 40 }, response.getData());
    }
}
