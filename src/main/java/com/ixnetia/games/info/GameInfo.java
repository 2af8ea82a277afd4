/*
 * Client-side game state for one session, updated from server replies. After init registers this
 * object for types 1 and 41, handle routes each reply by lastCommandType to applyState or
 * handlePickResponse. Both check the status byte, then fill the inherited credits, data and
 * currentState fields and the local bonus counters, and call uiListener.onUpdate. sendCommand
 * adjusts tier and freeSpins before passing each command on.
 */
package com.ixnetia.games.info;

import com.ixnetia.core.communication.responses.ResponseHandler;
import com.ixnetia.core.communication.responses.ResultResponse;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.core.objects.DataPacket;
import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.games.logic.GameRequestThread;
import com.ixnetia.mga.common.communication.CommandSender;
import com.ixnetia.mga.common.communication.ErrorCodeException;
import com.ixnetia.mga.common.ui.framework.Element;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Session singleton for the game. It handles replies to command types 1 and 41 and keeps tier,
 * freeSpins, multiplier and the last payload between them.
 */
public final class GameInfo extends SessionInfo implements ResponseHandler,
		StateInfo {
	/**
	 * Built once at class load; getInstance returns this same object every time.
	 */
	private static final SessionInfo instance = new GameInfo();
	/**
	 * 0 after a single-element command is sent, otherwise 1 to 3 as derived from the header length
	 * in applyState.
	 */
	private int tier;
	private byte freeSpins;
	private byte multiplier;
	private byte[] payload;

	public static final SessionInfo getInstance() {
		// getPayload hands out this array itself, not a copy.
		return instance;
	}

	public final void init(MIDlet owner) {
		super.init(owner);
		registerHandler((byte) 1, this);
		registerHandler((byte) 41, this);
	}

	@SuppressWarnings("unchecked")
	protected final void applyState(Hashtable response) throws ErrorCodeException,
			Exception {
		// A nonzero status throws before any field changes, so a failed reply leaves the earlier
		// state in place.
		byte result;
		if ((result = responseParser.readStatus(response)) != 0)
			throw new ErrorCodeException(result);
		// Exceptions in this block are swallowed. Fields assigned before the failing read keep
		// their new values, and currentState is left as it was.
		try {
			nominal = responseParser.getInt("132321");
			long win = responseParser.getLong("132322");
			byte[] newNominal = responseParser.getBytes("132326");
			byte[] data = responseParser.getBytes("1323232");
			DataPacket header;
			// The header type is first read as one byte; if that read throws, the same data is
			// wrapped with a byte array from another key instead.
			try {
				header = new DataPacket(data, responseParser.getByte("1323231"));
			} catch (Exception ex) {
				header = new DataPacket(data, responseParser.getBytes("1323233"));
			}
			currentState = new ObjectRecord(header, newNominal, null, null,
					nominal, (byte) 0, win, (byte) 0, false);
		} catch (Exception ex) {
		}
		// A second record read here replaces the one built above. If it is absent, freeSpins and
		// multiplier fall back to the same values reset() sets.
		try {
			payload = responseParser.getBytes("13235");
			freeSpins = responseParser.getByte("13234");
			multiplier = responseParser.getByte("13233");
			long win = responseParser.getInt("13232");
			currentState = new ObjectRecord(new DataPacket(payload,
					(byte) 0), null, null, null,
					nominal, (byte) 0, win, (byte) 0, false);
		} catch (Exception ex) {
			freeSpins = 0;
			multiplier = 1;
		}
		// These reads sit outside any try, so a missing key throws out of applyState after
		// currentState has already changed.
		credits = responseParser.getLong("1321");
		responseParser.getInt("12");
		data = responseParser.getBytes("133");
		// With a retry pending, the reply only clears the flag and resends lastCommand;
		// commandDone, idle, tier and the UI stay untouched.
		if (!retryPending) {
			commandDone = true;
			idle = false;
			// Without a record or header, tier keeps its previous value, such as 0 after a
			// single-element send.
			if (currentState != null && currentState.getHeader() != null) {
				// the header length tells the tier
				switch (currentState.getHeader().getData().length) {
				// Header data of 9 bytes gives tier 3 and 5 bytes gives tier 2, while 7 bytes
				// falls through to tier 1.
				case 5:
					tier = 2;
					break;
				case 9:
					tier = 3;
					break;
				default:
					tier = 1;
				}
			}
			uiListener.onUpdate();
		} else {
			retryPending = false;
			sendCommand(lastCommand);
		}
	}

	/**
	 * Handles the type-41 reply. Unlike applyState, it neither checks retryPending nor changes
	 * tier, and every read can throw out of the method.
	 */
	private final void handlePickResponse(Hashtable response)
			throws ErrorCodeException, Exception {
		byte result;
		if ((result = responseParser.readStatus(response)) != 0)
			throw new ErrorCodeException(result);
		credits = responseParser.getLong("1321");
		responseParser.getInt("12");
		data = responseParser.getBytes("133");
		freeSpins = responseParser.getByte("1324");
		multiplier = responseParser.getByte("1323");
		payload = responseParser.getBytes("1325");
		long win = responseParser.getInt("1322");
		currentState = new ObjectRecord(new DataPacket(payload,
				(byte) 0), null, null, null,
				nominal, (byte) 0, win, (byte) 0, false);
		commandDone = true;
		uiListener.onUpdate();
	}

	/**
	 * A reply that arrives while the last command type is neither 1 nor 41 changes nothing.
	 */
	public final void handle(Hashtable response) throws Exception {
		if (lastCommandType == 1)
			applyState(response);
		else if (lastCommandType == 41)
			handlePickResponse(response);
	}

	public final int getTier() {
		return tier;
	}

	public final byte[] getPayload() {
		return payload;
	}

	public final byte getFreeSpins() {
		return freeSpins;
	}

	public final byte getMultiplier() {
		return multiplier;
	}

	/**
	 * True only while the last command sent had type 44.
	 */
	public final boolean isBonusRound() {
		if (lastCommandType == 44)
			return true;
		else
			return false;
	}

	public final void sendCommand(Element command) {
		// Any single-element command clears the tier. A type-44 command also steps freeSpins down by
		// one, so repeated sends keep lowering it.
		if (command.getSize() == 1) {
			tier = 0;
			if (command.getKind() == 44)
				freeSpins--;
		}
		super.sendCommand(command);
	}

	public final void reset() {
		freeSpins = 0;
		multiplier = 1;
	}

	/**
	 * Every value comes from the parsed ResultResponse; nominal is read from its state, so that
	 * state must not be null.
	 */
	protected final void applyResult(Hashtable result)
			throws ErrorCodeException, Exception {
		ResultResponse response = responseParser.parseResult(result);
		data = response.getData();
		currentState = response.getState();
		credits = response.getCredits();
		nominal = currentState.getNominal();
		jackpot = response.getJackpot();
		commandDone = true;
		uiListener.onUpdate();
	}

	public final CommandSender createCommunicator() {
		return GameRequestThread.getInstance();
	}
}
