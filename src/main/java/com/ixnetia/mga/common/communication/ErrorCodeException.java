package com.ixnetia.mga.common.communication;

/**
 * Exception carrying a byte error code.
 */

public final class ErrorCodeException extends Exception {

	private byte code;
	
	/**
	 * Stores the code given; it cannot change afterwards.
	 */
	public ErrorCodeException(final byte code) {
		this.code = code;
	}

	public final byte getCode() {
		return code;
	}
}
