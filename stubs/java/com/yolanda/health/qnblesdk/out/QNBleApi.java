package com.yolanda.health.qnblesdk.out;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;

import java.util.Date;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * Holds the listeners and reports connecting and disconnecting to them; no scale talks to it, so
 * readings reach the data listener only from whoever feeds it (a run or a test).
 */
public class QNBleApi {
    private static QNBleApi instance;

    private QNBleDeviceDiscoveryListener discoveryListener;
    private QNBleConnectionChangeListener connectionListener;
    private QNDataListener dataListener;

    private QNBleApi() {
    }

    public static synchronized QNBleApi getInstance(Context context) {
        if (instance == null) {
            instance = new QNBleApi();
        }
        return instance;
    }

    public QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (device == null) {
            callback.onResult(CheckStatus.ERROR_PARAMS.getCode(), CheckStatus.ERROR_PARAMS.getMsg());
            return null;
        }
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return new QNBleDevice(device, rssi);
    }

    public QNUser buildUser(String userId, int height, String gender, Date birthday, QNResultCallback callback) {
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return new QNUser(userId, height, gender, birthday);
    }

    public void connectDevice(QNBleDevice device, QNUser user, QNResultCallback callback) {
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        if (connectionListener != null) {
            connectionListener.onConnecting(device);
            connectionListener.onConnected(device);
        }
    }

    public void disconnectDevice(QNBleDevice device, QNResultCallback callback) {
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        if (connectionListener != null) {
            connectionListener.onDisconnecting(device);
            connectionListener.onDisconnected(device);
        }
    }

    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        discoveryListener = listener;
    }

    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        connectionListener = listener;
    }

    public void setDataListener(QNDataListener listener) {
        dataListener = listener;
    }
}
