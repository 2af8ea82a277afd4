/*
 * Checks that the loaded configuration shapes a fresh fruit machine, and that ImageTransformer
 * darkens a mirrored copy to a quarter brightness. The first test reads the machine's fields
 * through Phone.get and compares the prize table with the raw PRIZES string from FsmResources. The
 * second test builds a one-pixel image and reads both pixels of the result.
 */
package com.ixnetia.games.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.logic.Machine;

public class ResourcesTest {

    @Test
    public void configGivesTheMachineItsReelsSymbolsAndPrizeTable() throws Exception {
        Phone.start(null);
        ResourceLoader resources = FsmResources.getInstance();
        Object machine = Machine.fresh();
        assertEquals(5, ((Integer) Phone.get(machine, "reels")).intValue());
        assertEquals(15, ((Integer) Phone.get(machine, "symbolCount")).intValue());

        // every pattern of the prize table names one symbol (or -1) per reel, and pays a number
        // or the jackpot
        Vector patterns = (Vector) Phone.get(machine, "prizePatterns");
        Vector prizes = (Vector) Phone.get(machine, "prizeValues");
        int groups = 0;
        // Each '/' in PRIZES counts as one prize group, and there must be exactly one pattern per
        // group.
        for (int i = resources.getString("PRIZES").indexOf('/'); i != -1; i = resources.getString("PRIZES").indexOf('/', i + 1)) {
            groups++;
        }
        assertEquals(groups, patterns.size());
        for (int i = 0; i < patterns.size(); i++) {
            Vector pattern = (Vector) patterns.elementAt(i);
            assertEquals(5, pattern.size());
            for (int j = 0; j < 5; j++) {
                int symbol = Integer.parseInt((String) pattern.elementAt(j));
                // -1 accepts any symbol; every other entry must be one of the 15 symbols, 0 to 14.
                assertTrue(symbol >= -1 && symbol < 15);
            }
            String prize = (String) prizes.elementAt(i);
            assertTrue(prize.equals("Jackpot") || Long.parseLong(prize) > 0);
        }
    }

    @Test
    public void theDarkenedCopyBelowTheImageIsAQuarterAsBright() throws Exception {
        Phone.start(null);
        Image source = Image.createRGBImage(new int[] { 0xFF8040 }, 1, 1, false);
        // The result is read as one pixel wide and two tall: the source pixel on top, the darkened
        // copy below.
        Image result = ImageTransformer.getInstance().darkenImage(source, ImageTransformer.MODE_MIRROR_RIGHT);
        int[] rgb = new int[2];
        result.getRGB(rgb, 0, 1, 0, 0, 1, 2);
        assertEquals(0xFF8040, rgb[0] & 0xFFFFFF);
        // Each channel is divided by four and rounded down: 0xFF gives 0x3F, 0x80 gives 0x20 and
        // 0x40 gives 0x10; alpha is masked off.
        assertEquals(0x3F2010, rgb[1] & 0xFFFFFF);
    }
}
