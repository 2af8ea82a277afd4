package com.ixnetia.mga.common.communication;

import java.util.Hashtable;

/**
 * Interface representing a response handling strategy.
 */

public interface ResponseHandler {
	
	/**
	 * Called with the contents of a response.
	 * 
	 * @param data The contents of the response 
	 */  
	void onResponse(Hashtable data);
	/**
	 * Called when the connection is lost.
	 */
	void onConnectionLost();	
}
