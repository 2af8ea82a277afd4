/*
 * Answers game commands locally from the shared FruitMachine. send starts a thread on run, which
 * waits one second, builds a reply map for the command kind and passes it to onResponse. Each
 * builder first changes the machine and then puts a mask and a list of command bytes. run then
 * adds the common grid, bet, win and credit fields. An exception, an unknown kind or a null map
 * from a builder all end in onConnectionLost.
 */
package com.ixnetia.games.logic;

import com.ixnetia.core.communication.commands.RequestCommand;
import com.ixnetia.games.communication.commands.ByteCommand;
import com.ixnetia.games.communication.commands.ExtendedCommand;
import com.ixnetia.mga.common.communication.CommandSender;
import com.ixnetia.mga.common.communication.ResponseHandler;
import com.ixnetia.mga.common.ui.framework.Element;

import java.util.Hashtable;
import java.util.Vector;

public abstract class GameRequest implements CommandSender, Runnable {
	protected FruitMachine machine;
	protected ResponseHandler connection;
	protected Element screen;

	protected GameRequest() {
		machine = FruitMachine.getInstance();
	}

	@SuppressWarnings("unchecked")
	protected Hashtable buildSpinRequest(int totalStake, byte lines, byte level) {
		// The stake is split by integer division, so lines must not be 0. A stake of 103 on 20
		// lines bets 5 per line and takes only 100 credits.
		machine.placeBet(totalStake / lines, lines, level);
		Hashtable request = new Hashtable();
		Vector winningLines = machine.getWinningLines();
		byte linesMask = 0;
		for (int i = 0; i < winningLines.size(); i++)
			linesMask += 1 << ((Byte) winningLines.elementAt(i)).byteValue();
		request.put("132231", new Byte(linesMask));
		Vector commands = new Vector();
		// 41, 43, 42 and 40 are the kinds run dispatches to the pick, collect, gamble and spin
		// builders. Which of them follows 4 depends first on the bonus, then on a win.
		commands.addElement(new Byte((byte) 4));
		if (machine.isBonusActive())
			commands.addElement(new Byte((byte) 41));
		else if (machine.getLastWin() > 0) {
			commands.addElement(new Byte((byte) 43));
			commands.addElement(new Byte((byte) 42));
		} else
			commands.addElement(new Byte((byte) 40));
		request.put("133", commands);
		return request;
	}

	@SuppressWarnings("unchecked")
	protected Hashtable buildCollectRequest() {
		// Pays lastWin into credits without clearing it, so run still reports that win.
		machine.collectWin();
		Hashtable request = new Hashtable();
		request.put("132231", new Byte((byte) 1));
		Vector commands = new Vector();
		commands.addElement(new Byte((byte) 4));
		commands.addElement(new Byte((byte) 40));
		request.put("133", commands);
		return request;
	}

	@SuppressWarnings("unchecked")
	protected Hashtable buildGambleRequest(byte code) {
		Hashtable request = new Hashtable();
		machine.gamble(code);
		// gamble runs first, so the flag is 1 only when a positive win was doubled. It is 0 after
		// a loss or when there was nothing to gamble.
		boolean gambleWon = machine.getLastWin() > 0;
		request.put("132231", new Byte((byte) (gambleWon ? 1 : 0)));
		Vector commands = new Vector();
		commands.addElement(new Byte((byte) 4));
		if (machine.getLastWin() > 0) {
			commands.addElement(new Byte((byte) 43));
			commands.addElement(new Byte((byte) 42));
		} else
			commands.addElement(new Byte((byte) 40));
		request.put("133", commands);
		return request;
	}

	protected Hashtable buildFreeSpinRequest() {
		return null;
	}

	protected final Hashtable buildBonusRequest(byte arg, byte data) {
		return null;
	}

	protected Hashtable buildPickRequest(byte type) {
		return null;
	}

	public Hashtable createRequest() {
		// Used for kind 1; it defaults to a collect.
		return buildCollectRequest();
	}

	@SuppressWarnings("unchecked")
	public void run() {
		try {
			Thread.sleep(1000);
			Hashtable fields = null;
			switch (screen.getKind()) {
			case 1:
				fields = createRequest();
				break;
			case 40:
				fields = buildSpinRequest(((RequestCommand) screen).getBet(),
						((RequestCommand) screen).getLines(),
						((RequestCommand) screen).getLevel());
				break;
			case 41:
				ExtendedCommand ext;
				if ((ext = ((ExtendedCommand) screen)).isDone())
					fields = buildBonusRequest(ext.getExtra(), ext.getValue());
				else
					fields = buildPickRequest(ext.getField());
				break;
			case 42:
				fields = buildGambleRequest(((ByteCommand) screen).getGuess());
				break;
			case 43:
				fields = buildCollectRequest();
				break;
			case 44:
				fields = buildFreeSpinRequest();
				break;
			default:
				connection.onConnectionLost();
				return;
			}
			// Added to every reply after the kind-specific fields; only kind 41 omits the credits
			// under "1321".
			fields.put("132210", new Byte((byte) 0));
			fields.put("132232", machine.getGrid());
			fields.put("13229", new Integer(machine.getActiveLines()));
			fields.put("13228", new Byte(machine.getBetLevel()));
			fields.put("13227", new Long(machine.getJackpot()));
			fields.put("13226", machine.getWinningCells());
			fields.put("13222", new Long(machine.getLastWin()));
			fields.put("131", new Byte((byte) 0));
			if (screen.getKind() != 41)
				fields.put("1321", new Long(machine.getCredits()));
			fields.put("12", new Integer(machine.getSpinCount()));
			// Total stake: per-line bet times active lines.
			fields.put("13221", new Integer(machine.getBet()
					* machine.getActiveLines()));
			fields.put("11", new Byte((byte) 0));
			fields.put("132111", new Long(machine.getCredits()));
			connection.onResponse(fields);
		} catch (Exception ex) {
			connection.onConnectionLost();
		}
	}

	public final void send(ResponseHandler handler, Element command) {
		try {
			// Each call overwrites connection and screen, which the new thread reads in run. A
			// failure to start the thread goes straight to the given handler.
			connection = handler;
			screen = command;
			new Thread(this).start();
		} catch (Exception ex) {
			handler.onConnectionLost();
		}
	}

	public final boolean isReady() {
		return false;
	}
}
