package com.yolanda.health.qnblesdk.out;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * A scale seen while scanning, known by its MAC address.
 */
public class QNBleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public QNBleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getMac() {
        return device.getAddress();
    }
}
