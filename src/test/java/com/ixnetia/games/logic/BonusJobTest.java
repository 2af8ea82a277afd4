/*
 * Plays the bonus pick game end to end on the emulated phone. A seeded spin opens the bonus
 * screen, digit keys pick fields, and the free spins won then run on the slot screen. The fruit
 * machine singleton acts as the simulated server, so Machine.seedFor fixes its draws in advance by
 * replaying candidate seeds on a fresh trial machine. Helpers poll the machine's bonus grid and
 * the shared GameInfo until a pick is answered, and detect the win banner by a zOrder of 100.
 */
package com.ixnetia.games.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.games.fsm.BonusScreen;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.games.info.GameInfo;
import com.ixnetia.mga.common.ui.framework.ScreenView;

public class BonusJobTest {

    /**
     * Counts the nonzero cells of the nine-cell bonus grid, where nonzero marks a revealed field;
     * pick('3', 9) relies on the last pick revealing the whole board.
     */
    static int picked() {
        int n = 0;
        for (int i = 0; i < 9; i++) {
            if (((Byte) Machine.get().getBonusGrid().elementAt(i)).byteValue() != 0) {
                n++;
            }
        }
        return n;
    }

    static void pick(char key, final int picks) throws Exception {
        Phone.press(key);
        // The wait needs both the revealed count and isCommandDone, so the next key is not pressed
        // while the reply is still being handled.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return picked() >= picks && GameInfo.getInstance().isCommandDone();
            }
        });
    }

    static void awaitWinShown(final ScreenView slot) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.get(slot, "zOrder")).intValue() == 100;
            }
        });
    }

    @Test
    public void picksUntilTheMouseAndPlaysTheFreeSpins() throws Exception {
        Slot slot = Slot.open();
        final GameInfo info = (GameInfo) GameInfo.getInstance();
        final FruitMachine machine = Machine.get();
        final int stake = slot.stake();
        final byte lines = slot.lines();
        Machine.seedSpin(stake, lines, true);
        Phone.press(Phone.FIRE);
        final ScreenView bonus = Phone.awaitScreen(BonusScreen.class);
        long credits = machine.getCredits();

        // the picks give 2 free spins, then multiplier 3, then the mouse; both free spins win
        final long[] paid = new long[1];
        // The trial picks fields 0, 1 and 2, as keys 1, 2 and 3 will. It accepts only a seed
        // giving exactly 2 free spins, multiplier 3 and a finished board, followed by two spins.
        // The last free spin reports the running total, so a second value above a positive first
        // means both spins won; paid keeps that total for the final checks.
        Machine.seedFor(new Machine.Play() {
            public boolean wanted(FruitMachine trial) {
                trial.bet = stake;
                trial.activeLines = lines;
                for (byte field = 0; field < 3 && !trial.isFinished(); field++) {
                    trial.placeSymbol(field);
                }
                if (trial.getFreeSpins() != 2 || trial.getMultiplier() != 3 || !trial.isFinished()) {
                    return false;
                }
                trial.spin();
                long first = trial.getLastWin();
                trial.spin();
                paid[0] = trial.getLastWin();
                return first > 0 && paid[0] > first;
            }
        });
        pick('1', 1);
        assertEquals(2, info.getFreeSpins());
        // a field already picked is not sent again
        Phone.press('1');
        Thread.sleep(1500);
        assertEquals(1, picked());
        pick('2', 2);
        assertEquals(3, info.getMultiplier());
        pick('3', 9);

        // the mouse ends the pick game; the slot plays the free spins as a bonus round
        ScreenView slotScreen = Phone.awaitScreen(GameScreen.class);
        awaitWinShown(slotScreen);
        assertTrue(info.isBonusRound());
        assertEquals(1, info.getFreeSpins());
        // No credits have moved yet: the free-spin wins stay unpaid until the round ends.
        assertEquals(credits, machine.getCredits());
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return machine.getFreeSpins() == 0;
            }
        });
        awaitWinShown(slotScreen);
        Phone.press(Phone.FIRE);
        slot.awaitSelected("collectButton");
        // each win is multiplied and the total is paid on the last spin
        assertEquals(paid[0], machine.getLastWin());
        // With multiplier 3 applied to each win, the total must divide by 3.
        assertEquals(0, paid[0] % 3);
        Phone.press(Phone.FIRE);
        slot.awaitSelected("spinButton");
        // Only collect adds the total to the credits, and the session info must then agree with
        // the machine.
        assertEquals(credits + paid[0], machine.getCredits());
        assertEquals(machine.getCredits(), info.getCredits());
    }
}
