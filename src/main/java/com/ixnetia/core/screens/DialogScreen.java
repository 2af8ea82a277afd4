/*
 * Builds a dialog from widgets at fixed offsets and redraws its chrome (header bar, title, bottom
 * frame, and the soft-button sprites with their labels) only while frameDirty is set. The base
 * constructor already calls initLayout through dynamic dispatch, so this constructor calls it a
 * second time before placing the buttons and labels relative to frame and headerBar. Start,
 * resume, scrolling, control changes, closing a message and markDirty all set frameDirty, and
 * paint clears it once the chrome has been drawn.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;
import com.ixnetia.mga.common.ui.util.TextLabel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out a bordered panel with a title bar, a scroll track on the right and a bottom frame
 * holding two soft-button labels.
 */
public class DialogScreen extends BaseScreen {
    protected TextLabel leftLabel;
    protected TextLabel rightLabel;
    protected TextLabel title;
    protected TiledSprite leftButton;
    protected TiledSprite rightButton;
    protected boolean frameDirty;
    protected Widget headerBar;
    /**
     * Bottom strip whose position anchors both soft-button sprites and both labels.
     */
    private Widget frame;

    public DialogScreen(String title, String left, String right, Settings settings, Canvas canvas, LayoutListener listener) {
        super(settings, canvas, listener);
        // This rebuilds panel, headerBar, frame and scrollTrack before the lines below read the
        // positions of frame and headerBar.
        initLayout();

        this.leftButton = new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1);
        leftButton.setPosition(this.frame.getX() + 2, this.frame.getY() + 1);
        leftButton.setIndex(0);

        this.rightButton = new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1);
        // The right button is placed so that its right edge meets the frame's right edge; it uses
        // leftButton's width because both sprites come from the same image with the same 2x1
        // tiling.
        rightButton.setPosition(this.frame.getX() + this.frame.getWidth() - leftButton.getWidth(), this.frame.getY() + 1);
        rightButton.setIndex(1);

        this.leftLabel = new TextLabel(resources.getCharSet("BLACK_CHARSET"), resources.getCharSet("RED_CHARSET"), left);
        // The left label starts 1 pixel past the left button's right edge, which lies at frame x +
        // 2 + button width.
        leftLabel.setPosition(this.frame.getX() + leftButton.getWidth() + 3, this.frame.getY() + 1);

        this.rightLabel = new TextLabel(resources.getCharSet("BLACK_CHARSET"), resources.getCharSet("RED_CHARSET"), right);
        // The right label's x is 2 pixels left of the right button's left edge, and setAlign(3) is
        // applied to this label only.
        rightLabel.setPosition(this.frame.getX() + this.frame.getWidth() - leftButton.getWidth() - 2, this.frame.getY() + 1);
        rightLabel.setAlign(3);

        this.title = new TextLabel(resources.getCharSet("RED_CHARSET"));
        this.title.setAlign(2);
        this.title.setText(title);
        this.title.setPosition(device.getHeight() / 2, this.headerBar.getY() + 2);
    }

    protected final void initLayout() {
        // The first size loses 10 on each side, and the second loses 2*25 plus 21. For example,
        // with getHeight() 176 and getWidth() 208 the panel is 156 by 137, placed at (10, 35).
        this.panel = new Widget(device.getHeight() - 2 * 10, device.getWidth() - 2 * 25 - 21, 0, 0xFFFFFF);
        this.panel.setPosition(10, 35);

        this.headerBar = new Widget(device.getHeight() - 2 * 10, 15, 0, 0xFFFFFF);
        this.headerBar.setPosition(10, 20);

        this.frame = new Widget(device.getHeight() - 2 * 10, 15, 0, 0xFFFFFF, true);
        // The frame's y is 35 + getWidth() - 72, which is 171 when getWidth() is 208.
        this.frame.setPosition(10, 35 + device.getWidth() - 72);

        this.scrollTrack = new Widget(6, panel.getHeight(), 0, 0xFFFFFF, true);
        // The track is 6 wide and ends at the right edge of the area the panel spans, at 10 +
        // (getHeight() - 20) - 6, which is 160 when getHeight() is 176.
        this.scrollTrack.setPosition(10 + device.getHeight() - 2 * 10 - 6, 35);
    }

    protected final int getContentWidth() {
        return panel.getWidth() - 15;
    }

    protected void paintContent(Graphics g) {
        // Frame, title and buttons are redrawn only when frameDirty is set, so every change in
        // state must set it.
        if (!this.frameDirty) {
            return;
        }
        this.panel.clipToBounds(g);


        headerBar.paint(g);
        title.paint(g);
    }

    protected final void paintButtons(Graphics g) {
        if (!this.frameDirty) {
            return;
        }
        this.frame.paint(g);
        // Empty label text hides the matching button as well, so passing "" for left or right
        // removes that soft button; getText() must not return null here.
        if (leftLabel.getText().length() > 0) {
            this.leftButton.paint(g);
            this.leftLabel.paint(g);
        }
        if (rightLabel.getText().length() > 0) {
            this.rightButton.paint(g);
            this.rightLabel.paint(g);
        }
    }

    public final void markDirty() {
        super.markDirty();
        this.frameDirty = true;
    }

    protected final void scrollPage(int keyCode) {
        this.frameDirty = true;
        super.scrollPage(keyCode);
    }

    public void onStart() {
        this.frameDirty = true;
        super.onStart();
    }

    public final void onResume() {
        this.frameDirty = true;
        super.onResume();
    }

    public final void closeMessage(Control target) {
        this.frameDirty = true;
        super.closeMessage(target);
    }

    // taps on the soft buttons act as the '*' and '#' keys
    public final void onPointerPressed(int x, int y) {
        // Button hits are tested before the base handler runs, so a tap on a button never reaches
        // the controls beneath it; the key press is sent with action -1.
        if (this.leftButton.contains(x, y)) {
            onKeyPressed(Canvas.KEY_STAR, -1);
        } else if (this.rightButton.contains(x, y)) {
            onKeyPressed(Canvas.KEY_POUND, -1);
        }
        else super.onPointerPressed(x, y);
    }

    public final void onControlChanged(Control ctrl, boolean action) {
        frameDirty = true;
        super.onControlChanged(ctrl, action);
    }

    public final void paint(Graphics g) {
        g.setStrokeStyle(Graphics.SOLID);
        super.paint(g);
        // Chrome is painted after the base paint, so it lies over the background and the controls.
        paintContent(g);
        paintButtons(g);
        // The flag is cleared only after both chrome painters have run, since each of them returns
        // early when it is false.
        this.frameDirty = false;
    }
}
