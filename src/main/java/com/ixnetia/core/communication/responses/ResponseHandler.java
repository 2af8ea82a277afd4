package com.ixnetia.core.communication.responses;

import java.util.Hashtable;

/**
 * Represents an object capable of handling an extended command
 *
 */

public interface ResponseHandler {
	
	/**
	 * @param response
	 */
	void handle(Hashtable response) throws Exception;
}
