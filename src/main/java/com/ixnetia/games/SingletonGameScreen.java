/*
 * Creates a single flow on first request, which builds the slot, double-up, bonus and info screens
 * and fills the screens table with routes. Each route pairs a source screen and a command kind
 * with a destination screen. route stores whatever the screen fields hold when it is called, so
 * the screens must be built before registration. super.registerScreens runs first so the base
 * routes are kept, and several routes send a screen back to itself for kinds that refresh it.
 */
package com.ixnetia.games;

import com.ixnetia.core.BaseFlow;
import com.ixnetia.games.fsm.BonusScreen;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.games.fsm.RedBlackGame;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.games.screens.InfoScreen;
import com.ixnetia.mga.common.ui.framework.ScreenView;

/**
 * The game's flow: the slot, double-up, bonus and info screens and the routes between them.
 */
public final class SingletonGameScreen extends BaseFlow {

    private static SingletonGameScreen instance;

    private ScreenView slotScreen;
    private ScreenView doubleUpScreen;
    private ScreenView bonusScreen;
    private ScreenView infoScreen;

    private SingletonGameScreen() {
    }

    /**
     * Not synchronized: the first caller creates the instance and every later call returns it.
     */
    public static final SingletonGameScreen getInstance() {
        if (instance == null) {
            instance = new SingletonGameScreen();
        }
        return instance;
    }

    protected final void buildScreens() throws Exception {
        slotScreen = new GameScreen(info, (StateInfo) info, ui, this);
        doubleUpScreen = new RedBlackGame(info, (StateInfo) info, ui, this);
        bonusScreen = new BonusScreen(info, (StateInfo) info, ui, this);
        infoScreen = new InfoScreen(ui, this);
    }

    protected final void registerScreens() {
        super.registerScreens();

        // From home, kind 100 (play) opens the slot and kind 101 opens info, the same kinds the
        // main menu sends.
        route(homeScreen, 100, slotScreen);
        route(homeScreen, 101, infoScreen);

        // Kinds 40, 43 and 44 keep the slot screen in place rather than moving to another one.
        route(slotScreen, 40, slotScreen);
        route(slotScreen, 43, slotScreen);
        route(slotScreen, 44, slotScreen);
        route(slotScreen, 103, homeScreen);
        route(slotScreen, 111, doubleUpScreen);
        route(slotScreen, 112, bonusScreen);

        route(doubleUpScreen, 42, doubleUpScreen);
        route(doubleUpScreen, 43, doubleUpScreen);
        route(doubleUpScreen, 106, slotScreen);
        route(doubleUpScreen, 103, homeScreen);

        route(bonusScreen, 41, bonusScreen);
        route(bonusScreen, 106, slotScreen);
        route(bonusScreen, 103, homeScreen);

        // Kind 106 leads from info back home; nextScreenState hands the info screen that same
        // kind.
        route(infoScreen, 106, homeScreen);
    }

    private final void route(ScreenView from, int kind, ScreenView to) {
        screens.put(buildKey(from, kind), to);
    }

    /**
     * The info screen gets state 106, so that its back key returns home.
     */
    protected final byte nextScreenState(final ScreenView current, final ScreenView next) {
        // Every screen other than info gets state 0.
        return next == infoScreen ? (byte) 106 : 0;
    }
}
