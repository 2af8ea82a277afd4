/*
 * Checked exception that carries only a message passed to Exception.
 */
package com.ixnetia.games.resources;

public final class ResourceException extends Exception {
	public ResourceException(String message) {
		super(message);
	}
}
