/*
 * Carries a bet, a level and a line count in a command of kind 0x28; the values are stored as
 * given and only read back.
 */
package com.ixnetia.core.communication.commands;

/**
 * Represents a command to be sent to the server
 *
 */

public final class RequestCommand extends BasicCommand {

    private int bet;
    /**
     * -1 is the default for level and lines, but the only constructor overwrites both.
     */
    private byte level = -1;

    private byte lines = -1;
    

    public RequestCommand(final int bet, final byte level, final byte lines) {
        super((byte)0x28);
        this.bet = bet;
        this.lines = lines;
        this.level = level;
    }


    public final int getBet() {
        return bet;
    }


    public final byte getLines() {
        return lines;
    }


    public final byte getLevel() {
        return level;
    }


}
