package com.ixnetia;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import com.ixnetia.core.MobileCasinoMIDlet;
import com.ixnetia.games.SingletonGameScreen;
import com.ixnetia.mga.common.ui.framework.ScreenView;

/**
 * Test helper: MicroEmulator without a window, as the phone that runs the MIDlet, with its keys
 * and a look at the screen shown.
 */
public final class Phone {
    // the default skin's key codes
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    private static Common emulator;

    private Phone() {
    }

    /**
     * Starts the emulator; with a MIDlet class name, the whole program too.
     */
    public static synchronized void start(String midlet) throws Exception {
        // Only the first call starts anything; later calls return at once, so the first caller's
        // choice of MIDlet holds for the whole JVM.
        if (emulator == null) {
            // Headless keeps its Common in a private field, read here by reflection.
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            emulator = (Common) f.get(new Headless());
            // Record stores are kept in memory, so settings saved in one test are seen by later
            // tests in the same JVM.
            ArrayList args = new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--usesystemclassloader" }));
            if (midlet != null) {
                args.add(midlet);
            }
            emulator.initParams(args, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
            if (midlet != null) {
                emulator.initMIDlet(true);
            } else {
                // a MIDlet that is not started, so that resources load from the classpath
                MIDletBridge.setThreadMIDletContext(new MIDletContext());
                MIDletBridge.setCurrentMIDlet(new MobileCasinoMIDlet());
            }
        }
    }

    /**
     * Starts the whole program and waits for its main menu.
     */
    public static SingletonGameScreen startGame() throws Exception {
        start("com.ixnetia.core.MobileCasinoMIDlet");
        final SingletonGameScreen flow = SingletonGameScreen.getInstance();
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                // homeScreen is null until the flow builds it; checking it first keeps a null
                // current screen from matching.
                return get(flow, "homeScreen") != null && current() == get(flow, "homeScreen");
            }
        });
        return flow;
    }

    /**
     * Presses and releases the key, and waits until the display has handled both.
     */
    public static void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        // An array, so the anonymous Runnable can set a value the final local still refers to.
        final boolean[] done = new boolean[1];
        // callSerially runs after the events queued before it, so done means both key events were
        // handled.
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    /**
     * The screen the canvas shows.
     */
    public static ScreenView current() throws Exception {
        return (ScreenView) get(get(SingletonGameScreen.getInstance(), "ui"), "currentScreen");
    }

    /**
     * Waits for the canvas to show a screen of the class, and returns it.
     */
    public static ScreenView awaitScreen(final Class screen) throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return screen.isInstance(current());
            }
        });
        return current();
    }

    public static Object get(Object target, String name) throws Exception {
        // Walks up the superclasses because getDeclaredField sees only a class's own fields.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits up to 15 s for the condition; the simulated server answers about 1 s after a command.
     */
    public static void waitFor(Condition condition) throws Exception {
        // The 15 s bound leaves room for many server replies of about 1 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Polls every 50 ms.
            Thread.sleep(50);
        }
    }
}
