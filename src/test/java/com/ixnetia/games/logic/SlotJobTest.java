/*
 * Plays a whole slot session on the emulated phone. It covers a seeded winning spin and collect, a
 * stake step with a round trip through the main menu, and a max-bet press once the balance has run
 * out. After each step it checks that the machine, the simulated server, and the GameInfo session
 * agree on credits. It also checks that the reply state carries the grid as its header, the win,
 * and the winning cells as its body.
 */
package com.ixnetia.games.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.info.SessionInfo;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.games.fsm.GameScreen;
import com.ixnetia.games.info.GameInfo;

public class SlotJobTest {

    static byte[] bytes(Vector v) {
        byte[] b = new byte[v.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = ((Byte) v.elementAt(i)).byteValue();
        }
        return b;
    }

    @Test
    public void startSpinWinAndCollect() throws Exception {
        Slot slot = Slot.open();
        SessionInfo info = GameInfo.getInstance();
        FruitMachine machine = Machine.get();
        assertEquals(machine.getCredits(), info.getCredits());

        long before = machine.getCredits();
        int stake = slot.stake();
        slot.spinToWin();
        long win = machine.getLastWin();
        assertTrue(win > 0);
        // Stake per line times lines leaves at the spin, and the win is not yet in the credits.
        assertEquals(before - stake * slot.lines(), machine.getCredits());
        assertEquals(machine.getCredits(), info.getCredits());
        assertArrayEquals(bytes(machine.getGrid()), info.getCurrentState().getHeader().getData());
        assertEquals(win, info.getCurrentState().getWin());
        // the reply's winning cells are those of one evaluation of the lines
        FruitMachine trial = Machine.fresh();
        // A fresh machine with the same bet and lines re-evaluates the shown grid, and its winning
        // cells must equal the reply body.
        trial.bet = machine.getBet();
        trial.activeLines = machine.getActiveLines();
        FruitMachineTest.evaluate(trial, machine.getGrid());
        assertArrayEquals(bytes(trial.getWinningCells()), info.getCurrentState().getBody());

        Phone.press(Phone.FIRE);
        slot.awaitSelected("spinButton");
        assertEquals(before - stake * slot.lines() + win, machine.getCredits());
        assertEquals(machine.getCredits(), info.getCredits());

        // '*' steps the stake; menu goes home, and Play resumes the session without a new start
        // (a start would reset the stake to the first nominal)
        Phone.press(Phone.STAR);
        int stepped = slot.stake();
        assertTrue(stepped > stake);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.awaitScreen(MainMenuScreen.class);
        Phone.press(Phone.FIRE);
        Phone.awaitScreen(GameScreen.class);
        slot.awaitSelected("spinButton");
        // The pause leaves time for any start command to arrive and reset the stake before the
        // stake is compared.
        Thread.sleep(1500);
        assertEquals(stepped, slot.stake());
        assertEquals(machine.getCredits(), info.getCredits());

        // a lost spin of the whole balance leaves it below the smallest bet level; then max bet
        // stakes the lowest nominal on the first level
        final int lastStake = slot.stake();
        final byte lines = slot.lines();
        // Credits are set to exactly one spin's stake, and the seed chosen loses it without the
        // bonus, so the balance ends at 0.
        machine.credits = lastStake * lines;
        Machine.seedFor(t -> {
            t.placeBet(lastStake, lines, (byte) 0);
            return t.getLastWin() == 0 && !t.isBonusActive();
        });
        Phone.press(Phone.FIRE);
        slot.awaitSelected("spinButton");
        assertEquals(0, info.getCredits());
        int spins = machine.getSpinCount();
        // UP reaches max bet; with no credits it still spins once, at bet 1 on 1 line, as the spin
        // count and the bet show.
        Phone.press(Phone.UP);
        slot.awaitSelected("maxBetButton");
        Phone.press(Phone.FIRE);
        slot.awaitSelected("spinButton");
        assertEquals(spins + 1, machine.getSpinCount());
        assertEquals(1, machine.getBet());
        assertEquals(1, machine.getActiveLines());
    }
}
