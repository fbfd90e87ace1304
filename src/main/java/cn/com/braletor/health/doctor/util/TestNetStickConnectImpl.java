package cn.com.braletor.health.doctor.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import cn.com.braletor.health.doctor.receiver.NetworkReceiver;

/**
 * The app's view of its network connection: the device's network, unless offline mode has switched
 * it off. Listeners hear each change of that view.
 */
public class TestNetStickConnectImpl implements NetworkReceiver.OnNetworkChangeListener {

    public interface OnNetWorkChangeListener {
        void onChange(boolean isConnected);
    }

    private static TestNetStickConnectImpl instance;

    private final Set<OnNetWorkChangeListener> listeners = new CopyOnWriteArraySet<>();

    private boolean switchedOff;

    private TestNetStickConnectImpl() {
        NetworkReceiver.getInstance().addListener(this);
    }

    public static synchronized TestNetStickConnectImpl getInstance() {
        if (instance == null) {
            instance = new TestNetStickConnectImpl();
        }
        return instance;
    }

    public boolean isConnected() {
        return !switchedOff && NetworkUtil.isNetworkAvailable();
    }

    public void switchToOnline() {
        switchedOff = false;
        notifyListeners();
    }

    public void switchToOffline() {
        switchedOff = true;
        notifyListeners();
    }

    public void addOnNetWorkChangeListener(OnNetWorkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnNetWorkChangeListener(OnNetWorkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        notifyListeners();
    }

    private void notifyListeners() {
        boolean connected = isConnected();
        for (OnNetWorkChangeListener listener : listeners) {
            listener.onChange(connected);
        }
    }
}
