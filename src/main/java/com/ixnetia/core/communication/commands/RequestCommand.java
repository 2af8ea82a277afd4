package com.ixnetia.core.communication.commands;

/**
 * Represents a command to be sent to the server
 *
 */

public final class RequestCommand extends BasicCommand {

    private int sequence;
    /**
     * Both arguments default to -1 and are always overwritten by the constructor.
     */
    private byte argA = -1;

    private byte argB = -1;
    

    /**
     * The kind is always 0x28, which is in 1..99, so getSize reports 1 and the command is
     * transmitted.
     */
    public RequestCommand(final int sequence, final byte argA, final byte argB) {
        super((byte)0x28);
        this.sequence = sequence;
        this.argB = argB;
        this.argA = argA;
    }


    public final int getSequence() {
        return sequence;
    }


    public final byte getArgB() {
        return argB;
    }


    public final byte getArgA() {
        return argA;
    }


}
