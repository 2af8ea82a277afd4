package com.ixnetia.mga.common.communication;

import com.ixnetia.mga.common.ui.framework.Element;

/**
 * Interface representing a command sender.
 */

public interface CommandSender {
	
	/**
	 * Sends a command; the response goes to the given handler.
	 *
	 * @param responseHandler The component handling the response.
	 * @param command The command to be sent.
	 */
	void send(ResponseHandler responseHandler, Element command);	
	
	/**
	 * Determines if the client is ready to send commands.
	 * 
	 * @return True if the client can send commands, false otherwise.
	 */
	boolean isReady();
}
