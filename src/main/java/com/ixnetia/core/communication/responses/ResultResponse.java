package com.ixnetia.core.communication.responses;

import com.ixnetia.core.objects.ObjectRecord;

/**
 * Represents a server response to the level command
 *
 */


public final class ResultResponse extends Response {

    
    private long credits;
    
    
    private ObjectRecord state;
    

    private long jackpot;
    
    /**
     * @param flags
     * @param credits
     * @param number
     * @param stringData
     * @param state
     * @param jackpot
     */
    ResultResponse(final byte flags, final long credits, final int number, 
            final byte[] stringData, final ObjectRecord state, final long jackpot) {
        // The number becomes the code and stringData becomes the payload returned by getData.
        super(flags, number, stringData);

        // The credits are stored as given.
        this.credits = credits;


        this.state = state;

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
