/*
 * Holds one game session's settings, balance figures and last command, and turns server replies
 * into that state. init parses the nominal list, reads persisted flags from a record store and
 * application properties, and creates the communicator through an overridable factory. Commands
 * pass through recordCommand and sendCommand, which track the awaited command kind and the done
 * flag; onResponse later routes the reply by that kind to a registered handler or to applyState or
 * applyResult. Results and errors reach the screen stored by setUi, so setUi must be called before
 * any reply arrives.
 */
package com.ixnetia.core.info;

import com.ixnetia.core.communication.commands.CommandQueue;
import com.ixnetia.core.communication.responses.GameStateResponse;
import com.ixnetia.core.communication.responses.ResponseHandler;
import com.ixnetia.core.communication.responses.ResponseParser;
import com.ixnetia.core.communication.responses.ResultResponse;
import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.communication.CommandSender;
import com.ixnetia.mga.common.communication.ErrorCodeException;
import com.ixnetia.mga.common.ui.framework.Element;
import com.ixnetia.mga.common.ui.framework.ScreenView;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Stores game session metadata
 * 
 */



public class SessionInfo implements GameInfo, Settings, com.ixnetia.mga.common.communication.ResponseHandler {

    
    /**
     * Filled by init from the comma-separated NOMINALS_ENTRY resource; entry 0 serves as the
     * default nominal.
     */
    private int[] nominals;
    
    
    /**
     * Stays null unless a subclass overrides createCommunicator.
     */
    private CommandSender communicator;
    
    
    protected boolean idle = true;
    
    
    private boolean realMoney = true;
    
    
    private boolean vibration = true;

    
    private boolean sound = true;


    protected ResponseParser responseParser;


    private ResourceLoader resources;
    
    
    
    /**
     * The parser and resource loader are shared singletons; init must still run before nominals,
     * settings or the communicator are used.
     */
    protected SessionInfo() {
        responseParser = ResponseParser.getInstance();
        resources = FsmResources.getInstance();
    }
    
    
    /**
     * @param midlet
     */
    public void init(final MIDlet midlet) {
        final String nominals = resources.getString("NOMINALS_ENTRY");
        final Vector list = new Vector();

        // Splits on commas: position is the next comma at or after current, and the piece after
        // the last comma runs to the end and stops the loop. For "1,5,10" the pieces are 1, 5 and
        // 10; a piece that is not an integer, including an empty one, throws NumberFormatException
        // out of init.
        for (int position, current = 0, needMore = 1; needMore != 0; current = position+1) {
            position = nominals.indexOf(",", current);

            String substring = null;
            if (position != -1) {
                substring = nominals.substring(current, position);
            } else {
                substring = nominals.substring(current, nominals.length());
                needMore = 0;
            }

            list.addElement(new Integer(Integer.parseInt(substring)));
        }

        this.nominals = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            this.nominals[i] = ((Integer)list.elementAt(i)).intValue();
        }

        // The loop always adds an entry or throws, so index 0 exists here.
        nominal = this.nominals[0];

        // Sound and vibration stay on unless their record holds exactly "false"; a missing record
        // reads as on.
        sound = readFlag("SOUND0: ");

        vibration = readFlag("VIBRATION0: ");

        // Real money is the reverse: on only when the record holds exactly "true", so a missing
        // record turns it off.
        realMoney = 
            String.valueOf(loadSetting("PLAY4REALMONEY: ")).equals(String.valueOf(true));
        
        licenseRead = readFlag("LICENSEAGREEMENTREAD");
        
        // Only a stored "false" can be overridden, by the licenseAgreementRead application
        // property being "true"; an exception while reading it leaves the stored value.
        if (!licenseRead) {
            try {
                licenseRead = 
                    String.valueOf(true).equals(midlet.getAppProperty("licenseAgreementRead"));
            } catch (Exception e) {}
        }
        
        CommandQueue.init(this, midlet);

        midlet.getAppProperty("MEPSecureServer");
        communicator = createCommunicator();
        
        try {
            
            // These stay null when a property is absent or reading it throws; a throw also skips
            // the properties after it.
            shortNumber = midlet.getAppProperty("Short-Number");
            code = midlet.getAppProperty("Code");
            paymentText = midlet.getAppProperty("Payment-Text");
        } catch (Exception e) {}
    }


    private String shortNumber;
    private String code;
    private String paymentText;
    


    /**
     * Returns false only when the stored value is "false".
     */
    private final boolean readFlag(String key) {
        final boolean result;
        
        if (loadSetting(key).equals(String.valueOf(false))) {
            result = false;
        } else {
            result = true;
        }
        
        return result;
    }
    


    private boolean licenseRead;
    


    /**
     * Stores the record as key followed by value, replacing the record that starts with key.
     * @param key
     * @param value
     */
    public final void saveSetting(String key, String value) {
        // Overwrites the first record that begins with the key with key plus value, or adds a new
        // record when none does; any exception is swallowed and the setting is not saved.
        try {
            final int VERSION = 10;
            // loadSetting opens the same store name, so both must change together.
            RecordStore rs = RecordStore.openRecordStore("MobileCasinoRS" + VERSION, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            boolean found = false;
            while (re.hasNextElement()) {
                int i = re.nextRecordId();
                byte[] data = rs.getRecord(i);
            
                if (data != null) {
                    String rec = new String(data, "UTF-8");
                    if (rec.indexOf(key) == 0) {
                        rec = key + value;
                        rs.setRecord(i, rec.getBytes(), 0, rec.getBytes().length);
                        found = true;
                        break;
                    }
                }
            }
            
            if (!found) {
                value = key + value;
                rs.addRecord(value.getBytes(), 0, value.getBytes().length);
            }

            re.destroy();
            rs.closeRecordStore();
        } catch (Exception e) {

        }
    }
    
    
    /**
     * Returns the text after the key in the first record that begins with it, or an empty string
     * when no record matches or any step throws. For key "SOUND0: " and record "SOUND0: false" the
     * result is "false".
     */
    public final String loadSetting(String key) {
        try {
            
            final int VERSION = 10;
            RecordStore rs = RecordStore.openRecordStore("MobileCasinoRS" + VERSION, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            String value = "";
            
            while (re.hasNextElement()) {
                int i = re.nextRecordId();
                byte[] data = rs.getRecord(i);
            
                if (data != null) {
                    String rec = new String(data, "UTF-8");
                    if (rec.indexOf(key) == 0) {
                        value = rec.substring(key.length(), rec.length());
                        break;
                    }
                }
            }
            
            re.destroy();
            rs.closeRecordStore();
            return value;
        } catch (Exception e) {

        }
        
        return "";
    }



    

    
    /**
     * Keyed by the Integer of a command kind; a handler found for the awaited kind takes the whole
     * reply in place of the default parsers.
     */
    private Hashtable handlers = new Hashtable();
    
    /**
     * Registers a handler for responses to the given command kind.
     */
    public final void registerHandler(final byte code, final ResponseHandler handler) {
        // Registering the same kind again replaces the earlier handler.
        handlers.put(new Integer(code), handler);
    }


    
    /* (non-Javadoc)
     * @see com.ixnetia.core.info.GameInfo#isIdle()
     */
    public final boolean isIdle() {
        return idle;
    }


    /* (non-Javadoc)
     * @see com.ixnetia.core.info.GameInfo#markIdle()
     */
    public final void markIdle() {
        idle = true;
    }


    /* (non-Javadoc)
     * @see com.ixnetia.core.info.Settings#isSoundOn()
     */
    public final boolean isSoundOn() {
        return sound;
    }

    /**
     * Read from the resources on every call and narrowed to a byte.
     */
    public final byte getGameType() {
        return (byte)resources.getInt("GAME_TYPE");
    }

    
    public final byte getGameSubtype() {
        return (byte)resources.getInt("GAME_SUBTYPE");
    }


	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.Settings#isVibrationOn()
	 */
	public final boolean isVibrationOn() {
		return vibration;
	}


	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.GameInfo#getData()
	 */
	public final byte[] getData() {
	    return data;
	}

	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.GameInfo#getNominal()
	 */
	public final int getNominal() {
	    return nominal;
	}

	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.Settings#setVibrationOn(boolean)
	 */
	public final void setVibrationOn(final boolean option) {
		// Writes to the store only when the value changes, under the key init reads.
		if (option != vibration) {
			vibration = option;
			saveSetting("VIBRATION0: ", String.valueOf(vibration));
		}
	}


	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.Settings#setSoundOn(boolean)
	 */
	public final void setSoundOn(final boolean option) {
		if (option != sound) {
			sound = option;
			saveSetting("SOUND0: ", String.valueOf(sound));
		}
	}

	

	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.GameInfo#getNominals()
	 */
	public final int[] getNominals() {

		return nominals;
	}

	/* (non-Javadoc)
	 * @see com.ixnetia.core.info.Settings#isRealMoneyEnabled()
	 */
	public final boolean isRealMoneyEnabled() {

		return realMoney;
	}

	
    /**
     * Credits, jackpot, state and data below are replaced by each parsed game-state or result
     * reply.
     */
    protected long credits;
    
    
    /* (non-Javadoc)
     * @see com.ixnetia.core.info.GameInfo#getCredits()
     */
    public final long getCredits() {
        return credits;
    }

    protected long jackpot;
    

    /* (non-Javadoc)
     * @see com.ixnetia.core.info.GameInfo#getJackpot()
     */
    public final long getJackpot() {
        return jackpot;
    }


    protected ObjectRecord currentState;

    /* (non-Javadoc)
     * @see com.ixnetia.core.info.GameInfo#getCurrentState()
     */
    public final ObjectRecord getCurrentState() {
        return currentState;
    }

    protected int nominal;

    /**
     * Holds the next-command bytes of the last parsed reply.
     */
    protected byte[] data;

    public final boolean isCommandDone() {
        return commandDone;
    }

    /**
     * False while a transmittable command awaits its reply; set true by a reply, an error or a
     * connection loss, except when a pending retry resends instead.
     */
    protected boolean commandDone;

    /**
     * Marks the command done and shows the connection error on the current screen. A listener
     * must have been set with setUi.
     */
    public final void onConnectionLost() {
        commandDone = true;
        uiListener.setTitle(resources.getString("CONNECTION_FAILED_ENTRY"));
    }

    /**
     * Set by error codes 1 and 3; the next game-state reply then resends the last command instead
     * of updating the screen.
     */
    protected boolean  retryPending;

     /**
     * @param code
     * @return the localized message for the error code
     */
    private final String getErrorMessage(final byte code) {
        // Codes 1 and 3 share the session-expired text; 14 and any code outside 1..17 get the
        // unknown-error text.
        String result;
        
        switch (code) {
        case 1: result = resources.getString("SESSION_EXPIRED_ENTRY"); break;
        case 2: result = resources.getString("CMD_NOT_SUPPORTED"); break;
        case 3: result = resources.getString("SESSION_EXPIRED_ENTRY"); break;
        case 4: result = resources.getString("GENERAL_ERROR"); break;
        case 5: result = resources.getString("INVALID_RESPONSE_NUMBER"); break;
        case 6: result = resources.getString("INVALID_USERNAME_OR_PASSWORD_ENTRY"); break;
        case 7: result = resources.getString("BAD_MOVE"); break;
		case 8: result = resources.getString("NOT_ACTIVATED"); break;
        case 9: result = resources.getString("INVALID_GAME"); break;
		case 10: result = resources.getString("INVALID_ASN"); break;
		case 11: result = resources.getString("NEED_CHANGE_PIN"); break;
		case 12: result = resources.getString("NOT_ALLOWED"); break;
		case 13: result = resources.getString("ALREADY_CHANGED"); break;
		case 15: result = resources.getString("NEED_ACTIVATE_USER"); break;
		case 16: result = resources.getString("INVALID_PARTNER_CODE"); break;
		case 17: result = resources.getString("LOGIN_ALREADY_EXISTS"); break;
        default: result = resources.getString("UNKNOWN_ERROR"); break;
        }
        
        return result;
    }


    /**
     * Dispatches a server response to a registered handler or to the default parsers.
     */
    public final void onResponse(final Hashtable data) {



        // Routing uses lastCommandType, the kind of the command last recorded or sent. Without a
        // registered handler, kind 1 goes to applyState and every other kind to applyResult.
        ResponseHandler handler = null;
        try {

            handler = (ResponseHandler)handlers.get(new Integer(lastCommandType));
            if (handler != null) {
                handler.handle(data);
            } else {

                switch (lastCommandType) {
                case 1:
                    applyState(data);
                    break;

                default:
                    applyResult(data);
                    break;
                }
            }
        } catch (ErrorCodeException e) {


            // Every error code first marks the command done.
            commandDone = true;
            final byte code = e.getCode();
            
            switch (code) {
            case 1:
            case 3: 
                retryPending = true; break;
            // Code 5 resends the last command, which sets the done flag back to false in
            // sendCommand, and shows no message.
            case 5: sendCommand(lastCommand); break;

            case 6:
            case 12:
                // Codes 6 and 12 clear the stored credentials, then fall through to show their
                // message like the default case.
                CommandQueue.clearCredentials();    

            default:
                uiListener.setTitle(getErrorMessage(code)); 
                break;
            }
        } catch (Exception e) {


            // Any other exception, from a handler or from a missing or mistyped key in the parser,
            // shows the decoding-error text.
            commandDone = true;
            uiListener.setTitle(resources.getString("DECODING_ERROR_ENTRY"));
        }
    }

    
    /**
     * @param data
     * @throws ErrorCodeException
     * @throws Exception
     */
    protected void applyState(final Hashtable data) 
            throws ErrorCodeException, Exception {
        
        
        // The parser leaves the state null when its block is incomplete, so the nominal changes
        // only when a state exists; idle turns false for any accepted game-state reply.
        final GameStateResponse response = 
            responseParser.parseState(data);
        
        
        currentState = response.getState();
        if (currentState != null) {
            nominal = currentState.getNominal();
        }
        

        credits = response.getCredits();
        
        jackpot = response.getJackpot();
        idle = false;
        
        this.data = response.getData();
        

        // A retry armed by error 1 or 3 is spent here: the flag is cleared and the last command
        // resent, so the screen is not told of this reply.
        if (!retryPending) {
            commandDone = true;
            uiListener.onUpdate();
        } else {
            retryPending = false;
            sendCommand(lastCommand);
        }        	
    }



    /**
     * @param data
     * @throws ErrorCodeException
     * @throws Exception
     */
    protected void applyResult(final Hashtable data)
            throws ErrorCodeException, Exception {
        
        
        // parseResult always builds a state, so the nominal is always taken from it; idle and
        // retryPending are left as they were.
        final ResultResponse response = 
            responseParser.parseResult(data);
        this.data = response.getData();
        currentState = response.getState();
        credits = response.getCredits();
        
        nominal = currentState.getNominal();
        jackpot = response.getJackpot();
        commandDone = true;
        uiListener.onUpdate();
    }


    /**
     * The last transmittable command that is not a CommandQueue; error 5 and a spent retry resend
     * it.
     */
    protected Element lastCommand;
    
    
    /**
     * Kind used to route the next reply; a kind-4 command never replaces it.
     */
    protected int lastCommandType;
    

    /**
     * Receives updates and error titles for replies.
     */
    protected ScreenView uiListener;

    /**
     * @param uiRepresentation
     */
    public final void setUi(final ScreenView uiRepresentation) {
        this.uiListener = uiRepresentation;
    }


    /**
     * Records the command without sending it.
     * @param command
     */
    public final void recordCommand(final Element command) {
        // A kind-4 command keeps the previously recorded kind.
        if (command.getKind() != 4) {
        	this.lastCommandType = command.getKind();	
        }
        
        // Awaiting kind 1 resets the nominal to the first configured value unless the last kept
        // command had kind 50. For nominals {5, 10} and a kept command of kind 40, the nominal
        // becomes 5.
        if (lastCommandType == 1
                && (this.lastCommand == null || this.lastCommand.getKind() != 50)) {
            
            nominal = getNominals()[0];
        }
        

        // Only transmittable commands (size 1) clear the done flag. Commands that are
        // CommandQueue instances are never kept for resending.
        switch (command.getSize()) {
        case 1:
            
            commandDone = false;
            if (!(command instanceof CommandQueue)) {
                lastCommand = command;
            }
        }
    }
    
    
    /**
     * @param command
     */
    public void sendCommand(final Element command) {
        // Only a command that is sent replaces the last kind; recordCommand has already noted the
        // others, and a command sent meanwhile must keep its own kind for its response.
        if (command.getKind() != 4 && command.getSize() == 1) {
        	this.lastCommandType = command.getKind();	
        }

        // Repeats the nominal reset of recordCommand, so it also covers commands sent without
        // being recorded.
        if (lastCommandType == 1
                && (this.lastCommand == null || this.lastCommand.getKind() != 50)) {
          
            nominal = getNominals()[0];
        }
        
     
        // Commands of any other size are neither kept nor sent.
        switch (command.getSize()) {
        case 1:
            
            if (!(command instanceof CommandQueue)) {
                lastCommand = command;
            }
            commandDone = false;
            try {
                // Send failures are swallowed, so the done flag stays false until a response or
                // a connection loss arrives.
                getCommunicator().send(this, command);
            } catch (Exception e) {
                
                
            }
            break;



        default:
            
            break;
        }
    }


    
    public final CommandSender getCommunicator() {
        return communicator;
    }


    
    
    /**
     * True only when createCommunicator returned a sender during init.
     */
    public final boolean isConnected() {
       return communicator != null;
    }    
    
    /**
     * Called once from init; returns null here, so a subclass must supply the actual sender.
     */
    public CommandSender createCommunicator() {
        return null;
    }
    
    

    public final String getShortNumber() {
        return shortNumber;
    }

    public final String getCode() {
        return code;
    }


    public final String getPaymentText() {
        return paymentText;
    }

}
