package com.ixnetia.core.objects;

/**
 * Only one of key or flag is set per instance; the other stays null or zero depending on which
 * constructor ran.
 */
public final class DataPacket {
    private byte[] data;
    private byte[] key;
    private byte flag;

    public DataPacket(byte[] data, byte flag) {
        this.data = data;
        this.flag = flag;
    }

    public DataPacket(byte[] data, byte[] key) {
        this.data = data;
        this.key = key;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final byte[] getKey() {
        return this.key;
    }

    public final byte getFlag() {
        return this.flag;
    }
}
