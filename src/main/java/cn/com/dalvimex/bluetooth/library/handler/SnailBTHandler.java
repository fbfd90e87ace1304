/*
 * Process-wide Android Handler that passes each incoming Message on to a list of IMessage
 * listeners. getHandler creates the single instance under a class lock, and setHandlerCallback
 * registers each listener once. handleMessage then calls the listeners in the order they were
 * registered.
 */
package cn.com.dalvimex.bluetooth.library.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnailBTHandler extends Handler {

    public static final int MSG_BP_START_MEASURE = 4;
    private static final String TAG = "SnailBTHandler";
    private static SnailBTHandler sHandler;
    /**
     * Copy-on-write list so that handleMessage can iterate while listeners are added from another
     * thread without a ConcurrentModificationException.
     */
    private List<IMessage> receiveMessages = new CopyOnWriteArrayList<>();

    private SnailBTHandler(Looper looper) {
        super(Looper.myLooper());
    }

    public static SnailBTHandler getHandler() {
        synchronized (SnailBTHandler.class) {
            // Created once; later calls return the same instance and start no further thread.
            if (sHandler == null) {
                HandlerThread handlerThread = new HandlerThread("handler thread");
                handlerThread.start();
                sHandler = new SnailBTHandler(handlerThread.getLooper());
            }
            return sHandler;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        for (IMessage message : receiveMessages) {
            message.handleMessage(msg);
        }
    }

    public void setHandlerCallback(IMessage message) {
        // The contains check and the add run under one lock, so two threads registering the same
        // listener cannot both add it; duplicates are ignored.
        synchronized (receiveMessages) {
            if (!receiveMessages.contains(message)) {
                this.receiveMessages.add(message);
            }
        }
    }
}
