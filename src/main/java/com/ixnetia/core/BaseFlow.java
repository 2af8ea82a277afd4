package com.ixnetia.core;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.communication.commands.CommandQueue;
import com.ixnetia.core.communication.commands.StartCommand;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.core.screens.LoadingScreen;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.core.screens.OptionsScreen;
import com.ixnetia.core.screens.SmsSendScreen;
import com.ixnetia.games.info.GameInfo;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.device.MidpDevice;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.framework.Element;
import com.ixnetia.mga.common.ui.framework.GameCanvas;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.framework.ScreenView;
import com.ixnetia.mga.common.ui.primitives.Widget;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Stores application flow logic
 */

public abstract class BaseFlow implements LayoutListener {
    
    protected ScreenView homeScreen;
    

    protected ScreenView smsScreen;
    
    protected ScreenView optionsScreen;
    
    
    protected SessionInfo info;

    
    private MIDlet midlet;
    
    protected GameCanvas ui;
    
    
    protected BaseFlow() {
        info = GameInfo.getInstance();
    }
    

    private final void exitApp() {
        midlet.notifyDestroyed();
    }
    

    /**
     * Switches from the given screen to the one registered for the event kind;
     * exits the application when no screen is registered.
     */
    public final void onCommand(ScreenView current, Element event) {
        // A screen and an event kind together select the next screen in the table filled by
        // registerScreens.
        final String key = buildKey(current, event.getKind());
        
        ScreenView next = (ScreenView)screens.get(key);
        // An unregistered pair is treated as a request to leave, so a missing registration quietly
        // ends the application.
        if (next == null) {
            exitApp();
            return;
        }
        Element command = event;
            
        // A modal target with no stored credentials and a ready communicator gets command 0x6C,
        // and the current screen stays in place of the target.
        if (next.isModal() && !CommandQueue.hasCredentials() && info.getCommunicator().isReady()) {
			command = new BasicCommand((byte)0x6C);
		    next = current;
		} else if (next.isModal() && event.getKind() == 0x64 && info.isIdle()) {
		    command = new StartCommand(info.getGameType(), info.getGameSubtype(), info);
		} else {
            byte state = nextScreenState(current, next);
            if (state != 0) {
                next.setState(state);
            }
        }
        
        // The order matters. The old screen stops, the command is recorded, and the new screen
        // starts and becomes the response listener before anything is sent, so a fast response
        // reaches the new screen.
        current.onStop();
        info.recordCommand(command);
        next.onStart();
        ui.setScreen(next);
        
        info.setUi(next);
        info.sendCommand(command);
    }
    
    
    /**
     * Returns the state to set on the next screen, or 0 to leave it unchanged.
     */
    protected byte nextScreenState(final ScreenView current, final ScreenView next) {
        return 0;
    }
    
    
    /* Keys for the available actions. */
    protected Hashtable screens = new Hashtable();
    
    
    protected abstract void buildScreens() throws Exception;
    
    

    /**
     * Builds the lookup key from the screen and the event kind.
     */
    protected final String buildKey(final ScreenView screen, final int kind) {
        // The key joins the screen's toString with the decimal kind, so two screens whose strings
        // plus digits concatenate the same would collide.
        return new StringBuffer().append(screen.toString()).append(String.valueOf(kind)).toString();
    }
    
    
    protected void registerScreens() {
        final Hashtable screens = this.screens;


        // Home with kind 102 opens the options, and options with kind 106 returns home.
        screens.put(buildKey(homeScreen, 102), optionsScreen);

        // The SMS screen exists only when sound is enabled, so its route is registered only
        // then.
        if (Widget.device.isSoundEnabled()) {
            screens.put(buildKey(smsScreen, 103), homeScreen);
        }

        screens.put(buildKey(optionsScreen, 106), homeScreen);
        
    }
    

    /**
     * Initializes the state machine builds a window hierarchy
     * 
     * @param midlet reference to the enclosing midlet
     */
    public final void start(final MIDlet midlet) {
        final ResourceLoader resources = FsmResources.getInstance();
        final Display display = Display.getDisplay(midlet);
        
        try {
            this.midlet = midlet;
            final PlatformDevice device = new MidpDevice(display);
            // Sound is forced off here, so the SMS screen and its route are skipped with this
            // device setup.
            device.setSoundEnabled(false);
            ScreenView.setDevice(device);
            ui = new GameCanvas(device);
            ui.show(display);
            Widget.device = device;
            final LoadingScreen loading = new LoadingScreen(ui, this);
            (this.ui).setScreen(loading);
            loading.onStart();
            // Resources and session info must be initialised before the screens are built, since
            // the screens read both.
            resources.init(device);
            info.init(midlet);

            homeScreen = new MainMenuScreen(this, info, info, this.ui);
            optionsScreen = new OptionsScreen(this, info, this.ui);
            if (device.isSoundEnabled()) {
                smsScreen = new SmsSendScreen(info, info, this.ui, this);
            }
            
            // Subclass screens are built before registration, so an overriding registerScreens can
            // key on them.
            buildScreens();
            registerScreens();

            (this.ui).setScreen(homeScreen);
            loading.onStop();
            homeScreen.onStart();
            
        } catch (final Exception e) {
            final Alert alert = new Alert(resources.getString("ERROR_ENTRY"));
            alert.setType(AlertType.ERROR);
            alert.setTimeout(10000);
            alert.setString(resources.getString("RESOURCE_INITIALIZATION_FAILURE_ENTRY"));
            display.setCurrent(alert);
            return;
        }
    }
}
