package com.ixnetia.core.communication.responses;

import com.ixnetia.core.objects.ObjectRecord;

/**
 * Represents a server response to the "start" event
 *
 */

public final class GameStateResponse extends Response {

    
    
    private long timestamp;
    

	private long balance;


    
    private ObjectRecord state;

    
    /**
     * @param state
     * @param data
     * @param flags
     * @param dummy
     * @param timestamp
     * @param number
     * @param balance
     */
    public GameStateResponse(final ObjectRecord state, final byte[] data, final byte flags, final byte dummy,
            final long timestamp, final int number, final long balance) {
        // The flags go to the superclass, which discards them. The number becomes the code and the
        // data becomes the payload.
        super(flags, number, data);
        this.state = state;
        // The timestamp comes from the response's session-time field.
        this.timestamp = timestamp;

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
