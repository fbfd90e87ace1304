package cn.com.dalvimex.bluetooth.library.bluetooth.classical;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import cn.com.dalvimex.bluetooth.library.util.BLog;

import java.io.IOException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Classic (SPP) link to one device at a time: the connect task opens the socket on its own thread
 * and posts connection (20) and data (18) messages to the handler.
 */
public class SnailBTConnModel {
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private final Handler handler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private SnailBTClassicalConnectTask connectTask;

    public SnailBTConnModel(SnailBTService service, Handler handler) {
        this.handler = handler;
    }

    public void connectTo(BluetoothDevice device) {
        connectTask = new SnailBTClassicalConnectTask(handler);
        connectTask.getBTSocket(device.getAddress(), SPP_UUID);
        executor.execute(connectTask);
    }

    public void disconnectSocketFromAddress(String mac) {
        if (connectTask != null) {
            connectTask.disconnectSocketFromAddress(mac);
        }
    }

    /** Writes data to every open socket; a failed socket is logged and skipped. */
    public void writeToAllSockets(byte[] data) {
        for (BluetoothSocket socket : SnailBTSocketConfig.getInstance(handler).getConnectedSocketList()) {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException e) {
                BLog.e(SnailBTBaseManager.TAG, "write to " + socket.getRemoteDevice().getAddress() + " failed: " + e);
            }
        }
    }

    /** Closes every socket and ends the connect thread. */
    public void terminated() {
        if (connectTask != null) {
            connectTask.terminated();
        }
        executor.shutdownNow();
    }
}
