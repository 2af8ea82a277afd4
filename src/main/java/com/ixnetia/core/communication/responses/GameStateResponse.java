package com.ixnetia.core.communication.responses;

import com.ixnetia.core.objects.ObjectRecord;

/**
 * Represents a server response to the "start" event
 *
 */

public final class GameStateResponse extends Response {

    
    
    private long credits;
    

	private long jackpot;


    
    private ObjectRecord state;

    
    /**
     * @param state
     * @param data
     * @param flags
     * @param dummy
     * @param credits
     * @param number
     * @param jackpot
     */
    public GameStateResponse(final ObjectRecord state, final byte[] data, final byte flags, final byte dummy,
            final long credits, final int number, final long jackpot) {
        // The flags go to the superclass, which discards them. The number becomes the code and the
        // data becomes the payload.
        super(flags, number, data);
        this.state = state;
        // The credits come from the response's field 1321.
        this.credits = credits;

        // The jackpot is 0 when the server omitted it.
        this.jackpot = jackpot;

    }


    public final long getCredits() {
        return credits;
    }


    public final ObjectRecord getState() {
        return state;
    }


    public final long getJackpot() {
        return jackpot;
    }

}
