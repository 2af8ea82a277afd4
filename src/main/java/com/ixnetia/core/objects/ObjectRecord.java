package com.ixnetia.core.objects;

/**
 * Keeps only header, body, count, type and timestamp; the other constructor arguments are accepted
 * but not stored.
 */
public final class ObjectRecord {
    private byte[] body;
    private DataPacket header;
    private int count;
    private byte type;
    private long timestamp;

    /**
     * secondPacket, thirdPacket, id and flag are discarded.
     */
    public ObjectRecord(DataPacket header, byte[] body, DataPacket secondPacket, DataPacket thirdPacket, int count, byte type, long timestamp, byte id, boolean flag) {
        this.body = body;
        this.header = header;
        this.count = count;
        this.type = type;
        this.timestamp = timestamp;
    }

    public final DataPacket getHeader() {
        return this.header;
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
