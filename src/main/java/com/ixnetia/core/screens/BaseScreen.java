/*
 * Base for full-screen views: it clears the background to white when asked and manages one message
 * box drawn above the container's controls. All screens read images, glyph sets and strings from
 * the single static FsmResources instance. showMessage remembers which control had focus, lists
 * the box and focuses it; closeMessage removes the box and gives focus to the target passed in,
 * else the remembered control, else the first item. onStart and markDirty set needsRepaint, so the
 * next paint fills the background once before the controls draw.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.info.Settings;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.ControlContainer;
import com.ixnetia.mga.common.ui.controls.ControlListener;
import com.ixnetia.mga.common.ui.controls.MessageBox;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.GlyphSprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends ControlContainer implements ControlListener {
    protected boolean needsRepaint;
    protected Settings info;
    protected MessageBox messageBox;
    private TiledSprite pointer;
    /**
     * The control that had focus before the message box took it; closeMessage falls back to it
     * when no target is given.
     */
    private Control previousControl;
    protected static final ResourceLoader resources = FsmResources.getInstance();

    public BaseScreen(Settings info, Canvas canvas, LayoutListener listener) {
        super(new ScrollLayout(), canvas, listener);
        initLayout();
        this.info = info;

        this.pointer = new TiledSprite(resources.getImage("/res/icons/controls/pointers.png"), 1, 2);
        new TiledSprite(resources.getImage("/res/icons/controls/progressbar.png"), 2, 2);

        TiledSprite messageIcons = new TiledSprite(resources.getImage("/res/icons/controls/msgboxicons.png"), 1, 3);
        TiledSprite defaultButton = new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1);
        this.messageBox = new MessageBox(resources.getSound("beeper"),
                messageIcons, defaultButton,
                getBlackCharset(), getRedCharset(), resources.getCharSet("BIG_CHARSET"),
                resources.getString("OK_ENTRY"), resources.getString("CANCEL_ENTRY"), this);

        this.zOrder = 300;

    }

    /**
     * This constructor sets neither info nor messageBox, so both stay null and showMessage must
     * not be called on a screen built this way.
     */
    public BaseScreen(Canvas canvas, LayoutListener root) {
        super(new ScrollLayout(), canvas, root);
        initLayout();
        this.zOrder = 300;
    }

    protected void initLayout() {
        // The panel gets device.getHeight() as its first size argument and device.getWidth() as
        // its second, the same order paint uses for the clip and the fill.
        this.panel = new Widget(device.getHeight(), device.getWidth());
        this.panel.setPosition(0, 0);
        this.scrollTrack = new Widget();
    }

    protected final GlyphSprite getBlueCharset() {
        return resources.getCharSet("BLUE_CHARSET");
    }

    protected final GlyphSprite getBlackCharset() {
        return resources.getCharSet("BLACK_CHARSET");
    }

    protected final GlyphSprite getRedCharset() {
        return resources.getCharSet("RED_CHARSET");
    }

    protected final TiledSprite getPointer() {
        return this.pointer;
    }

    public void paint(Graphics g) {
        // The flag is cleared before drawing, so the white fill runs once per dirty mark instead
        // of on every frame; the container's paint then draws the controls over it.
        if (this.needsRepaint) {
            this.needsRepaint = false;
            PlatformDevice.setDrawColor(g, 0xFFFFFF);
            device.setScaledClip(g, 0, 0, device.getHeight(), device.getWidth());
            device.fillScaledRect(g, 0, 0, device.getHeight(), device.getWidth());
        }
        super.paint(g);
    }

    public void onStart() {
        this.needsRepaint = true;
        super.onStart();
    }

    public void markDirty() {
        this.needsRepaint = true;
        super.markDirty();
    }

    protected final void showMessage(String text, int buttons) {
        // Every listed control is refreshed and unfocused, so that only the message box shows
        // focus.
        for (int i = 0; i < this.items.size(); i++) {
            Object obj = items.elementAt(i);
            if (obj instanceof Control) {
                ((Control) obj).refresh();
                ((Control) obj).setFocused(false);
            }
        }

        // This is skipped when the box already has focus, so a message shown over another still
        // returns focus to the control that was active before the first one.
        if (this.focusedControl != messageBox) {
            this.previousControl = this.focusedControl;
        }
        this.focusedControl = messageBox;
        messageBox.show(buttons, text, info.isSoundOn());
        // A message shown over another reuses the box that is already listed.
        if (!this.items.contains(messageBox)) {
            this.items.addElement(messageBox);
        }
        messageBox.setFocused(true);
        canvas.repaint();
    }

    public void closeMessage(Control target) {
        messageBox.setFocused(false);
        items.removeElement(messageBox);
        markDirty();

        // Unlike the loop in showMessage, this cast is unchecked, so every remaining item must be
        // a Control.
        for (int i = 0; i < items.size(); i++) {
            ((Control) items.elementAt(i)).setFocused(false);
        }

        // A null target means restoring the control that showMessage saved.
        if (target == null) {
            target = previousControl;
        }

        // The chosen control must still be listed, otherwise the first item gets focus; with no
        // items left, focusedControl keeps pointing at the removed message box.
        if (target != null && items.contains(target)) {
            this.focusedControl = target;
            focusedControl.setFocused(true);
        } else if (items.size() > 0) {
            this.focusedControl = (Control) this.items.elementAt(0);
            focusedControl.setFocused(true);
        }
    }
}
