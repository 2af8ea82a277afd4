package com.ixnetia.core.screens;

import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.ItemContainer;

import java.util.Vector;

/**
 * Lays the controls out top to bottom in the panel. Content that fits is centred; taller content
 * starts at the top and is paged by half a panel with setItems (up) and addItems (down).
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

    public final void drawItems(Vector v, int index, int firstLineY, int scrollHeight, int height) {
        left = index;
        top = firstLineY;
        panelWidth = scrollHeight;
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
        int y = top + (isEmpty() ? offset : (panelHeight - contentHeight) / 2);
        for (int i = 0; i < v.size(); i++) {
            Control c = (Control) v.elementAt(i);
            c.setPosition(left + (panelWidth - c.getWidth()) / 2, y);
            y += c.getHeight();
        }
    }

    public final void setItems(Vector v) {
        offset = Math.min(0, offset + panelHeight / 2);
        placeItems(v);
    }

    public final void addItems(Vector v) {
        offset = Math.max(panelHeight - contentHeight, offset - panelHeight / 2);
        placeItems(v);
    }

    /**
     * The height of the scroll thumb: the share of the content that the panel shows.
     */
    public final int getItemCount() {
        return isEmpty() ? panelHeight * panelHeight / contentHeight : panelHeight;
    }

    /**
     * The screen y of the scroll thumb.
     */
    public final int getSelectedIndex() {
        return isEmpty() ? top - offset * panelHeight / contentHeight : top;
    }

    /**
     * True while the content is taller than the panel and so scrolls.
     */
    public final boolean isEmpty() {
        return contentHeight > panelHeight;
    }
}
