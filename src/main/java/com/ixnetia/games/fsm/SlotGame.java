/*
 * Runs the shared screen logic of the slot machine games. It builds the reels, meters, banners,
 * dialog and a bar of buttons, then moves through spin, win display, win counting and bonus
 * phases. The current phase is kept in zOrder, which is compared with the static state values and
 * with the literals 200 and 250. Key and control events set a pending command byte and send
 * commands through listener.onCommand. onUpdate and onStart read the reply back from levelInfo,
 * and applyOutcomeButtons turns the codes in its data into the buttons allowed next. repaint
 * advances the phases each time it runs, so spins, counting and the bonus banner only progress
 * while it is called.
 */
package com.ixnetia.games.fsm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.Settings;
import com.ixnetia.core.screens.GameScreen;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.device.SoundPlayer;
import com.ixnetia.mga.common.ui.controls.Button;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.MessageBox;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;

/**
 * Base game state for the slot machine screens
 */
public abstract class SlotGame extends GameScreen {
    /**
     * The countdown value captured in onStart when counting resumes; repaint scales its
     * per-repaint decrement from it, so larger wins count down in bigger steps.
     */
    protected int initialWin;
    protected static int symbolCount;
    /**
     * These static values name the phases stored in zOrder; countingState also multiplies the
     * count step in repaint.
     */
    protected static int countingState;
    protected static int pendingState;
    /**
     * Line multipliers cycled by the line button; betIndex points into this array and betLevel
     * holds the chosen entry.
     */
    protected static byte[] betLevels;
    protected static int reelCount;
    protected static int playingState;
    protected static int featureState;
    protected static int spinningState;

    /**
     * Divides the count step; larger values count the win more slowly
     */
    protected int countSpeed;

    /**
     * Set once the countdown reaches zero with the command done; repaint then finishes the collect
     * and restores the button bar.
     */
    protected boolean countingDone;

    /**
     * Taken from levelInfo.isIdle in onStart and cleared by onUpdate once an unheld command is
     * answered; while set, onUpdate replays the feature by tier and repaint shows no win after a
     * spin.
     */
    protected boolean inFeature;
    /**
     * Whether the dialog is currently being displayed
     */
    protected boolean dialogOpen;
    /**
     * Whether dismissing the dialog sends the pending command
     */
    protected boolean pendingResume;
    /**
     * Whether player interaction is allowed
     */
    protected boolean inputEnabled;

    /**
     * Index into betLevels; cycleBetLevel wraps it to 0 when the next level costs more than
     * maxStage.
     */
    protected int betIndex;

    protected byte betLevel;

    /**
     * The user's settings
     */
    protected Settings coreInfo;

    /**
     * Zero-based reel stops filled by onUpdate from the one-based header data; it must be
     * allocated before onUpdate runs.
     */
    protected int[] reelPositions;

    /**
     * Counts repaint calls while the reels spin; placeBet and resumeAfterMessage reset it.
     */
    protected int spinTicks;

    /**
     * The command this screen waits on or will send after a dialog: 40 after placeBet, 43 after
     * collect, 44 from resetRound, 103 from the menu or most dialog titles, 108 for bad
     * credentials and 112 for the bonus. It becomes 1 once counting ends. Key releases are ignored
     * while it is 43, and onUpdate leaves the bar alone while it is 40, 43, 44 or 112.
     */
    protected byte pendingCommand;

    /**
     * Displays the bet, credit and win amounts
     */
    protected SlotMeterPanel hud;

    /**
     * The slot animation canvas
     */
    protected RotatingFruitsPanel reels;

    protected LoadingBanner loadingBanner;

    /**
     * Holds the countdown, banners, meters and reels; paint draws it as one layer.
     */
    protected FreeSpinBackground freeSpinBackground;

    /**
     * For counting up/down
     */
    protected CountdownDisplay countdown;

    /**
     * Displays the loading banner
     */
    protected WaitBanner waitBanner;

    /**
     * Dialog used for messages
     */
    protected MessageBox messageBox;

    /**
     * The game subtype read from the resources
     */
    private int gameSubtype;

    protected Button betButton;

    protected Button lineButton;

    /**
     * Button used to bet the maximum amount possible
     */
    protected Button maxBetButton;

    protected Button spinButton;

    protected Button doubleButton;

    protected Button menuButton;

    protected Button collectButton;

    /**
     * The buttons currently shown, in left-to-right order, indexed by selectedIndex. It stays
     * empty until applyOutcomeButtons, rebuildButtonBar or an idle repaint fills it.
     */
    protected Vector buttons = new Vector();

    /**
     * The index of the selected button
     */
    protected int selectedIndex;

    /**
     * The y-coordinate of the major canvas. Needed for centering the other controls on it
     */
    protected int originY;

    protected int originX;

    /**
     * Full-screen fill painted first; its bounds are also the clip restored between layers in
     * paint.
     */
    private Widget backdrop;

    /**
     * The major canvas's width
     */
    protected int backgroundWidth;

    /**
     * The major canvas's height
     */
    protected int backgroundHeight;

    /**
     * Started when a win appears after a spin, and restarted when the win display is dismissed or
     * the bonus ends.
     */
    protected SoundPlayer winSound;

    protected SoundPlayer betLineSound;

    protected SoundPlayer reelSound;

    /**
     * Set when the payload holds code 41; it blocks key releases and, through bonusTimer, leads to
     * command 112 after a delay.
     */
    protected boolean bonusPending;

    /**
     * Colour bytes passed to the backdrop widget, used only at construction.
     */
    protected byte backgroundRgb = 0;

    /**
     * Repaints left before the bonus banner closes; applyOutcomeButtons sets it to 20.
     */
    private int bonusTimer;

    /**
     * True only while resetRound(true) is inside listener.onCommand, so that an onStart reached
     * during that call does not reset the round again.
     */
    private boolean resuming;

    /**
     * Horizontal inset of the first and last button, read from BUTTON_X.
     */
    private int buttonPadding;

    public SlotGame(Settings coreInfo, StateInfo levelInfo, Canvas canvas, LayoutListener listener) throws Exception {
        super(coreInfo, levelInfo, canvas, listener);
        // initGame runs before any resource here is loaded, so it cannot rely on the panels, the
        // buttons or the coreInfo field of this class.
        initGame();

        this.coreInfo = coreInfo;

        winSound = resources.getSound("/res/audio/win.mid");
        betLineSound = resources.getSound("/res/audio/betline.mid");
        reelSound = resources.getSound("/res/audio/reel.mid");

        TiledSprite background = new TiledSprite(resources.getImage("/res/icons/fsm/fsmbackground.png"));

        backgroundWidth = background.getWidth();

        backgroundHeight = background.getHeight();

        // Centres the background; e.g. with an extent of 320 and a 240-wide background, the origin
        // is 40. Every panel below is placed relative to these origins.
        originX = (device.getHeight() - backgroundWidth) / 2;

        originY = (device.getWidth() - backgroundHeight) / 2;

        backdrop = new Widget(device.getHeight(), device.getWidth(), backgroundRgb, backgroundRgb);

        gameSubtype = resources.getInt("GAME_SUBTYPE");

        // The meters must exist before the countdown, which takes its labels from them.
        createHud();

        reels = new RotatingFruitsPanel(device, device.getWidth(), device.getHeight(), originX, originY, gameSubtype);

        loadingBanner = new LoadingBanner(levelInfo, resources, originX, originY);

        countdown = new CountdownDisplay(originX, originY);

        countdown.setLabels(hud.getAccountLabel(), hud.getBetLabel());

        waitBanner = new WaitBanner(this.levelInfo, resources, originX, originY, new TiledSprite(resources
                .getImage("/res/icons/fsm/loading.png"), resources.getInt("BANNER_FRAMES"), 1), false);

        // Built after the other panels because it receives references to all of them.
        freeSpinBackground = new FreeSpinBackground(levelInfo, countdown, loadingBanner, hud, reels, waitBanner, device.getWidth(), device.getHeight(), originX, originY);

        TiledSprite msgBoxIcons = new TiledSprite(resources.getImage("/res/icons/controls/msgboxicons.png"), 1, 3);

        TiledSprite starIcons = new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1);

        messageBox = new MessageBox(resources.getSound("beeper"), msgBoxIcons, starIcons, resources
                .getCharSet("BLACK_CHARSET"), resources.getCharSet("RED_CHARSET"), resources.getCharSet("BLUE_CHARSET"), resources
                .getString("OK_ENTRY"), resources.getString("CANCEL_ENTRY"), this);

        // The screen starts in phase 0 with an empty button bar.
        clearPendingState();

        createButtons();

        currentStage = 1;

        betLevel = 1;

        betIndex = 0;

        inputEnabled = true;

        bonusPending = false;

        freeSpinBackground.setBannerVisible(bonusPending);

        resuming = false;

        // layoutButtons reads this padding, and no layout happens before this point.
        buttonPadding = resources.getInt("BUTTON_X");

    }

    /**
     * Subclasses may override this to supply other meters; it runs while the constructor is still
     * going, after the origins and background size are set.
     */
    protected void createHud() {
        hud = new SlotMeterPanel(device, device.getWidth(), device.getHeight(), originX, originY, backgroundWidth,
                backgroundHeight);
    }

    /**
     * Called first in the constructor.
     */
    protected abstract void initGame();

    /**
     * Highlights the selected button
     */
    private final void highlightSelectedButton() {

        ((Button) buttons.elementAt(selectedIndex)).setState(Button.STATE_ON);

    }

    /**
     * Creates all the buttons needed for the menu
     */
    protected void createButtons() {
        // Each sprite is cut into four tiles across; none of these buttons is added to the bar
        // here.
        betButton = new Button(this, new TiledSprite(resources.getImage("/res/icons/fsm/betbutton.png"), 4, 1));
        doubleButton = new Button(this, new TiledSprite(
                resources.getImage("/res/icons/fsm/doublebtn.png"), 4, 1));

        menuButton = new Button(this, new TiledSprite(
                resources.getImage("/res/icons/fsm/menubutton.png"), 4, 1));

        lineButton = new Button(this,
                new TiledSprite(resources.getImage("/res/icons/fsm/linebutton.png"), 4, 1));

        maxBetButton = new Button(this, new TiledSprite(
                resources.getImage("/res/icons/fsm/maxbetbutton.png"), 4, 1));
        spinButton = new Button(this, new TiledSprite(
                resources.getImage("/res/icons/fsm/spinbutton.png"), 4, 1));

        collectButton = new Button(this, new TiledSprite(
                resources.getImage("/res/icons/fsm/collectbutton.png"), 4, 1));

    }

    /**
     * Called with true when a round is reset, and with false when code 40 arrives outside
     * playingState.
     */
    protected abstract void setPlaying(boolean charged);

    /**
     * Locks all controls and resets the round; optionally sends command 44
     */
    protected final void resetRound(boolean clear) {
        // Unlike placeBet, nothing is deducted from maxStage. Every button is locked, the reels
        // start and the screen enters spinningState.
        selectedIndex = 0;
        pendingCommand = 44;

        reels.startSpin();
        setPlaying(true);

        hud.updateFreeSpins(((StateInfo) levelInfo).getFreeSpins());

        menuButton.setState(Button.STATE_LOCKED);
        betButton.setState(Button.STATE_LOCKED);
        lineButton.setState(Button.STATE_LOCKED);
        maxBetButton.setState(Button.STATE_LOCKED);
        doubleButton.setState(Button.STATE_LOCKED);
        spinButton.setState(Button.STATE_LOCKED);
        collectButton.setState(Button.STATE_LOCKED);

        record = null;
        locked = false;
        inputEnabled = false;
        zOrder = spinningState;
        layoutButtons();

        // resuming is set only for the duration of the send, so a bonus-round onStart reached from
        // it skips another reset.
        if (clear) {
            resuming = true;
            listener.onCommand(this, new BasicCommand((byte) 44));

            resuming = false;
        }
    }

    /**
     * Phase 0 is the resting phase, in which repaint only counts or waits.
     */
    final void clearPendingState() {
        zOrder = 0;
    }

    /**
     * Steps currentStage to the next nominal, wrapping to the first. If the next one times
     * betLevel exceeds maxStage, the first nominal is used instead; e.g. nominals {1, 2, 5}, stage
     * 2, level 3, maxStage 10: 5 × 3 = 15 > 10, so the stage becomes 1. A stage not in the list
     * stays as it is. Nothing changes while locked is set or when isUnlocked refuses.
     */
    protected final boolean tryIncreaseBet() {
        if (locked) return false;
        int i;
        int newStage = currentStage;
        for (i = 0; i < levelInfo.getNominals().length; i++) {
            if (currentStage == levelInfo.getNominals()[i]) {
                newStage = levelInfo.getNominals()[Math.abs((i + 1) % levelInfo.getNominals().length)];
                if (newStage * betLevel > maxStage) newStage = levelInfo.getNominals()[0];
                break;
            }
        }

        if (isUnlocked(newStage)) {
            currentStage = newStage;
            onStageChanged();
            return true;
        } else return false;
    }


    /**
     * Changes the bet to the next highest value available
     */
    protected final boolean advanceStage() {
        // Falls back to the first nominal when the step is refused, so pressing bet always changes
        // or resets the stake; both branches return false.
        if (tryIncreaseBet()) {
            onStageChanged();
            repaint();
        } else {
            currentStage = levelInfo.getNominals()[0];
            onStageChanged();
            repaint();
        }
        return false;
    }

    /**
     * Gets the largest possible bet amount given the current account's balance
     */
    protected final int maxAffordableBet() {
        // E.g. nominals {1, 2, 5, 10}, betLevel 3, maxStage 20: 30 is too much, 15 fits, so 5 is
        // returned.
        int index;
        // Scans from the highest nominal downward and returns the first one whose cost at the
        // current bet level fits maxStage. If none fits, the lowest nominal is returned.
        for (index = levelInfo.getNominals().length - 1; index >= 0; index--)
            if (maxStage >= levelInfo.getNominals()[index] * betLevel)
                return levelInfo.getNominals()[index];
        return levelInfo.getNominals()[0];
    }

    /**
     * Changes the number of lines played on the slot machine
     */
    protected final void cycleBetLevel() {
        // Wraps past the last level and falls back to the first level when the stake no longer
        // fits; e.g. levels {1, 3, 5}, index 1, stage 5, maxStage 20: index 2 costs 25 > 20, so
        // betLevel becomes 1.
        betIndex = betIndex == betLevels.length - 1 ? 0 : betIndex + 1;
        if (maxStage < currentStage * betLevels[betIndex])
            betIndex = 0;
        betLevel = betLevels[betIndex];
        onStageChanged();
        repaint();
    }

    public final String toString() {
        return "FSMState";
    }

    /**
     * Sets the updated screen information
     */
    protected final void onStageChanged() {
        // While levelInfo reports the command done, maxStage is refreshed from the credits before
        // anything is displayed.
        if (levelInfo.isCommandDone())
            maxStage = levelInfo.getCredits();
        if (coreInfo.isRealMoneyEnabled())
            resources.getString("CREDIT_ENTRY");
        else
            resources.getString("FUN_ENTRY");
        // Meters refresh only while levelInfo is not idle. The win is shown only when a result
        // exists and either the double button is in the bar or a bonus round runs; otherwise it is
        // 0.
        if (!levelInfo.isIdle()) {
            long win = 0L;

            if (record != null)
                if (buttons.contains(doubleButton) || ((StateInfo) levelInfo).isBonusRound())
                    win = record.getWin();
            hud.updateDisplay(currentStage, betLevel, maxStage, win, levelInfo.getJackpot());
        }
    }

    /**
     * Moves the selection to the next button
     */
    protected final void selectNextButton() {
        // Only a button in STATE_ON is reset to STATE_NONE; locked buttons keep their state and
        // are skipped by recursion.
        if (((Button) buttons.elementAt(selectedIndex)).getState() == Button.STATE_ON)
            ((Button) buttons.elementAt(selectedIndex)).setState(Button.STATE_NONE);

        selectedIndex = selectedIndex + 1 == buttons.size() ? 0 : selectedIndex + 1;

        if (((Button) buttons.elementAt(selectedIndex)).getState() == Button.STATE_LOCKED) {
            selectNextButton();
            return;
        }

        highlightSelectedButton();
    }

    /**
     * Moves the selection to the previous button
     */
    protected final void selectPreviousButton() {
        if (((Button) buttons.elementAt(selectedIndex)).getState() == Button.STATE_ON)
            ((Button) buttons.elementAt(selectedIndex)).setState(Button.STATE_NONE);

        // Walks backward and wraps to the last button. As in selectNextButton, at least one
        // unlocked button must exist or the recursion does not terminate.
        selectedIndex = selectedIndex == 0 ? buttons.size() - 1 : selectedIndex - 1;

        if (((Button) buttons.elementAt(selectedIndex)).getState() == Button.STATE_LOCKED) {
            selectPreviousButton();
            return;
        }

        highlightSelectedButton();
    }

    /**
     * Sets up the bet before the next spin
     */
    protected void placeBet() {
        // Sends no command itself; it locks input, starts the reels and enters spinningState, and
        // repaint then waits for reels.spinning to clear.
        spinTicks = 0;
        pendingCommand = 40;

        reels.startSpin();

        record = null;
        locked = false;
        inputEnabled = false;
        zOrder = spinningState;
        // Deducts the stake locally; e.g. stage 5 at level 3 takes 15 from maxStage.
        // onStageChanged replaces the value with the credits once levelInfo reports the command
        // done.
        maxStage -= currentStage * betLevel;
    }

    public final void onControlChanged(Control source, boolean state) {
        // Any control event while the dialog is up only closes it.
        if (dialogOpen) {
            dismissMessage();
            return;
        }

        Button control;
        // Dispatch uses the selected button in the bar, not source.
        if ((control = (Button) buttons.elementAt(selectedIndex)).equals(betButton)) {
            advanceStage();
            if (coreInfo.isSoundOn())
                betLineSound.start();
            return;
        }

        if (control.equals(lineButton)) {
            cycleBetLevel();
            if (coreInfo.isSoundOn())
                betLineSound.start();
            return;
        }

        if (control.equals(maxBetButton)) {
            if (coreInfo.isSoundOn())
                betLineSound.start();
            // E.g. levels {1, 3, 5} and maxStage 4: the top level does not fit, the scan stops at
            // index 2, and the step back gives level 3. The stake becomes the largest nominal
            // affordable at that level, and the spin starts at once.
            betIndex = betLevels.length - 1;
            if (maxStage < betLevels[betIndex]) {
                betIndex = 0;

                while (betIndex < betLevels.length && maxStage >= betLevels[betIndex])
                    ++betIndex;
            }

            // Steps back one level after an overshoot; the loop stops at the first level that does
            // not fit, so betIndex is in range here. When even betLevels[0] exceeds maxStage, the
            // first level stays.
            if (maxStage < betLevels[betIndex] && betIndex > 0)
                --betIndex;
            betLevel = betLevels[betIndex];

            currentStage = maxAffordableBet();
            onStageChanged();
            placeBet();
            return;
        }

        if (control.equals(spinButton)) {
            if (coreInfo.isSoundOn())
                betLineSound.start();
            placeBet();
            return;
        }

        if (control.equals(collectButton)) {
            if (coreInfo.isSoundOn())
                betLineSound.start();
            // Loads the counter with the win (0 when no outcome is known) and the credits.
            // pendingCommand 43 then makes key releases ignored until the count finishes.
            countdown.setCounts((record == null ? 0L : record.getWin()), levelInfo.getCredits());
            pendingCommand = 43;
            countingDone = false;
            // Drops double and collect and locks the rest until the reply arrives.
            rebuildButtonBar();
            listener.onCommand(this, new BasicCommand((byte) 43));
            return;
        }

        if (control.equals(menuButton)) {
            if (coreInfo.isSoundOn())
                betLineSound.start();
            // 103 is also kept as the pending command while it is sent.
            pendingCommand = 103;
            rebuildButtonBar();
            listener.onCommand(this, new BasicCommand((byte) 103));
            return;
        }

        if (control.equals(doubleButton)) {
            if (coreInfo.isSoundOn())
                betLineSound.start();

            // Sends 111 without changing pendingCommand.
            rebuildButtonBar();
            listener.onCommand(this, new BasicCommand((byte) 111));
            return;
        }

    }

    /**
     * Restores the default button bar with all buttons locked
     */
    private final void rebuildButtonBar() {
        // Default order is menu, bet, line, max bet and spin; applyOutcomeButtons relies on spin
        // sitting at index 4.
        buttons.removeAllElements();
        buttons.addElement(menuButton);
        buttons.addElement(betButton);
        buttons.addElement(lineButton);
        buttons.addElement(maxBetButton);
        buttons.addElement(spinButton);

        for (int i = 0; i < buttons.size(); ++i)
            ((Button) buttons.elementAt(i)).setState(Button.STATE_LOCKED);

        layoutButtons();

    }

    public final void onPointerPressed(int x, int y) {
    }

    public final void onResume() {
    }

    public final void paint(Graphics g) {
        // Layers are drawn back to front: backdrop, free-spin layer with reels and meters,
        // buttons, then the dialog. The clip is reset to the backdrop bounds before each layer.
        backdrop.clipToBounds(g);
        backdrop.paint(g);

        freeSpinBackground.paint(g);

        backdrop.clipToBounds(g);

        for (int i = 0; i < buttons.size(); ++i) {
            ((Button) buttons.elementAt(i)).paint(g);
        }

        backdrop.clipToBounds(g);
        if (dialogOpen) {
            messageBox.refresh();
            messageBox.paint(g);
        }
    }

    /**
     * Moves the buttons into a standard position
     */
    protected final void layoutButtons() {

        // E.g. padding 4 and five buttons 40 wide: the total is 208, and on a 240-wide background
        // the gap is 32 / 4 = 8. Buttons then start at 4, 52, 100, 148 and 196, and the last ends
        // 4 from the edge.
        int length = 2 * buttonPadding;
        int index;
        for (index = 0; index < buttons.size(); ++index)
            length += ((Button) buttons.elementAt(index)).getWidth();
        // A bar of exactly one button would divide by zero here.
        int margin = (backgroundWidth - length) / (buttons.size() - 1);

        index = buttonPadding;
        for (int i = 0; i < buttons.size(); ++i) {
            Button button;
            (button = (Button) buttons.elementAt(i)).setPosition(originX + index,
                    originY + backgroundHeight - button.getHeight());
            index += button.getWidth() + margin;
        }

    }

    /**
     * Replaces the double button with the max bet button
     */
    protected final void swapDoubleForMaxBet() {
        // Max bet takes the double button's slot, so the other buttons keep their places; nothing
        // happens when double is absent.
        if (buttons.contains(doubleButton)) {
            int id = buttons.indexOf(doubleButton);
            buttons.removeElement(doubleButton);
            buttons.insertElementAt(maxBetButton, id);
        }
    }

    /**
     * Updates the buttons from the commands the server allows next
     */
    protected final void applyOutcomeButtons() {

        // The data is stored in payload and read code by code, so later codes can override button
        // states and the selectedIndex set by earlier ones.
        payload = levelInfo.getData();

        if (payload == null) return;
        // An empty bar is first filled with the default five buttons.
        if (buttons.isEmpty()) {
            buttons.addElement(menuButton);
            buttons.addElement(betButton);
            buttons.addElement(lineButton);
            buttons.addElement(maxBetButton);
            buttons.addElement(spinButton);
        }

        int features = 0;

        for (int i = 0; i < payload.length; ++i) {
            // Code 40 allows a new spin: the bet controls are unlocked, and spin is highlighted at
            // index 4, its place in the default bar.
            if (payload[i] == 40) {
                menuButton.setState(Button.STATE_NONE);
                betButton.setState(Button.STATE_NONE);
                lineButton.setState(Button.STATE_NONE);
                swapDoubleForMaxBet();
                maxBetButton.setState(Button.STATE_NONE);
                spinButton.setState(Button.STATE_ON);
                selectedIndex = 4;

                if (zOrder != playingState) setPlaying(false);

            } else if (payload[i] == 43) {
                // Codes 42 and 43 share one counter, and the bar switches to menu, double and
                // collect only when the second of them is read; e.g. {42, 43} switches at 43,
                // while {43} alone changes nothing. The three buttons stay locked during
                // playingState.
                if (++features == 2) {
                    buttons.removeAllElements();
                    buttons.addElement(menuButton);
                    buttons.addElement(doubleButton);
                    buttons.addElement(collectButton);

                    menuButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_NONE);
                    doubleButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_NONE);
                    collectButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_ON);
                    selectedIndex = 2;
                }

            } else if (payload[i] == 42) {
                if (++features == 2) {
                    buttons.removeAllElements();
                    buttons.addElement(menuButton);
                    buttons.addElement(doubleButton);
                    buttons.addElement(collectButton);

                    menuButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_NONE);
                    doubleButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_NONE);
                    collectButton.setState(zOrder == playingState ? Button.STATE_LOCKED
                            : Button.STATE_ON);
                    selectedIndex = 2;
                }

            } else if (payload[i] == 41) {
                // Code 41 shows the bonus banner and locks every button; repaint counts bonusTimer
                // down and then sends 112.
                bonusPending = true;
                bonusTimer = 20;
                freeSpinBackground.setBannerVisible(bonusPending);

                for (int j = 0; j < buttons.size(); ++j) {
                    ((Button) buttons.elementAt(j)).setState(Button.STATE_LOCKED);
                }
            } else if (payload[i] == 44) {
                // Code 44 ends any pending bonus. In a feature replay the unfinished-game dialog
                // is shown, and dismissing it reaches resetRound(true) through resumeAfterMessage.
                // Otherwise the round restarts at once unless a win is on display.
                bonusPending = false;
                if (inFeature) {
                    pendingResume = true;
                    pendingCommand = 44;
                    showMessage(resources.getString("UNFINISHED_GAME_ENTRY"), 1);
                } else {
                    if (zOrder != playingState) resetRound(true);
                }
            } else if (!((StateInfo) levelInfo).isBonusRound()) {
                // Any other code outside a bonus round highlights the menu button.
                menuButton.setState(Button.STATE_ON);
                selectedIndex = 0;

            }
        }

        layoutButtons();
    }

    /**
     * Guards run in order and the first match wins. A release during playingState ends the win
     * display, stopping the reels and restoring the bar, instead of acting on a button.
     */
    public final void onKeyReleased(int keyCode, int gameAction) {
        try {
            if (dialogOpen)
                return;
            if (!inputEnabled)
                return;
            if (bonusPending)
                return;
            if (zOrder == countingState)
                return;
            if (zOrder == playingState) {
                reels.stopSpin();
                clearPendingState();

                applyOutcomeButtons();
                if (coreInfo.isSoundOn())
                    winSound.restart();
                repaint();
                return;
            }
            if (pendingCommand == 43)
                return;
            // FIRE acts on release through handleKey; the press itself went to Button.press in
            // onKeyPressed.
            if (gameAction == Canvas.FIRE) {
                if (buttons.size() <= selectedIndex
                        || buttons.elementAt(selectedIndex) == null)
                    return;
                if (((Button) buttons.elementAt(selectedIndex)).handleKey(keyCode, gameAction) == 0)
                    repaint();
                return;
            }
            // Left, right and the left soft key are handed to the superclass's key-pressed
            // handler.
            if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT
                    || device.isLeftSoftKey(keyCode)) {
                super.onKeyPressed(keyCode, gameAction);
                repaint();
                return;
            }
        }
        catch (Exception exception) {
            // An exception from any handler ends the event silently, leaving state as it was at
            // that point.
            return;
        }

    }

    public final void onKeyPressed(int keyCode, int gameAction) {
        try {
            // With the dialog up, FIRE from any key but 5, or the pound key, closes it; other keys
            // are ignored.
            if (dialogOpen
                    && ((gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) || keyCode == Canvas.KEY_POUND)) {
                dismissMessage();
                return;
            }
            if (dialogOpen)
                return;
            if (zOrder == countingState)
                return;
            // Only a highlighted button in STATE_ON is pressed, and only when selectedIndex lies
            // inside the bar.
            if (gameAction == Canvas.FIRE && buttons.size() > selectedIndex
                    && ((Button) buttons.elementAt(selectedIndex)).getState() == Button.STATE_ON) {
                ((Button) buttons.elementAt(selectedIndex)).press();
                repaint();
            }
            return;
        }
        catch (Exception exception) {
            return;
        }

    }

    public final void onStart() {
        // inFeature comes from levelInfo.isIdle; the free-spin layer is hidden and the reels
        // stopped before the phase is chosen.
        record = levelInfo.getCurrentState();
        pendingResume = false;
        dialogOpen = false;
        inFeature = levelInfo.isIdle();

        freeSpinBackground.setHidden(true);
        reels.stopSpin();

        // A bonus round restarts the round without sending 44, except when resetRound(true) itself
        // led here.
        if (((StateInfo) levelInfo).isBonusRound()) {
            if (!resuming) resetRound(false);
        } else {
            if (inFeature) zOrder = featureState;
            else if (pendingCommand == 43) {
                freeSpinBackground.setHidden(false);
                zOrder = countingState;
                initialWin = (int) countdown.getCount();
            } else zOrder = zOrder == spinningState ? spinningState : 0;
            // Buttons stay locked until levelInfo reports the command done.
            if (!levelInfo.isCommandDone())
                for (int i = 0; i < buttons.size(); ++i)
                    ((Button) buttons.elementAt(i)).setState(Button.STATE_LOCKED);
            else
                applyOutcomeButtons();

            onStageChanged();
        }
        repaint();
    }

    /**
     * Displays the dialog that gets rendered on the slots panel.
     */
    public final void showMessage(String text, int buttonFlags) {
        // Key and control handling defer to the dialog while this flag is set.
        dialogOpen = true;
        messageBox.show(buttonFlags, text, coreInfo
                .isSoundOn());
        canvas.repaint();
    }

    private final void stopWinSound() {
        // Restarts the win sound, only when sound is enabled.
        if (!coreInfo
                .isSoundOn())
            return;
        winSound.restart();
    }

    /**
     * Sends the pending command after the dialog is closed
     */
    protected final void resumeAfterMessage() {
        // Re-enables input and acts on pendingCommand: 44 restarts the round, 112 first clears the
        // bonus and resets the StateInfo, and any other code resets the reels before being sent.
        spinTicks = 0;
        inputEnabled = true;
        dialogOpen = false;

        if (pendingCommand == 44) {
            resetRound(true);
            return;
        }
        if (pendingCommand == 112) {
            bonusPending = false;
            freeSpinBackground.setBannerVisible(false);
            ((StateInfo) levelInfo).reset();
            listener.onCommand(this, new BasicCommand(pendingCommand));
        } else {
            reels.resetReels();
            listener.onCommand(this, new BasicCommand(pendingCommand));
        }
    }

    public final void dismissMessage() {
        dialogOpen = false;
        // The flag is cleared before resuming, so the command is sent once per dialog.
        if (pendingResume) {
            pendingResume = false;
            resumeAfterMessage();
        }
        canvas.repaint();
    }

    public final void setTitle(String message) {
        // The invalid-credentials text queues 108 and resumes only when idle. The unfinished-game
        // text keeps the command and resume flag set elsewhere. Any other text queues 103, resumes
        // on dismissal and marks levelInfo idle.
        if (message.equals(resources.getString("INVALID_USERNAME_OR_PASSWORD_ENTRY"))) {
            pendingCommand = 108;
            pendingResume = levelInfo.isIdle();
        } else if (!message.equals(resources
                .getString("UNFINISHED_GAME_ENTRY"))) {
            pendingCommand = 103;
            pendingResume = true;
            stopWinSound();
            levelInfo.markIdle();
        }

        // Leaves the running phase before the dialog opens with button flags 0.
        clearPendingState();
        showMessage(message, 0);
    }

    public final void repaint() {
        // While spinning, the phase ends when reels.spinning clears. Until then, the reel sound
        // starts on each repaint where a reel is stopping and the reply is in.
        if (zOrder == spinningState) {
            ++spinTicks;
            if (!reels.spinning) {
                inputEnabled = true;
                // A result is presented only outside a feature replay; e.g. an empty body with
                // code 41 in the data still enters playingState.
                if (!inFeature && record != null && (record.getBody().length > 0 || hasBonusTrigger())) {
                    zOrder = playingState;
                    reels.setResult(record, maxStage);
                    if (coreInfo.isSoundOn())
                        winSound.start();
                    if (coreInfo.isVibrationOn())
                        device.vibrate(1500);
                } else clearPendingState();

                applyOutcomeButtons();
                onStageChanged();
            } else if (reels.isReelStopping() && levelInfo.isCommandDone() && coreInfo.isSoundOn()) reelSound.start();
        } else if (zOrder == 250 && !levelInfo.isIdle()) {
            clearPendingState();
            applyOutcomeButtons();
            onStageChanged();
            inputEnabled = true;
        } else if (zOrder != playingState) {
            // Counting runs in any phase but playingState when the stage is valid or the collect
            // is counting; input follows whether the reply is in.
            if (isValidStage() || zOrder == countingState) {
                inputEnabled = levelInfo.isCommandDone();
                if (countdown.getCount() > 0L && !countingDone) {
                    // With the reply in, each repaint takes (initialWin × countingState) /
                    // countSpeed + 1 steps, stopping at zero; e.g. 300 / 50 + 1 = 7 steps. Before
                    // that, one step per repaint. countSpeed must be nonzero here.
                    if (levelInfo.isCommandDone())
                        for (int i = 0; i < ((initialWin * countingState) / countSpeed + 1)
                                && countdown.getCount() > 0L; ++i)
                            countdown.decrement();
                    else countdown.decrement();
                    if (levelInfo.isCommandDone() && countdown.getCount() <= 0L)
                        countingDone = true;
                    zOrder = stageFor(countdown.getCount());
                } else if (countdown.getCount() <= 0L && !levelInfo.isCommandDone())
                    zOrder = countingState;
                else if (countingDone || (countdown.getCount() <= 0L && levelInfo.isCommandDone()) || (zOrder == countingState && levelInfo.isCommandDone())) {
                    applyOutcomeButtons();
                    onStageChanged();
                    pendingCommand = 1;
                    freeSpinBackground.setHidden(true);
                    hud.updateDisplay(currentStage, betLevel, levelInfo.getCredits(), 0L, levelInfo.getJackpot());
                    zOrder = 0;
                }
            } else if (zOrder == pendingState && levelInfo.isCommandDone() && record != null) if (record.getBody().length > 0) {
                applyOutcomeButtons();
                zOrder = 200;
            } else clearPendingState();
        }
        // The post-decrement means that after bonusTimer is set to 20, the checks at 20 down to 0
        // fail and the 22nd repaint closes the banner and sends 112.
        if (bonusPending && bonusTimer-- < 0) {
            bonusPending = false;
            freeSpinBackground.setBannerVisible(false);
            reels.stopSpin();
            if (coreInfo.isSoundOn())
                winSound.restart();
            ((StateInfo) levelInfo).reset();
            listener.onCommand(this, new BasicCommand((byte) 112));
        }
        // An idle screen with an empty bar gets the default five buttons, all locked.
        if (levelInfo.isIdle() && buttons.isEmpty()) {
            buttons.addElement(menuButton);
            buttons.addElement(betButton);
            buttons.addElement(lineButton);
            buttons.addElement(maxBetButton);
            buttons.addElement(spinButton);
            for (int i = 0; i < buttons.size(); ++i)
                ((Button) buttons.elementAt(i)).setState(Button.STATE_LOCKED);
            layoutButtons();
        }
        super.repaint();
    }

    /**
     * True when levelInfo's data holds code 41; null data gives false.
     */
    private final boolean hasBonusTrigger() {
        if (levelInfo.getData() != null)
            for (int i = 0; i < levelInfo.getData().length; ++i)
                if (levelInfo.getData()[i] == 41)
                    return true;

        return false;
    }

    /**
     * Reloads record and payload, then either replays an unfinished feature by tier or just
     * positions the reels.
     */
    public void onUpdate() {
        record = levelInfo.getCurrentState();
        payload = levelInfo.getData();

        if (inFeature) {
            switch (((StateInfo) levelInfo).getTier()) {
                case 1:
                    // Header values are one-based; e.g. a value of 1 becomes position 0.
                    for (int i = 0; i < reelPositions.length; ++i)
                        reelPositions[i] = record.getHeader().getData()[i] - 1;

                    reels.setOrder(reelPositions);

                    // If the data holds 41, dismissing the dialog sends 112 instead of resuming
                    // the bonus banner.
                    for (int i = 0; i < levelInfo.getData().length; ++i)
                        if (levelInfo.getData()[i] == 41) {
                            pendingResume = true;
                            bonusPending = false;
                            freeSpinBackground.setBannerVisible(false);
                            pendingCommand = 112;
                            break;
                        }

                    showMessage(resources
                            .getString("UNFINISHED_GAME_ENTRY"), 1);
                    break;

                // Tier 2 asks for the double step again with 111.
                case 2:
                    listener.onCommand(this, new BasicCommand((byte) 111));
                    break;

                // Tier 3 ends the bonus at once and sends 112.
                case 3:
                    bonusPending = false;
                    freeSpinBackground.setBannerVisible(false);
                    pendingCommand = 112;
                    listener.onCommand(this, new BasicCommand((byte) 112));
                    break;
                default:
                    break;
            }
        } else {
            for (int i = 0; i < reelPositions.length; ++i)
                reelPositions[i] = record.getHeader().getData()[i] - 1;

            reels.setOrder(reelPositions);

        }

        // While 40, 43, 44 or 112 is pending, the bar and phase are left to repaint or the dialog.
        // Any other pending code settles the screen in phase 0 outside the feature.
        if (pendingCommand != 40 && pendingCommand != 43 && pendingCommand != 44 && pendingCommand != 112) {
            applyOutcomeButtons();
            clearPendingState();
            inFeature = false;
            onStageChanged();
            repaint();
        }
    }

}
