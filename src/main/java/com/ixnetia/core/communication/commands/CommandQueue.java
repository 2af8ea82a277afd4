package com.ixnetia.core.communication.commands;

import com.ixnetia.core.info.Settings;

import javax.microedition.midlet.MIDlet;

/**
 * Command sent on behalf of the session; holds the session credentials kept in the settings
 * store.
 */

public abstract class CommandQueue extends BasicCommand {

	/**
	 * Key of the credentials record in the settings store.
	 */
	private static final String CREDENTIALS_KEY = "CREDENTIALS0: ";

	/**
	 * Set only by init; clearCredentials writes through it, so calling that before init throws
	 * NullPointerException.
	 */
	private static Settings store;

	/**
	 * The stored credentials, empty while there are none.
	 */
	private static String credentials = "";

	/**
	 * @param kind
	 * @param info the settings store, which init has already been given
	 */
	public CommandQueue(final byte kind, final Settings info) {
		super(kind);
	}


	/**
	 * Reads the credentials from the settings store; must run before any command is sent.
	 */
	public static final void init(final Settings info, final MIDlet midlet) {
		store = info;
		// hasCredentials calls length() on this, so a missing key must load as an empty string,
		// never null.
		credentials = info.loadSetting(CREDENTIALS_KEY);
	}


	public static final boolean hasCredentials() {
		return credentials.length() > 0;
	}


	/**
	 * Empties the credentials and saves them, so the next session starts without them.
	 */
	public static final void clearCredentials() {
		credentials = "";
		store.saveSetting(CREDENTIALS_KEY, credentials);
	}
}
