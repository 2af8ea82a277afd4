package com.ixnetia.games.logic;

import java.lang.reflect.Constructor;
import java.util.Random;

/**
 * Test helper: finds the seed that makes the simulated server's next draw come out as wanted, by
 * playing it on a second machine first, and puts that seed into the program's machine.
 */
public final class Machine {

    public interface Play {
        /**
         * Plays on the trial machine; returns whether the outcome is the one wanted.
         */
        boolean wanted(FruitMachine trial);
    }

    private Machine() {
    }

    /**
     * This is the program's shared machine.
     */
    public static FruitMachine get() {
        return FruitMachine.getInstance();
    }

    /**
     * A new machine, separate from the shared one, for trial plays.
     */
    public static FruitMachine fresh() throws Exception {
        Constructor c = FruitMachine.class.getDeclaredConstructor(new Class[0]);
        c.setAccessible(true);
        return (FruitMachine) c.newInstance(new Object[0]);
    }

    /**
     * Each seed is tried on a new machine. The shared machine then repeats the trial's draws only
     * if the program plays the same steps in the same order.
     */
    public static void seedFor(Play play) throws Exception {
        for (long seed = 0; seed < 100000; seed++) {
            FruitMachine trial = fresh();
            trial.random = new Random(seed);
            if (play.wanted(trial)) {
                get().random = new Random(seed);
                return;
            }
        }
        // Fails after seeds 0 to 99999.
        throw new AssertionError("no seed gives that outcome");
    }

    /**
     * Seeds the next spin of stake per line and lines: a win, or the bonus.
     */
    public static void seedSpin(final int stake, final byte lines, final boolean bonus) throws Exception {
        seedFor(new Play() {
            public boolean wanted(FruitMachine trial) {
                trial.placeBet(stake, lines, (byte) 0);
                // A win seed also has to keep the bonus from starting.
                return bonus ? trial.isBonusActive() : trial.getLastWin() > 0 && !trial.isBonusActive();
            }
        });
    }

    /**
     * Seeds the next red (0) or black (1) guess to win or lose.
     */
    public static void seedGamble(final byte guess, final boolean win) throws Exception {
        seedFor(new Play() {
            public boolean wanted(FruitMachine trial) {
                // A last win of 1 makes a won guess nonzero and a lost guess zero.
                trial.lastWin = 1;
                trial.gamble(guess);
                return (trial.getLastWin() > 0) == win;
            }
        });
    }
}
