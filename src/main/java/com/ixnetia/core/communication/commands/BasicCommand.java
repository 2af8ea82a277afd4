package com.ixnetia.core.communication.commands;

import com.ixnetia.mga.common.ui.framework.Element;

/**
Command identified by a single kind byte.
*/

public class BasicCommand extends Element {



	/**
	Class instance constructor initializing the event with a byte value.
	
	@param kind
	*/
	public BasicCommand(final byte kind) {
		super(kind);
	}


	/**
	Returns 1 for kinds 1..99, which are sent to the server, and 0 otherwise.
	*/
	public final int getSize() {
		// For example, kind 0x28 (40) gives 1, while 0x64 (100) and 0x6C (108) give 0 and are
		// never transmitted by sendCommand.
		if (this.kind >= 1 && this.kind < 100)
			return 1;
		else return 0;
	}
}
