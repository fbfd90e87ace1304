package com.creative.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. Opens an SPP socket to a device on its own thread and reports the socket or the failure.
 */
public class BluetoothOpertion {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final IBluetoothCallBack callBack;

    public BluetoothOpertion(Context context, IBluetoothCallBack callBack) {
        this.callBack = callBack;
    }

    public void connect(String address) {
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                        .createRfcommSocketToServiceRecord(SPP);
                socket.connect();
                callBack.onConnected(socket);
            } catch (IOException | RuntimeException e) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                callBack.onConnectFail(String.valueOf(e.getMessage()));
            }
        }, "BluetoothOpertion").start();
    }
}
