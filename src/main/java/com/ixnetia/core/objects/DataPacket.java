package com.ixnetia.core.objects;

/**
 * Only one of payloadBytes or resultCode is set per instance; the other stays null or zero
 * depending on which constructor ran.
 */
public final class DataPacket {
    private byte[] data;
    private byte[] payloadBytes;
    private byte resultCode;

    public DataPacket(byte[] data, byte resultCode) {
        this.data = data;
        this.resultCode = resultCode;
    }

    public DataPacket(byte[] data, byte[] payloadBytes) {
        this.data = data;
        this.payloadBytes = payloadBytes;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final byte[] getPayloadBytes() {
        return this.payloadBytes;
    }

    public final byte getResultCode() {
        return this.resultCode;
    }
}
