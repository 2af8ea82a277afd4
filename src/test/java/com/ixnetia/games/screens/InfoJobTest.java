/*
 * Walks the game from its start to InfoScreen by simulated key presses, then checks scrolling,
 * paging between its four entries and leaving. Each assertion relies on the state earlier presses
 * left, so the steps run in a fixed order; the header text read by title is compared with the
 * entry labels, and the third entry with Machine's prize data.
 */
package com.ixnetia.games.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.screens.MainMenuScreen;
import com.ixnetia.games.logic.Machine;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.framework.ScreenView;
import com.ixnetia.mga.common.ui.util.TextLabel;

public class InfoJobTest {

    /**
     * Casts the value found under "title" to TextLabel, so the test fails with a
     * ClassCastException if the header is another control.
     */
    static String title(ScreenView info) throws Exception {
        return ((TextLabel) Phone.get(info, "title")).getText();
    }

    @Test
    public void pagesThroughTheEntriesAndGoesBack() throws Exception {
        // Two LEFT presses and then FIRE, from the state startGame leaves, must open InfoScreen;
        // awaitScreen below waits for it.
        Phone.startGame();
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        ScreenView info = Phone.awaitScreen(InfoScreen.class);
        Vector labels = (Vector) Phone.get(info, "entryLabels");
        Vector entries = (Vector) Phone.get(info, "entries");
        assertEquals(4, entries.size());
        assertEquals(labels.elementAt(0), title(info));

        // the manual is longer than the panel: left scrolls it down a step
        Control manual = (Control) entries.elementAt(0);
        int top = manual.getY();
        Phone.press(Phone.LEFT);
        assertTrue(manual.getY() < top);

        // down and up change the entry, and the header names it
        Phone.press(Phone.DOWN);
        // From entry 0, two DOWN presses reach entry 2 and one UP returns to entry 1, with the
        // header renamed after each move.
        Phone.press(Phone.DOWN);
        assertEquals(labels.elementAt(2), title(info));
        Phone.press(Phone.UP);
        assertEquals(labels.elementAt(1), title(info));

        // the prize table holds the patterns and prizes that the machine pays
        Vector groups = (Vector) Phone.get(entries.elementAt(2), "groups");
        Vector patterns = (Vector) Phone.get(Machine.get(), "prizePatterns");
        Vector prizes = (Vector) Phone.get(Machine.get(), "prizeValues");
        // The sizes are compared first so that index i is valid in all three vectors inside the
        // loop.
        assertEquals(patterns.size(), groups.size());
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(patterns.elementAt(i), Phone.get(groups.elementAt(i), "items"));
            assertEquals(prizes.elementAt(i), Phone.get(groups.elementAt(i), "title"));
        }

        Phone.press(Phone.POUND);
        Phone.awaitScreen(MainMenuScreen.class);
    }
}
