/*
 * Answers game actions locally instead of over a network: run() waits one second, picks a builder
 * by the current screen's kind, and lets the machine act (bet, pick, gamble, collect or free
 * spin). The builder copies the machine's resulting state into a Hashtable keyed by numeric
 * strings. run() adds fields common to every reply and passes it to connection.onResponse. The
 * fields machine, screen and connection are inherited from GameRequest and shared by every call
 * through the single instance. Key "133" in each reply lists follow-up codes, several of which are
 * the same kinds run() switches on.
 */
package com.ixnetia.games.logic;

import java.util.Hashtable;
import java.util.Vector;

import com.ixnetia.core.communication.commands.RequestCommand;
import com.ixnetia.games.communication.commands.ByteCommand;
import com.ixnetia.games.communication.commands.ExtendedCommand;

public final class GameRequestThread extends GameRequest {

	/**
	 * Created eagerly, and the private constructor allows no second instance, so all callers share
	 * one machine, screen and connection through it.
	 */
	private static GameRequestThread instance = new GameRequestThread();

	public static final GameRequestThread getInstance() {
		return instance;
	}

	private GameRequestThread() {
	}

	protected final Hashtable buildSpinRequest(int bet, byte lines, byte level) {
		Hashtable request = new Hashtable();
		Vector destinations = new Vector();
		// The bet must be placed before the grid, winning lines and win are read below, or they
		// reflect the previous spin; placeBet evaluates the lines itself.
		machine.placeBet(bet, lines, level);
		request.put("132233", machine.getWinningLines());
		request.put("132232", machine.getGrid());
		request.put("13227", new Long(0));
		request.put("13226", machine.getWinningCells());
		// Code 4 opens every destination list built in this class. The choice that follows is: 41
		// while a bonus is active, otherwise 43 and 42 after a win, otherwise 40.
		destinations.addElement(new Byte((byte) 4));
		if (machine.isBonusActive()) {
			destinations.addElement(new Byte((byte) 41));
		} else {
			if (machine.getLastWin() > 0) {
				destinations.addElement(new Byte((byte) 43));
				destinations.addElement(new Byte((byte) 42));
			} else
				destinations.addElement(new Byte((byte) 40));
		}
		request.put("133", destinations);
		request.put("13222", new Long(machine.getLastWin()));
		// bet in the high 16 bits, active lines in the low 16 bits
		request.put("13221", new Integer((machine.getBet() << 16) + machine.getActiveLines()));
		request.put("1322331", new Byte((byte) 0));
		return request;
	}

	/**
	 * Collect always routes to 4 then 40, whatever the machine state, because the win has just
	 * been collected.
	 */
	protected final Hashtable buildCollectRequest() {
		Hashtable request = new Hashtable();
		Vector destinations = new Vector();
		machine.collectWin();
		request.put("132233", machine.getWinningLines());
		request.put("132232", machine.getGrid());
		request.put("13227", new Long(0));
		request.put("13226", machine.getWinningCells());
		destinations.addElement(new Byte((byte) 4));
		destinations.addElement(new Byte((byte) 40));
		request.put("133", destinations);
		request.put("13222", new Long(machine.getLastWin()));
		// Same packing as in the spin reply. For example, bet 5 with 9 lines gives 5*65536+9 =
		// 327689; the bet must stay below 32768 for the int to stay positive.
		request.put("13221", new Integer((machine.getBet() << 16) + machine.getActiveLines()));
		request.put("1322331", new Byte((byte) 0));
		return request;
	}

	/**
	 * The machine resolves the gamble with the player's pick before any field is read. A lost
	 * gamble (lastWin 0) omits key "13226" entirely and routes to 40, while a win offers 43 and 42
	 * again.
	 */
	protected final Hashtable buildGambleRequest(byte pick) {
		Hashtable request = new Hashtable();
		Vector destinations = new Vector();
		machine.gamble(pick);
		request.put("132231", new Byte((byte) 0));
		request.put("132232", machine.getGrid());
		request.put("13227", new Long(0));
		if (machine.getLastWin() > 0) {
			request.put("13226", machine.getWinningCells());
		}
		destinations.addElement(new Byte((byte) 4));
		if (machine.getLastWin() > 0) {
			destinations.addElement(new Byte((byte) 43));
			destinations.addElement(new Byte((byte) 42));
		} else
			destinations.addElement(new Byte((byte) 40));
		request.put("133", destinations);
		request.put("13222", new Long(machine.getLastWin()));
		request.put("13221", new Integer((machine.getBet() << 16) + machine.getActiveLines()));
		request.put("1322331", new Byte((byte) 0));
		return request;
	}

	/**
	 * Reply for kind 1, built only from constants and never from the machine. Its packed "13221"
	 * is (1<<16)+1 = 65537 and is stored as a Long, whereas the other builders store an Integer.
	 */
	public final Hashtable createRequest() {
		Hashtable request = new Hashtable();
		Vector destinations = new Vector();
		request.put("1324", new Long(5700280));
		destinations.addElement(new Byte((byte) 4));
		destinations.addElement(new Byte((byte) 3));
		destinations.addElement(new Byte((byte) 40));
		request.put("133", destinations);
		request.put("13223", new Byte((byte) 1));
		request.put("13222", new Long(200));
		request.put("13221", new Long((1 << 16) + 1));
		return request;
	}

	public final void run() {
		try {
			// The one-second pause happens before anything is read. An interrupt here lands in the
			// catch below and is reported as a lost connection.
			Thread.sleep(1000);
			Hashtable request = null;
			// Each kind casts the screen to its own command type; a mismatch throws and is
			// answered with onConnectionLost.
			switch (screen.getKind()) {
			case 1:
				request = createRequest();
				break;
			case 40:
				RequestCommand command = (RequestCommand) screen;
				request = buildSpinRequest(command.getBet(), command.getLines(), command.getLevel());
				break;
			case 41:
				request = buildPickRequest(((ExtendedCommand) screen).getField());
				break;
			case 42:
				request = buildGambleRequest(((ByteCommand) screen).getGuess());
				break;
			case 43:
				request = buildCollectRequest();
				break;
			case 44:
				request = buildFreeSpinRequest();
				break;
			default:
				// Unknown kinds get no reply at all, only onConnectionLost.
				connection.onConnectionLost();
				return;
			}
			// buildPickRequest already sets these four keys. Hashtable.put replaces them here with
			// equal values, since nothing changes the machine in between.
			request.put("131", new Byte((byte) 0));
			request.put("1321", new Long(machine.getCredits()));
			request.put("12", new Integer((machine.getSpinCount())));
			request.put("11", new Byte((byte) 0));
			connection.onResponse(request);
		} catch (Exception ex) {
			ex.printStackTrace();
			connection.onConnectionLost();
		}
	}

	/**
	 * Reports pick-game state. Free spins and multiplier are narrowed to byte, so values above 127
	 * wrap negative, and lastWin is narrowed to int. This reply already contains the common keys
	 * that run() adds.
	 */
	protected final Hashtable buildPickRequest(byte code) {
		machine.placeSymbol(code);
		Hashtable result = new Hashtable();
		result.put("1326", new Integer(machine.getBet()));
		result.put("1325", machine.getBonusGrid());
		result.put("1324", new Byte((byte) machine.getFreeSpins()));
		result.put("1323", new Byte((byte) machine.getMultiplier()));
		result.put("1322", new Integer((int) machine.getLastWin()));
		result.put("1321", new Long(machine.getCredits()));
		result.put("131", new Byte((byte) 0));
		result.put("12", new Integer(machine.getSpinCount()));
		result.put("11", new Byte((byte) 0));
		Vector destinations = new Vector();
		destinations.addElement(new Byte((byte) 4));
		// Unfinished pick games stay on 41; once finished, remaining bonus spins lead to 44,
		// otherwise to 40.
		if (!machine.isFinished()) {
			destinations.addElement(new Byte((byte) 41));
		} else {
			if (machine.getFreeSpins() > 0)
				destinations.addElement(new Byte((byte) 44));
			else
				destinations.addElement(new Byte((byte) 40));
		}
		result.put("133", destinations);
		return result;
	}

	/**
	 * Spins without placing a bet. Destination precedence is bonus (41), then remaining free spins
	 * (44), then a win (43, 42), then 40. This means a win during free spins still routes to 44
	 * until they run out.
	 */
	protected final Hashtable buildFreeSpinRequest() {
		machine.spin();
		Hashtable request = new Hashtable();
		Vector destinations = new Vector();
		request.put("132233", machine.getWinningLines());
		request.put("132232", machine.getGrid());
		request.put("13227", new Long(0));
		request.put("13226", machine.getWinningCells());
		destinations.addElement(new Byte((byte) 4));
		if (machine.isBonusActive()) {
			destinations.addElement(new Byte((byte) 41));
		} else {
			if (machine.getFreeSpins() > 0)
				destinations.addElement(new Byte((byte) 44));
			else {
				if (machine.getLastWin() > 0) {
					destinations.addElement(new Byte((byte) 43));
					destinations.addElement(new Byte((byte) 42));
				} else
					destinations.addElement(new Byte((byte) 40));
			}
		}
		request.put("133", destinations);
		request.put("13222", new Long(machine.getLastWin()));
		request.put("13221", new Integer((machine.getBet() << 16) + machine.getActiveLines()));
		request.put("1322331", new Byte((byte) 0));
		// The remaining free-spin count goes out as a byte, so values over 127 wrap.
		request.put("13234", new Byte((byte) machine.getFreeSpins()));
		return request;
	}
}
