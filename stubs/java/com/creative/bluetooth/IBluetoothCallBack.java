package com.creative.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.List;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. What the Bluetooth helper reports.
 */
public interface IBluetoothCallBack {
    void onDiscoveryCompleted(List<BluetoothDevice> devices);

    void onFindDevice(BluetoothDevice device);

    void onConnected(BluetoothSocket socket);

    void onConnectFail(String message);

    void onException(int code);

    void onConnectLocalDevice(BluetoothSocket socket);
}
