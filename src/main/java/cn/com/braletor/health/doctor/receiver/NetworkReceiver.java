/*
 * Tracks connectivity through one shared receiver. Once it is registered on the application
 * context for the connectivity-change broadcast, it re-checks availability on each broadcast. It
 * notifies added listeners on the main thread only when the connected state flips. The last known
 * state lives in one field, seeded when the instance is first created, and the handler reads that
 * field when it dispatches.
 */
package cn.com.braletor.health.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.braletor.health.doctor.util.NetworkUtil;
import cn.com.braletor.health.doctor.util.Timber;

import java.util.HashSet;
import java.util.Set;

/**
 * 监听网络变化的广播
 * <p>
 * 注册后会回调网络变化，connected为true则为有网络，否则无网络。
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface OnNetworkChangeListener {
        void onNetworkChanged(boolean connected);
    }

    private NetworkReceiver() {
    }

    private static NetworkReceiver instance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    private final Set<OnNetworkChangeListener> listeners = new HashSet<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (OnNetworkChangeListener listener : new HashSet<>(listeners)) {
                listener.onNetworkChanged(connected);
            }
        }
    };

    private boolean connected = NetworkUtil.isNetworkAvailable();

    public void addListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering on the application context ties the receiver to the process rather than to
        // an Activity's lifetime.
        context.getApplicationContext().registerReceiver(this, filter);
    }

    public void removeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) Timber.info(networkInfo.toString());
        boolean connected = NetworkUtil.isNetworkAvailable();
        // True only when the new state differs from the stored one: stored true and now false
        // sends a notification, while true followed by true sends nothing.
        boolean needToNotifyConnectionUpdate = (!this.connected && connected) || (this.connected && !connected);
        if (needToNotifyConnectionUpdate) {
            Timber.info("network " + (connected ? "connected" : "disconnected"));
            this.connected = connected;
            // The state is stored before posting, so the main-thread dispatch reads the value just
            // computed.
            Message.obtain(handler).sendToTarget();
        }
    }
}
