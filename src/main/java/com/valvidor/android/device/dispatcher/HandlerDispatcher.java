package com.valvidor.android.device.dispatcher;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each message to this handler's thread as an android.os.Message with the same what and obj,
 * so subclasses take them in handleMessage.
 */
public class HandlerDispatcher extends Handler implements IMsgDispatcher {
    public HandlerDispatcher() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public HandlerDispatcher(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMsg(Msg msg) {
        obtainMessage(msg.getWhat(), msg.getObj()).sendToTarget();
    }

    @Override
    public void cleanup() {
        removeCallbacksAndMessages(null);
    }
}
