package com.brivitec.health.android.device.contec.bp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

/**
 * Stand-in for the Contec arm blood pressure monitor driver, which is not part of the first commit
 * and can't be had. It is a plain device: it connects over BLE through the project's BleClient, and
 * its requests (hand shake, time setting, reading and deleting stored readings, measuring) send
 * nothing, so no reading ever arrives from it. The members are the ones the measuring screens call.
 */
public class ContecBpDevice extends BluetoothMeasureDevice<BleClient> {

    private int version;

    public ContecBpDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BleClient(context, device);
    }

    public void setHandler(IMsgDispatcher dispatcher) {
        setMsgDispatcher(dispatcher);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void shakeHand() {
    }

    public void requestSetTime() {
    }

    public void setTime() {
    }

    public void readBpData(int user) {
    }

    public void deleteBpData(int user) {
    }

    public void requestData() {
    }

    public void readStoredData() {
    }

    public void startMeasure() {
    }

    public void acknowledgeResult() {
    }

    public void retryRead() {
    }

    public void reset() {
    }

    @Override
    public void startMeasuring() {
        startMeasure();
    }

    @Override
    public void stopMeasuring() {
    }
}
