package com.ixnetia.core.screens;

import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.ItemContainer;

import java.util.Vector;

/**
 * Lays the controls out top to bottom in the panel. Content that fits is centred; taller content
 * starts at the top and is paged by half a panel with scrollUp and scrollDown.
 */
public final class ScrollLayout implements ItemContainer {
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int contentHeight;
    /**
     * How far the content is moved up, 0 or less.
     */
    private int offset;

    public final void layOut(Vector v, int x, int y, int width, int height) {
        left = x;
        top = y;
        panelWidth = width;
        panelHeight = height;
        // Every layout starts at the top, so a new page does not keep the last one's scroll.
        offset = 0;
        contentHeight = 0;
        for (int i = 0; i < v.size(); i++) {
            contentHeight += ((Control) v.elementAt(i)).getHeight();
        }
        placeItems(v);
    }

    private final void placeItems(Vector v) {
        // Content that fits is centred: a 200 panel with 120 of content starts 40 below top.
        int y = top + (isScrollable() ? offset : (panelHeight - contentHeight) / 2);
        for (int i = 0; i < v.size(); i++) {
            Control c = (Control) v.elementAt(i);
            // Each control is centred across the panel by its own width.
            c.setPosition(left + (panelWidth - c.getWidth()) / 2, y);
            y += c.getHeight();
        }
    }

    public final void scrollUp(Vector v) {
        // Moves half a panel toward the top, never past 0: offset -150 in a 200 panel gives -50.
        offset = Math.min(0, offset + panelHeight / 2);
        placeItems(v);
    }

    public final void scrollDown(Vector v) {
        // Stops where the content's bottom meets the panel's: panel 200, content 500 stops at
        // -300. When content fits this can exceed 0, but placeItems then centres instead.
        offset = Math.max(panelHeight - contentHeight, offset - panelHeight / 2);
        placeItems(v);
    }

    /**
     * The height of the scroll thumb: the share of the content that the panel shows.
     */
    public final int getThumbHeight() {
        // Panel 200, content 500 gives a thumb of 80.
        return isScrollable() ? panelHeight * panelHeight / contentHeight : panelHeight;
    }

    /**
     * The screen y of the scroll thumb.
     */
    public final int getThumbY() {
        // Offset -300, content 500, panel 200 moves the thumb 120 down, so the 80 thumb ends at
        // the track's end.
        return isScrollable() ? top - offset * panelHeight / contentHeight : top;
    }

    /**
     * True while the content is taller than the panel and so scrolls.
     */
    public final boolean isScrollable() {
        return contentHeight > panelHeight;
    }
}
