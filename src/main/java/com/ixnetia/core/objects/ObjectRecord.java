package com.ixnetia.core.objects;

/**
 * Keeps only header, body, nominal, type and win; the other constructor arguments are accepted
 * but not stored.
 */
public final class ObjectRecord {
    private byte[] body;
    private DataPacket header;
    private int nominal;
    private byte type;
    private long win;

    /**
     * secondPacket, thirdPacket, id and flag are discarded.
     */
    public ObjectRecord(DataPacket header, byte[] body, DataPacket secondPacket, DataPacket thirdPacket, int nominal, byte type, long win, byte id, boolean flag) {
        this.body = body;
        this.header = header;
        this.nominal = nominal;
        this.type = type;
        this.win = win;
    }

    public final DataPacket getHeader() {
        return this.header;
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final int getNominal() {
        return this.nominal;
    }

    public final long getWin() {
        return this.win;
    }
}
