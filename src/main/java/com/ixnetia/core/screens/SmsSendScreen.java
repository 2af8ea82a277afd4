/*
 * Runs a small state machine for sending an SMS. In state 1 it shows a background image until a
 * key is pressed, in state 2 a prompt built from strings and smsInfo, in state 3 it waits while a
 * worker thread sends, and in state 4 it shows the result. Confirming the prompt starts
 * SmsSendThread, which waits one second, sends, and then calls onSendComplete or onSendError from
 * its own thread; both set state 4 and show a message. Any message-box change in state 4, or a
 * non-zero result in state 2, sends command 103 to the listener.
 */
package com.ixnetia.core.screens;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.ControlListener;
import com.ixnetia.mga.common.ui.controls.MessageBox;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SmsSendScreen extends BaseScreen {
    /**
     * Stays 0 until onStart sets 1, and while it is 0 key presses go straight to the base handler.
     */
    protected int state2;
    protected TiledSprite background;
    protected GameInfo smsInfo;

    public final void onStart() {
        super.onStart();
        this.state2 = 1;
    }

    protected final void onSendError() {
        state2 = 4;
        try {
            showMessage(resources.getString("SMS_SEND_ERROR"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void onSendComplete() {
        state2 = 4;
        try {
            showMessage(resources.getString("SMS_SEND_COMPLETE"), 1);
        } catch (Exception e) {
        }
    }

    public SmsSendScreen(GameInfo info, Settings settings, Canvas canvas, LayoutListener listener) {
        super(settings, canvas, listener);
        this.background = new TiledSprite(resources.getImage("/res/icons/controls/adsbackground.png"));
        this.smsInfo = info;
        this.zOrder = 0;
    }

    public final void onResume() {
    }

    public final void onKeyPressed(int keyCode, int action) {
        // Only the first key press after onStart builds the prompt; later key presses go to the
        // base class.
        if (state2 == 1) {
            state2 = 2;
            StringBuffer text = new StringBuffer();
            text.append(resources.getString("SMS_SEND_STRING"));
            text.append(smsInfo.getShortNumber());
            text.append(resources.getString("SMS_SEND_STRING2"));
            text.append(smsInfo.getPaymentText());
            text.append(resources.getString("SMS_SEND_STRING3"));
            showMessage(text.toString(), 2);
        } else {
            super.onKeyPressed(keyCode, action);
        }
    }

    public final void onControlChanged(Control ctrl, boolean action) {
        if (state2 == 4) {
            listener.onCommand(this, new BasicCommand((byte) 103));
        } else if (state2 == 2) {
            state2 = 3;
            // ctrl is cast to MessageBox, so in state 2 only the message box may report a change;
            // a result of 0 starts sending and anything else exits with command 103.
            if (((MessageBox) ctrl).getResult() != 0) {
                listener.onCommand(this, new BasicCommand((byte) 103));
            } else {
                // The thread's first parameter receives the code and its second the short number;
                // run passes them to sendSms in the order short number, code.
                new SmsSendThread(smsInfo.getCode(), smsInfo.getShortNumber(), this).start();
            }
        }
    }

    public final void paint(Graphics g) {
        // Before the prompt appears, the screen is a red fill with the background image centred;
        // every other state uses the base paint with the message box.
        if (state2 == 1) {
            PlatformDevice.setDrawColor(g, 0xFF0000);
            device.fillScaledRect(g, 0, 0, device.getHeight(), device.getWidth());
            background.setPosition((device.getHeight() - background.getWidth()) / 2, (device.getWidth() - background.getHeight()) / 2);
            background.paint(g);
        } else {
            super.paint(g);
        }
    }

    final class SmsSendThread extends Thread implements ControlListener {
        String number;
        private String message;
        SmsSendScreen screen;

        public SmsSendThread(String number, String message, SmsSendScreen screen) {
            this.number = number;
            this.message = message;
            this.screen = screen;
        }

        public final void run() {
            try {
                // An exception from either the sleep or sendSms, including an interrupt, ends in
                // onSendError.
                Thread.sleep(1000);
                PlatformDevice.sendSms(message, number);
                screen.onSendComplete();
            } catch (Exception e) {
                notifyFailure();
            }
        }

        private final void notifyFailure() {
            screen.onSendError();
        }

        /**
         * Required by ControlListener; the thread does nothing when a control changes.
         */
        public final void onControlChanged(Control ctrl, boolean action) {
        }
    }
}
