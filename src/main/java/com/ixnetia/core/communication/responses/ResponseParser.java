/*
 * Turns a response table, keyed by numeric path strings, into ResultResponse or GameStateResponse
 * objects. The one shared instance keeps the table of the parse in progress in a field: readStatus
 * stores it, and every getter reads from whatever table was stored last, so readStatus must run
 * first in each parse. Required keys throw from the getters when missing or of another type, while
 * optional keys are read inside try blocks that keep a default on any exception.
 */
package com.ixnetia.core.communication.responses;

import com.ixnetia.core.objects.DataPacket;
import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.mga.common.communication.ErrorCodeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Decodes server response
 *
 */

public final class ResponseParser {

    /**
     * Starts empty and is replaced, not merged, by each readStatus call.
     */
    private Hashtable values = new Hashtable();
    
    
    private static ResponseParser instance = new ResponseParser();

    public static final ResponseParser getInstance() {
        return instance;
    }
    

    private ResponseParser() {
    }


    /**
     * Credits, response number, nominal, next commands and the header id are required; a missing
     * one ends the parse with an exception, as does a non-zero result status.
     */
    public final ResultResponse parseResult(final Hashtable data) throws Exception, ErrorCodeException {

        
        byte status = readStatus(data);
        if (status != 0) throw new ErrorCodeException(status);
        
        long credits =  getLong("1321");
        
        int number =  getInt("12");
        
        long win = 0;
        // Win defaults to 0 and the state type to 1 when their keys are absent.
        try { win = getLong("13222"); } catch (Exception e) {}
        
        int nominal = getInt("13221");
        
        byte type = 1;
        try { type = (byte)getInt("13229"); } catch (Exception e) {}
        
        byte[] nextCommands =  getBytes("133");
        
        byte[] body = null; try {body = getBytes("13226"); } catch (Exception e) {}
        

        
        DataPacket header = null;
        DataPacket secondPacket = null;
        DataPacket thirdPacket =    null;

        byte[] id = getBytes("132232");
        byte[] payloadBytes = null;
        
        
        // The header is built from a result code when key 132231 exists, otherwise from the
        // payload bytes at 132233; if neither exists the exception escapes.
        try {

        	byte resultCode =  getByte("132231");
        	header = new DataPacket(id, resultCode);
        } catch (Exception e) {

        	payloadBytes =   getBytes("132233");
        	header = new DataPacket(id, payloadBytes);
        }
        


        // The second and third thirdPacket are optional and stay null when either of their keys is
        // absent.
        try {
        	id =  getBytes("132242");
        	byte resultCode =  getByte("132241");
        	secondPacket = new DataPacket(id, resultCode);
        } catch (Exception e) {}
        

        try {
        	id =  getBytes("132252");
        	byte resultCode =  getByte("132251");
        	thirdPacket = new DataPacket(id, resultCode);
        } catch (Exception e) {}
        
        
        long jackpot = 0;
        try { jackpot =  getLong("13227"); } catch (Exception e) {}
        
        // Status2 and the free-bonus flag both come from key 13228; the flag is true only for a
        // positive byte, so 0 or a negative value gives false.
        byte status2 = 0;
        try { status2 =  getByte("13228"); } catch (Exception e) {}
        
        boolean isFreeBonus = false;
        try { isFreeBonus =  getByte("13228") > 0; } catch (Exception e) {}
        
        ObjectRecord state = 
            new ObjectRecord(header, body, secondPacket, thirdPacket, nominal, type, win, status2, isFreeBonus);
        
        return new ResultResponse(status, credits, number, nextCommands, state, jackpot);
    }
    

    /**
     * Unlike parseResult, a missing key inside the state block leaves objectState null instead of
     * failing, because the whole block sits in one try with an empty catch; the fields read after
     * it are still required.
     */
    public final GameStateResponse parseState(final Hashtable data) throws Exception, ErrorCodeException {

        byte status = readStatus(data);
        if (status != 0) throw new ErrorCodeException(status);

        
        ObjectRecord objectState = null;

        
        try {

            int levelId = 0;
            int levelType = 0;

            int nominal = getInt("132321");
            long win = getLong("132322");
            byte[] body = getBytes("132326");
            
            byte status2 = 0;
            byte[] s = null;
            DataPacket header = null;
            DataPacket secondPacket = null;
            DataPacket thirdPacket = null;
            byte[] payloadBytes = null;
            byte[] id = getBytes("1323232");
            try {
                byte resultCode = getByte("1323231");
                header = new DataPacket(id, resultCode);
            } catch (Exception e) {

                payloadBytes = getBytes("1323233");
                header = new DataPacket(id, payloadBytes);
            }

            
            try {status2 = getByte("132328"); } catch (Exception e) {}
            
            

            try {
                id = getBytes("1323242");
                byte resultCode = getByte("1323241");
                secondPacket = new DataPacket(id, resultCode);
            } catch (Exception e) {}
         


            try {
                id = getBytes("1323252");
                byte resultCode = getByte("1323251");
                thirdPacket = new DataPacket(id, resultCode);
            } catch (Exception e) {}
            
            

            boolean isFreeBonus = false;
            try {isFreeBonus = getByte("132328") > 0; } catch (Exception e) {} 
            
            objectState = 
                new ObjectRecord(header, body, secondPacket, thirdPacket, nominal, (byte)1, win, status2, isFreeBonus);
        } catch (Exception e) {
            
        }

        
        long credits = getLong("1321");
        int number = getInt("12");
        byte[] nextCommands = getBytes("133");
        long jackpot = 0L;
        // The jackpot key here is 1324, not the 13227 read by parseResult.
        try { jackpot = getLong("1324"); } catch (Exception e) {}
        // The status goes in as the flags argument and the next-command bytes become the response
        // data.
        return new GameStateResponse(objectState, nextCommands, status, (byte)0, credits, number, jackpot);
    }


    /**
     * Expects a Vector of Byte objects under the key; an empty vector gives an empty array, a
     * missing key a NullPointerException.
     */
    public final byte[] getBytes(String id) {
        Vector data = (Vector)values.get(id);
        byte[] result = new byte[data.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = ((Byte)data.elementAt(i)).byteValue();
        }
        return result;
    }


    /**
     * As in getInt and getLong, the cast throws ClassCastException when the stored wrapper has
     * another type.
     */
    public final byte getByte(String id) {
        return ((Byte)values.get(id)).byteValue();
    }


    public final int getInt(String id) {

        return ((Integer)values.get(id)).intValue();
    }


    public final long getLong(String id) {

        return ((Long)values.get(id)).longValue();
    }

    /**
     * Stores the response values and returns the result code; throws on a non-zero error code.
     */
    public final byte readStatus(final Hashtable data) throws ErrorCodeException {

        
        // Keys 11 and 131 hold the error and result codes; both must be Byte values.
        values = data;
        byte errorCode = getByte("11");
        if (errorCode != 0) throw new ErrorCodeException(errorCode);

        return getByte("131");
    }


}
