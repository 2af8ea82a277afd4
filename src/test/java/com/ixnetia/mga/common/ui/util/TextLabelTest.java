package com.ixnetia.mga.common.ui.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.mga.common.locale.CharSetRegistry;
import com.ixnetia.mga.common.ui.primitives.Widget;

public class TextLabelTest {

    @Test
    public void wrapsAtASeparatorAndKeepsWordsWhole() throws Exception {
        Phone.start(null);
        Widget.device = new com.ixnetia.mga.common.device.MidpDevice(null);
        // The char set has to be registered before getCharSet can find it.
        CharSetRegistry.getInstance().register("CharSetData");
        GlyphSprite font = new GlyphSprite(CharSetRegistry.getInstance().getCharSet("CharSetData"), Image.createImage(90, 100));

        // 'a' and 'b' are 6 px wide: "aaaa bbbb" does not fit in 40 px, so it breaks after the space
        TextLabel label = new TextLabel(font, "aaaa bbbb", 40);
        // The space stays at the end of the first line.
        assertEquals(Arrays.asList(new String[] { "aaaa ", "bbbb" }), (Vector) Phone.get(label, "lines"));
        // The width is the requested 40 px, not the 30 px of the longest line.
        assertEquals(40, label.getWidth());
        assertEquals(2 * font.getHeight(), label.getHeight());

        // a word wider than the line is cut just before the character before the one that passes it
        label = new TextLabel(font, "aaaaaaaaa", 40);
        // Nine 'a' are 54 px. The seventh reaches 42 px and passes 40, so the cut comes before the
        // sixth, leaving 5 and 4.
        assertEquals(Arrays.asList(new String[] { "aaaaa", "aaaa" }), (Vector) Phone.get(label, "lines"));
    }
}
