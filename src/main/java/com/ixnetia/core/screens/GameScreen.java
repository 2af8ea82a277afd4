/*
 * Base for the game view. It steps currentStage through the level's nominal values, bounded by
 * maxStage, and turns a time value into one of several stage codes by comparing it with the
 * record's win. The left soft key calls advanceStage, while the left and right arrows call the
 * subclass's button selectors and then repaint. Subclasses supply the reaction to a stage change
 * and to button moves, and must set record before stageFor is used.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.ui.controls.ControlListener;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.framework.ScreenView;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class GameScreen extends ScreenView implements ControlListener {	    
	protected ResourceLoader resources;
    /**
     * While this is true, advanceStage changes nothing and returns false.
     */
    protected boolean locked;
    protected long maxStage;
    protected int currentStage;
    protected GameInfo levelInfo;
    protected ObjectRecord record;
    protected byte[] payload;
    protected Settings gameInfo;

    public GameScreen(Settings gameInfo, GameInfo levelInfo, Canvas canvas, LayoutListener listener) {
        super(canvas, listener);
        new Vector();
        this.gameInfo = gameInfo;
        this.levelInfo = levelInfo;
        this.resources = FsmResources.getInstance();
        resources.getCharSet("BLUE_CHARSET");
        resources.getCharSet("BLACK_CHARSET");
        resources.getCharSet("RED_CHARSET");
        this.zOrder = 0;
    }

    protected final boolean isUnlocked(int requestedStage) {
        // The bound is inclusive: a stage equal to maxStage counts as unlocked.
        if (requestedStage <= maxStage) {
            return true;
        } else {
            return false;
        }
    }

    protected abstract void onStageChanged();

    protected abstract void selectNextButton();

    protected abstract void selectPreviousButton();

    public final boolean isModal() {
        return true;
    }

    public void onKeyReleased(int keyCode, int action) {
    }

    public void onKeyPressed(int keyCode, int action) {
        if (device.isLeftSoftKey(keyCode)) {
            advanceStage();
            return;
        }

        // Only the LEFT and RIGHT game actions are handled; any other key press has no effect.
        switch (action) {
            case Canvas.LEFT:
                selectPreviousButton();
                canvas.repaint();
                break;
            case Canvas.RIGHT:
                selectNextButton();
                canvas.repaint();
        }
    }

    // switches to the next nominal, wrapping to the first one past the maximum
    protected boolean advanceStage() {
        if (locked) {
            return false;
        }
        // If currentStage is not among the nominals, newStage stays the same; when that value is
        // within maxStage, onStageChanged still runs and true is returned.
        int newStage = currentStage;
        for (int i = 0; i < levelInfo.getNominals().length; i++) {
            if (currentStage == levelInfo.getNominals()[i]) {
                // Example: with nominals {10, 20, 50} and maxStage 20, starting from 10 gives 20;
                // from 20 the next value is 50, which is above maxStage, so the stage wraps to 10.
                newStage = levelInfo.getNominals()[Math.abs((i + 1) % levelInfo.getNominals().length)];
                if (newStage > maxStage) {
                    newStage = levelInfo.getNominals()[0];
                }
                break;
            }
        }
        // The wrapped first nominal can still exceed maxStage, in which case nothing changes and
        // false is returned.
        if (isUnlocked(newStage)) {
            currentStage = newStage;
            onStageChanged();
            return true;
        }
        return false;
    }

    protected final boolean isValidStage() {
        // True only for the five codes that stageFor returns for non-negative times; 250 and any
        // other value fail.
        if (zOrder == 751 || zOrder == 501 || zOrder == 301 || zOrder == 201 || zOrder == 101) {
            return true;
        } else {
            return false;
        }
    }

    protected final int stageFor(long time) {
        int stage = 0;
        // The stage falls as time gets further below the record win: 751, 501, 301, 201,
        // then 101 for anything else non-negative.
        if (time == record.getWin()) {
            stage = 751;
        } else if (time == record.getWin() - 1) {
            stage = 501;
        } else if (time == record.getWin() - 2) {
            stage = 301;
        } else if (time == record.getWin() - 3) {
            stage = 201;
        } else if (time >= 0) {
            stage = 101;
        } else {
            stage = 250;
        }

        return stage;
    }
}
