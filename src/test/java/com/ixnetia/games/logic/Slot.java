package com.ixnetia.games.logic;

import java.util.Vector;

import com.ixnetia.Phone;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.mga.common.ui.controls.Button;
import com.ixnetia.mga.common.ui.framework.ScreenView;

/**
 * Test helper: plays the slot screen with the phone's keys.
 */
public final class Slot {
    public final ScreenView screen;

    private Slot(ScreenView screen) {
        this.screen = screen;
    }

    /**
     * Starts the program, presses Play and waits for the spin button.
     */
    public static Slot open() throws Exception {
        // FIRE on the first screen presses Play.
        Phone.startGame();
        Phone.press(Phone.FIRE);
        Slot slot = new Slot(Phone.awaitScreen(GameScreen.class));
        slot.awaitSelected("spinButton");
        return slot;
    }

    public Button button(String name) throws Exception {
        return (Button) Phone.get(screen, name);
    }

    public Button selected() throws Exception {
        Vector buttons = (Vector) Phone.get(screen, "buttons");
        // The selected button is the element of "buttons" at "selectedIndex".
        return (Button) buttons.elementAt(((Integer) Phone.get(screen, "selectedIndex")).intValue());
    }

    /**
     * Waits until the named button is selected and can be pressed.
     */
    public void awaitSelected(final String name) throws Exception {
        final Button b = button(name);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                // This is an identity check, because the field returns the same Button object that
                // was read.
                return selected() == b && b.getState() == Button.STATE_ON;
            }
        });
    }

    public int stake() throws Exception {
        // The stake per line is read from the field "currentStage", and the lines from "betLevel".
        return ((Integer) Phone.get(screen, "currentStage")).intValue();
    }

    public byte lines() throws Exception {
        return ((Byte) Phone.get(screen, "betLevel")).byteValue();
    }

    /**
     * Spins with the draw seeded to a line win, and waits until the win is shown and a key has
     * ended the show, so that collect is offered.
     */
    public void spinToWin() throws Exception {
        Machine.seedSpin(stake(), lines(), false);
        Phone.press(Phone.FIRE);
        final Button collect = button("collectButton");
        // Collect is selected while the win is still being shown.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return selected() == collect;
            }
        });
        // This press ends the win show. Collect is then waited on until it can be pressed.
        Phone.press(Phone.FIRE);
        awaitSelected("collectButton");
    }
}
