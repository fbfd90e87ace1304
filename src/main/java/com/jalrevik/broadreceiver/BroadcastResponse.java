package com.jalrevik.broadreceiver;

import com.jalrevik.bean.BluetoothDeviceBean;

/**
 * Callbacks for BLE events: scanning, connecting and receiving data.
 */
public interface BroadcastResponse {
    /**
     * Execute after discovering a Bluetooth device.
     * @param bluetoothDeviceBean Parameters for bluetooth device information.
     */
    void onSearchBleSuccess(BluetoothDeviceBean bluetoothDeviceBean) ;
    /**
     * Execute when successful connection.
     * <p>The execution of this method indicates that the BLE connection is successful.</p>
     */
    void onBleConnect();
    /**
     * Execute when BLE is disconnected.
     */
    void onBleDisconnect();
    /**
     * Get the information of Ble after connected it.
     * @param msg parameters for Ble message.
     */
    void onReceiveBleMsg(String msg);
}
