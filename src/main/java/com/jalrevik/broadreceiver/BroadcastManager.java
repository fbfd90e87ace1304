/*
 * Process-wide helper that registers and unregisters broadcast receivers by action name and sends
 * broadcasts limited to this app's package. receiverMap records which receiver was registered for
 * each action, so destroy can find a receiver from an action alone. addAction must come before
 * destroy for that action, or destroy finds nothing and does nothing. sendBroadcast always puts
 * the message text under the "result" extra.
 */
package com.jalrevik.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jalrevik.utils.BreathHomeLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BroadcastManager {

    private Context mContext;
    /**
     * Maps each action to its receiver; only the last receiver added for an action is kept here.
     */
    private Map<String, BroadcastReceiver> receiverMap;

    private static BroadcastManager instance = null;

    /**
     * The Context given on the first call is kept for the life of the instance, and contexts
     * passed on later calls are ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager(context);
                }
            }
        }
        return instance;
    }

    private BroadcastManager(Context mContext) {
        this.mContext = mContext;
        this.receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerAppReceiver(receiver, filter);
            // The entry is stored only after registration succeeds, so a failed registration
            // leaves no map entry.
            receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAction(String[] actionList, BroadcastReceiver receiver) {

        try {
            // All actions share one filter and one registration, and each action is mapped to the
            // same receiver so that destroy can later remove them together.
            IntentFilter filter = new IntentFilter();
            for (String action : actionList) {
                filter.addAction(action);
            }
            registerAppReceiver(receiver, filter);
            for (String action : actionList) {
                receiverMap.put(action, receiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * A receiver is unregistered once, and every action stored for it, for example all actions
     * from one addAction(String[]), is removed with it.
     */
    public void destroy(String... actions) {
        try {
            if (receiverMap != null) {
                for (String action : actions) {
                    // Example: after addAction({"a","b"}, r), calling destroy("a","b") finds r for
                    // "a", removes both entries and unregisters r once; "b" then maps to null and
                    // is skipped.
                    BroadcastReceiver receiver = receiverMap.get(action);
                    if (receiver != null) {
                        receiverMap.values().removeAll(Collections.singleton(receiver));
                        mContext.unregisterReceiver(receiver);
                    }
                }
            }
        } catch (IllegalArgumentException e) {

            // An IllegalArgumentException from unregisterReceiver ends the loop, so any actions
            // after it are not processed.
            BreathHomeLog.d("Broadcastmanager", e.toString());
        }
    }

    public void sendBroadcast(String action) {
        // The message defaults to an empty string, so the "result" extra is always present.
        sendBroadcast(action, "");
    }

    public void sendBroadcast(String action, Object msg) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            // Setting the package restricts delivery to receivers in this app.
            intent.setPackage(mContext.getPackageName());
            // A null msg throws here; the exception is caught and printed, and no broadcast is
            // sent.
            intent.putExtra("result", msg.toString());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
