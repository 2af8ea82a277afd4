package com.ixnetia.core.communication.responses;

import com.ixnetia.core.objects.ObjectRecord;

/**
 * Represents a server response to the level command
 *
 */


public final class ResultResponse extends Response {

    
    private long timestamp;
    
    
    private ObjectRecord state;
    

    private long balance;
    
    /**
     * @param flags
     * @param sessionTime
     * @param number
     * @param stringData
     * @param state
     * @param balance
     */
    ResultResponse(final byte flags, final long sessionTime, final int number, 
            final byte[] stringData, final ObjectRecord state, final long balance) {
        // The number becomes the code and stringData becomes the payload returned by getData.
        super(flags, number, stringData);

        // The session time is stored and exposed as the timestamp.
        this.timestamp = sessionTime;


        this.state = state;

        // The balance is 0 when the server omitted it.
        this.balance = balance;

    }



    public final long getTimestamp() {
        return timestamp;

    }


    public final ObjectRecord getState() {
        return state;
    }


    public final long getBalance() {
        return balance;
    }


}
