package com.ixnetia.core.info;

import com.ixnetia.core.objects.ObjectRecord;

/**
 * An interface for retrieving game-specific information
 * 
 */

public interface GameInfo {

    /**
     * True until a state response is applied. markIdle sets it back.
     */
    boolean isIdle();

    void markIdle();

    long getCredits();

    long getJackpot();

    /**
     * The bet values parsed from a comma-separated resource. The first one is the default nominal.
     */
    int[] getNominals();

    /**
     * @return the currentState
     */
    ObjectRecord getCurrentState();

    int getNominal(); 

    /**
     * The flag is true after any response or error, and false while a command is in flight.
     */
    boolean isCommandDone();

    byte[] getData();

    /**
     * whether a communicator is available
     * @return
     */
    boolean isConnected();


    String getShortNumber();

    String getCode();

    String getPaymentText();

}
