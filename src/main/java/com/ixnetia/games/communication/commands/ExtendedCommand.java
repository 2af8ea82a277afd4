package com.ixnetia.games.communication.commands;

import com.ixnetia.core.communication.commands.BasicCommand;

/**
 * A pick of one bonus field.
 */
public final class ExtendedCommand extends BasicCommand {

	private byte field;

	public ExtendedCommand(final byte field, final byte kind) {
		// The caller chooses the kind; 41 is the one the flow routes from the bonus screen to
		// itself.
		super(kind);
		this.field = field;
	}

	/**
	 * The picked field, 0 to 8.
	 */
	public final byte getField() {
		return field;
	}

	/**
	 * A pick never ends the board by itself; the reply tells when the bonus is over.
	 */
	public final boolean isDone() {
		return false;
	}

	public final byte getExtra() {
		return field;
	}

	public final byte getValue() {
		// Returns the command kind, not the field; getExtra and getField give the field.
		return kind;
	}
}
