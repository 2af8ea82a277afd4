/*
 * Entry point of the application: startApp hands the MIDlet to a shared launcher, while pause and
 * destroy do nothing.
 */
package com.ixnetia.core;

import com.ixnetia.games.SingletonGameScreen;

import javax.microedition.midlet.MIDlet;

/**
 * Application main class.
 */
public final class MobileCasinoMIDlet extends MIDlet {
    
    private SingletonGameScreen launcher;
    private boolean started = false;
    
    
    /**
     * Starts the application.
     */
    public final void startApp() {
        // The started flag keeps a repeated startApp call, as on resume after a pause, from
        // starting the launcher twice.
        if (!started) {
            started = true;
            launcher = SingletonGameScreen.getInstance();
            launcher.start(this);
        }
    }
    
    
    public final void pauseApp() {
        return;
    }


    public final void destroyApp(boolean unconditional) {
        return;
    }
}
