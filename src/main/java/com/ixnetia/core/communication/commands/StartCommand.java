package com.ixnetia.core.communication.commands;

import com.ixnetia.core.info.Settings;

/**
 * Represents a "start" event sent to the server
 *
 */

public final class StartCommand extends CommandQueue {



	/**
	 * @param gameType
	 * @param gameSubtype
	 * @param info
	 */
	public StartCommand(final byte gameType, final byte gameSubtype,
			final Settings info) {
	    // Kind 1 selects applyState for the response. The game type and subtype arguments are not
	    // passed on.
	    super((byte)0x01, info);
	    
	    
    }
}
