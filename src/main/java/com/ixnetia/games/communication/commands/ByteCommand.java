package com.ixnetia.games.communication.commands;

import com.ixnetia.core.communication.commands.BasicCommand;

/**
 * The red/black guess of the double-up round: 0 red, 1 black.
 */
public final class ByteCommand extends BasicCommand {

	private byte code;

	public ByteCommand(final byte code) {
		super((byte) 42);
		this.code = code;
	}

	public final byte getCode() {
		return code;
	}
}
