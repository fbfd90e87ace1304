/*
 * Starts a BLE scan off the main thread when Bluetooth is on; no scan results come back through
 * this task.
 */
package com.jalrevik.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.jalrevik.controller.BluetoothController;

/**
 * 搜索Ble设备
 */
public class SearchBleDeviceTask extends AsyncTask<Void, Void, String[]> {
    private BluetoothController bluetoothController;

    public SearchBleDeviceTask(BluetoothController bluetoothController) {
        this.bluetoothController = bluetoothController;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        try{
            // The Bluetooth state is read from the singleton, while the scan runs on the
            // controller passed to the constructor; these may be different instances.
            if(BluetoothController.getInstance().isBleOpen()){
                bluetoothController.startScanBLE();
            }
        }catch(Exception e){
            // Any exception is logged; the result is always null either way.
            Log.e("SearchBleDeviceTask", "Failed to start BLE scan", e);
            return null;
        }
        return null;
    }
}
