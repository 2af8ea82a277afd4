package com.ixnetia.games.communication.commands;

import com.ixnetia.core.communication.commands.BasicCommand;

/**
 * The red/black guess of the double-up round: 0 red, 1 black.
 */
public final class ByteCommand extends BasicCommand {

	private byte guess;

	public ByteCommand(final byte guess) {
		// Kind 42 is the one the flow routes from the double-up screen back to itself.
		super((byte) 42);
		this.guess = guess;
	}

	public final byte getGuess() {
		return guess;
	}
}
