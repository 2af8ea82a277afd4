/*
 * Base of server responses: keeps the numeric code and raw bytes; the flags argument is accepted
 * but not stored.
 */
package com.ixnetia.core.communication.responses;

/**
 * Represents server response
 *
 */

public class Response {
    
    private int code;
    
    
    private byte[] data;
    

    
    Response(final byte flags, final int code, final byte[] data) {
        
        this.code = code;
        this.data = data;
        
    }


    public final byte[] getData() {
        return data;
    }
}
