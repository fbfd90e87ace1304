/*
 * Listener that iGateDevice reports to: connection changes, received data and control bytes,
 * one-byte alert and tx power levels, RSSI, deviceServiceBonding when setup can go on and
 * deviceServiceBond once notifications are enabled.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothDevice;

public interface iGateDeviceCallBacks {
    void deviceConnected(BluetoothDevice bLEDevice);

    void deviceDisconnected(BluetoothDevice bLEDevice);

    void deviceLinkLossAlertLevelReport(BluetoothDevice bLEDevice,
                                        byte level);

    void deviceReceivedCtr(BluetoothDevice bLEDevice, byte[] data);

    void deviceReceivedData(BluetoothDevice bLEDevice, byte[] data);

    void deviceRssiReport(BluetoothDevice bLEDevice, int rssi);

    void deviceServiceBond(BluetoothDevice bLEDevice);

    void deviceServiceBonding(BluetoothDevice bLEDevice);

    void deviceTxPowerReport(BluetoothDevice bLEDevice, byte level);
}
