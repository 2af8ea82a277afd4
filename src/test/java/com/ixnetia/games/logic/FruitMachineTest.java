/*
 * Unit-tests the fruit machine's rules on fresh instances built by reflection: line evaluation
 * against the prize table, wilds, the bonus trigger, the gamble, the pick board, free spins and
 * credits. Tests either set the grid and prize table by hand and call evaluateLines, or fix the
 * machine's Random. find tries seeds from 0 upward and returns the first machine whose play came
 * out as wanted, with its state after that play. The grid is a Vector of 15 Bytes, row by row,
 * five cells per row: top row 0 to 4, middle 5 to 9, bottom 10 to 14.
 */
package com.ixnetia.games.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixnetia.Phone;

public class FruitMachineTest {

    @BeforeClass
    public static void emulator() throws Exception {
        Phone.start(null);
    }

    static Vector bytes(int... values) {
        Vector v = new Vector();
        for (int x : values) {
            v.addElement(new Byte((byte) x));
        }
        return v;
    }

    /** The indexes of the cells holding the symbol. */
    static Vector cells(Vector grid, int symbol) {
        Vector found = new Vector();
        for (int i = 0; i < grid.size(); i++) {
            if (((Byte) grid.elementAt(i)).byteValue() == symbol) {
                found.addElement(new Byte((byte) i));
            }
        }
        return found;
    }

    /** Replaces the prize table with entries "pattern+prize", as in PRIZES. */
    static void prizes(FruitMachine m, String... entries) {
        // Each entry is split at '+', so "0,0,0,-1,-1+5" gives the pattern [0,0,0,-1,-1] paying 5;
        // symbols and prize both stay Strings, as the machine stores them.
        m.prizePatterns = new Vector();
        m.prizeValues = new Vector();
        for (String e : entries) {
            String[] p = e.split("\\+");
            m.prizePatterns.addElement(new Vector(Arrays.asList(p[0].split(","))));
            m.prizeValues.addElement(p[1]);
        }
    }

    /** The first fresh machine, over seeds 0, 1, 2..., whose play comes out as wanted. */
    static FruitMachine find(Machine.Play play) throws Exception {
        // Seeds are tried in order, so a given play always finds the same machine; 100000 tries
        // bound the search.
        for (long seed = 0; seed < 100000; seed++) {
            FruitMachine m = Machine.fresh();
            m.random = new Random(seed);
            if (play.wanted(m)) {
                return m;
            }
        }
        throw new AssertionError("no seed gives that outcome");
    }

    static long evaluate(FruitMachine m, Vector grid) {
        m.grid = grid;
        m.winningCells = new Vector(); // as placeBet does
        m.evaluateLines();
        return m.getLastWin();
    }

    @Test
    public void firstMatchingPatternPaysPrizeTimesBetAndJackpotUnscaled() throws Exception {
        FruitMachine m = Machine.fresh();
        prizes(m, "0,0,0,-1,-1+5", "0,0,0,0,0+100", "1,1,1,1,1+Jackpot");
        m.bet = 3;
        m.activeLines = 3; // lines 0, 1, 2: the middle, top and bottom rows
        long win = evaluate(m, bytes(
                2, 2, 2, 2, 2, // top: the jackpot, not times the bet
                1, 1, 1, 1, 1, // middle: the first pattern, 5 not 100
                1, 1, 1, 7, 9)); // bottom: -1 takes any symbol
        // Both the middle row of 1s and the bottom row 1,1,1,7,9 match the first pattern, each
        // paying 5 times bet 3, or 15. The all-zero pattern that would pay 100 is never reached.
        // The top row of 2s adds the jackpot unscaled. In these grids, pattern value 0 matches
        // symbol 1, and pattern value 1 matches symbol 2.
        assertEquals(5 * 3 + m.getJackpot() + 5 * 3, win);
        assertEquals(bytes(0, 1, 2), m.getWinningLines());
        // Cells come line by line in line order, and only cells under a concrete pattern symbol
        // count. The middle line gives 5, 6, 7 but not its -1 cells; the jackpot line gives 0 to
        // 4; the bottom line gives 10, 11, 12.
        assertEquals(bytes(5, 6, 7, 0, 1, 2, 3, 4, 10, 11, 12), m.getWinningCells());
    }

    @Test
    public void wildMatchesOnlyOnTheInnerReels() throws Exception {
        FruitMachine m = Machine.fresh();
        prizes(m, "0,0,0,0,0+100");
        m.bet = 1;
        m.activeLines = 1; // the middle row
        // The middle row 1,15,15,15,1 pays 100 with all five cells winning, so 15 stands in for
        // symbol 1 on reels two to four. With 15 on the first or the last reel, the line pays
        // nothing.
        assertEquals(100, evaluate(m, bytes(4, 4, 4, 4, 4, 1, 15, 15, 15, 1, 4, 4, 4, 4, 4)));
        assertEquals(bytes(5, 6, 7, 8, 9), m.getWinningCells());
        assertEquals(0, evaluate(m, bytes(4, 4, 4, 4, 4, 15, 1, 1, 1, 1, 4, 4, 4, 4, 4)));
        assertEquals(0, evaluate(m, bytes(4, 4, 4, 4, 4, 1, 1, 1, 1, 15, 4, 4, 4, 4, 4)));
    }

    /** A 20-line spin that has a line win and that many bonus symbols (12). */
    static boolean lineWinWithBonusSymbols(FruitMachine t, int count) {
        t.placeBet(1, (byte) 20, (byte) 0);
        return !t.getWinningLines().isEmpty() && cells(t.getGrid(), 12).size() == count;
    }

    @Test
    public void threeBonusSymbolsStartTheBonusInPlaceOfTheLineWin() throws Exception {
        // The first seed with both a line win and three bonus symbols starts the bonus. Its
        // winning cells are the bonus symbols' cells, not the line's.
        FruitMachine three = find(t -> lineWinWithBonusSymbols(t, 3));
        assertTrue(three.isBonusActive());
        assertEquals(cells(three.getGrid(), 12), three.getWinningCells());

        FruitMachine two = find(t -> lineWinWithBonusSymbols(t, 2));
        assertFalse(two.isBonusActive());
    }

    static long gamble(byte guess) throws Exception {
        FruitMachine m = Machine.fresh();
        m.random = new Random(7);
        m.lastWin = 40;
        m.gamble(guess);
        return m.getLastWin();
    }

    @Test
    public void gambleDoublesOnTheDrawnHalfAndLosesOtherwise() throws Exception {
        // The expected result comes from the same seed: the first nextInt of Random(7) gives a
        // card from 0 to 51, and card / 26 names the winning half.
        int drawn = Math.abs(new Random(7).nextInt()) % 52; // the machine's hidden card
        byte half = (byte) (drawn / 26); // 0 red, 1 black
        // A right guess doubles the win of 40 to 80, and the wrong half ends at 0.
        assertEquals(80, gamble(half));
        assertEquals(0, gamble((byte) (1 - half)));
    }

    @Test
    public void picksAddSpinsAndMultiplierUntilTheMouseFillsTheBoard() throws Exception {
        FruitMachine m = Machine.fresh();
        m.random = new Random(20); // picks kinds 3, 3, 2, 2, then 1
        int spins = 0, multiplier = 1, kind = 0;
        // Cells 0, 1, 2 and on are picked until a kind-1 cell, the mouse. Kind 2 adds two free
        // spins and kind 3 raises the multiplier by two. With this seed, kinds 3, 3, 2, 2 give
        // multiplier 5 and 4 spins before the mouse.
        for (byte cell = 0; kind != 1; cell++) {
            assertFalse(m.isFinished());
            m.placeSymbol(cell);
            kind = ((Byte) m.getBonusGrid().elementAt(cell)).byteValue();
            spins += kind == 2 ? 2 : 0;
            multiplier += kind == 3 ? 2 : 0;
            assertEquals(spins, m.getFreeSpins());
            assertEquals(multiplier, m.getMultiplier());
        }
        assertTrue("the seed picks kinds 2 and 3 first", spins > 0 && multiplier > 1);
        assertTrue(m.isFinished());
        // Once the mouse is found the whole board is revealed, with three cells of each kind.
        for (int k = 1; k <= 3; k++) {
            assertEquals(3, cells(m.getBonusGrid(), k).size());
        }
    }

    @Test
    public void freeSpinsPayTheMultipliedTotalOnTheLastSpin() throws Exception {
        // The trial plays the whole pick game, so the machine returned already holds at least 4
        // free spins and a multiplier of 3 or more.
        FruitMachine m = find(t -> {
            for (byte cell = 0; !t.isFinished(); cell++) {
                t.placeSymbol(cell);
            }
            return t.getFreeSpins() >= 4 && t.getMultiplier() >= 3; // a running total shows by spin 2
        });
        String[] table = new String[15];
        for (int s = 0; s < 15; s++) {
            // Entry s matches symbol s+1 on the first reel and pays s+1, so a line wins the symbol
            // in cell 5 times the bet.
            table[s] = s + ",-1,-1,-1,-1+" + (s + 1); // pays the first symbol times the bet
        }
        prizes(m, table);
        m.bet = 2;
        m.activeLines = 1;
        int multiplier = m.getMultiplier();
        long total = 0;
        // Each spin uses up one free spin. Until the last, getLastWin gives that spin's multiplied
        // win, and on the last it gives the running total. For example, multiplier 3, bet 2 and
        // first symbols 4 then 6 give wins of 24 and 36, and the last spin reports 60.
        for (int left = m.getFreeSpins() - 1; left >= 0; left--) {
            m.spin();
            long win = multiplier * 2 * ((Byte) m.getGrid().elementAt(5)).byteValue();
            total += win;
            assertEquals(left, m.getFreeSpins());
            assertEquals(left > 0 ? win : total, m.getLastWin());
        }
    }

    @Test
    public void stakeLeavesAtTheBetAndTheWinEntersOnCollect() throws Exception {
        // Uses the program's singleton machine, seeded for a win without the bonus.
        FruitMachine m = Machine.get();
        long before = m.getCredits();
        Machine.seedSpin(10, (byte) 5, false);
        m.placeBet(10, (byte) 5, (byte) 0);
        long win = m.getLastWin();
        assertTrue(win > 0);
        // Stake 10 on 5 lines takes 50 at the bet, and the win only arrives with collectWin.
        assertEquals(before - 50, m.getCredits());
        m.collectWin();
        assertEquals(before - 50 + win, m.getCredits());
    }
}
