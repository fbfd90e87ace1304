package cn.com.dalvimex.bluetooth.library.bluetooth.classical;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classic sockets in use, each with the task that opened it. One instance for the app; the
 * handler of the first caller gets the disconnect messages.
 */
public class SnailBTSocketConfig {
    private static SnailBTSocketConfig instance;
    private final Handler handler;
    private final Map<BluetoothSocket, SnailBTClassicalConnectTask> sockets = new LinkedHashMap<>();

    private SnailBTSocketConfig(Handler handler) {
        this.handler = handler;
    }

    public static synchronized SnailBTSocketConfig getInstance(Handler handler) {
        if (instance == null) {
            instance = new SnailBTSocketConfig(handler);
        }
        return instance;
    }

    /** @param type kept for the caller's form; every socket is handled alike */
    public synchronized void registerSocket(BluetoothSocket socket, SnailBTClassicalConnectTask task, int type) {
        sockets.put(socket, task);
    }

    /** Forgets the socket and has its task close it. */
    public void unregisterSocket(BluetoothSocket socket) {
        SnailBTClassicalConnectTask task;
        synchronized (this) {
            task = sockets.remove(socket);
        }
        if (task != null) {
            task.unregisterSocket(handler);
        }
    }

    public synchronized boolean isSocketConnected(BluetoothSocket socket) {
        return sockets.containsKey(socket);
    }

    /** A copy, so callers may unregister while walking it. */
    public synchronized List<BluetoothSocket> getConnectedSocketList() {
        return new ArrayList<>(sockets.keySet());
    }

    public synchronized List<BluetoothSocket> containSockets(String mac) {
        List<BluetoothSocket> found = new ArrayList<>();
        for (BluetoothSocket socket : sockets.keySet()) {
            if (socket.getRemoteDevice().getAddress().equalsIgnoreCase(mac)) {
                found.add(socket);
            }
        }
        return found;
    }
}
