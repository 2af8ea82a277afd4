/*
 * Plays the double-up red/black game from the slot's collect bar, winning and collecting once,
 * then losing once. Slot seeds a line win, then Machine seeds the gamble draw so that a red guess
 * comes out as wanted. The machine's win and credits are compared with those GameInfo holds for
 * the screens.
 */
package com.ixnetia.games.logic;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.games.fsm.RedBlackGame;
import com.ixnetia.games.info.GameInfo;
import com.ixnetia.mga.common.ui.framework.ScreenView;

public class DoubleUpJobTest {

    /**
     * From the slot's double/collect bar: double, then guess red.
     */
    static ScreenView doubleAndGuessRed(boolean win) throws Exception {
        // Guessing waits until the double-up screen has built its three buttons; UP and FIRE then
        // pick red, which is guess 0 in the seeding.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        final ScreenView du = Phone.awaitScreen(RedBlackGame.class);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Vector) Phone.get(du, "buttons")).size() == 3;
            }
        });
        Machine.seedGamble((byte) 0, win);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        return du;
    }

    @Test
    public void doublesAWinAndCollectsThenLosesOne() throws Exception {
        Slot slot = Slot.open();
        SessionInfo info = GameInfo.getInstance();
        final FruitMachine machine = Machine.get();
        slot.spinToWin();
        final long win = machine.getLastWin();
        long credits = machine.getCredits();

        final ScreenView du = doubleAndGuessRed(true);
        // a won guess shows the win banner (stage 100) with the doubled win
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.get(du, "zOrder")).intValue() == 100;
            }
        });
        // Both the machine and the reply state hold double the original win.
        assertEquals(2 * win, machine.getLastWin());
        assertEquals(2 * win, info.getCurrentState().getWin());

        Phone.press(Phone.FIRE); // ends the banner; collect stays selected
        Phone.press(Phone.FIRE);
        Phone.awaitScreen(GameScreen.class);
        slot.awaitSelected("spinButton");
        // Collecting adds the doubled win to the credits taken before the gamble.
        assertEquals(credits + 2 * win, machine.getCredits());
        assertEquals(machine.getCredits(), info.getCredits());

        slot.spinToWin();
        credits = machine.getCredits();
        doubleAndGuessRed(false);
        // after a loss the screen goes back to the slot by itself
        Phone.awaitScreen(GameScreen.class);
        slot.awaitSelected("spinButton");
        // The lost guess wipes the win, and the credits stay where the second spin's stake left
        // them.
        assertEquals(0, machine.getLastWin());
        assertEquals(credits, machine.getCredits());
        assertEquals(credits, info.getCredits());
    }
}
