/*
 * Checks that a Button shows its pressed frame only until the next paint, and that a FIRE key
 * handled afterwards still reaches the listener, which counts calls in a one-slot array.
 */
package com.ixnetia.mga.common.ui.controls;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.ixnetia.Phone;
import com.ixnetia.mga.common.device.MidpDevice;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

public class ButtonTest {

    @Test
    public void thePressedFrameShowsForOnePaintAndTheReleaseStillFires() throws Exception {
        Phone.start(null);
        Widget.device = new MidpDevice(null);
        // An array slot lets the anonymous listener increment a count that the test can read
        // afterwards.
        final int[] fired = new int[1];
        Button button = new Button(new ControlListener() {
            public void onControlChanged(Control c, boolean changed) {
                fired[0]++;
            }
        }, new TiledSprite(Image.createImage(8, 2), 4, 1));
        button.setState(Button.STATE_ON);
        button.press();
        TiledSprite view = (TiledSprite) Phone.get(button, "view");
        assertEquals(Button.STATE_PRESSED, view.getIndex());
        button.paint(Image.createImage(8, 8).getGraphics());
        // One paint sets the frame back to STATE_ON, yet handleKey below still reports the release
        // to the listener.
        assertEquals(Button.STATE_ON, view.getIndex());
        assertEquals(0, button.handleKey(-5, Canvas.FIRE));
        assertEquals(1, fired[0]);
    }
}
