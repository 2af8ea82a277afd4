/*
 * Full-screen progress view built with the base constructor that has no settings: each paint fills
 * the background white and draws a SegmentBar centred across the screen, 10 pixels above the
 * bottom edge.
 */
package com.ixnetia.core.screens;

import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.controls.SegmentBar;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends BaseScreen {
	private SegmentBar progressBar;

    public LoadingScreen(Canvas canvas, LayoutListener listener) {
        super(canvas, listener);
        TiledSprite progressSprite = new TiledSprite(resources.getImage("/res/icons/controls/progressbar.png"), 2, 2);

        this.progressBar = new SegmentBar(progressSprite, device.getHeight() - 20);
        this.progressBar.setFocused(true);
    }

    /**
     * The base onResume is never called from this override.
     */
    public final void onResume() {
    }

    public final void paint(Graphics g) {
        PlatformDevice.setDrawColor(g, 0xFFFFFF);
        device.fillScaledRect(g, 0, 0, device.getHeight(), device.getWidth());
        // Length and position are recomputed on every paint from the current device size, so the
        // bar follows size changes without being rebuilt.
        progressBar.setLength(device.getHeight() - 20);
        progressBar.setPosition((device.getHeight() - progressBar.getWidth()) / 2, device.getWidth() - progressBar.getHeight() - 10);
        progressBar.paint(g);
    }

}
