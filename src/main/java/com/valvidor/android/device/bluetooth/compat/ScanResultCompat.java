/*
 * Holds one scan hit (the device, its signal strength and its raw advertising bytes) in one shape
 * for both the legacy callback and the API 21 ScanResult. The fields are final, and the ScanResult
 * itself is kept only when the object is built from one. toString renders everything as a
 * JSON-like string for logs.
 */
package com.valvidor.android.device.bluetooth.compat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.BluetoothLogUtil;

import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class ScanResultCompat {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final ScanResult scanResult;

    public ScanResultCompat(BluetoothDevice device) {
        // Device-only results carry rssi 0 and a null scan record.
        this(device, 0, null);
    }

    public ScanResultCompat(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.scanResult = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanResultCompat(ScanResult scanResult) {
        this.device = scanResult.getDevice();
        this.rssi = scanResult.getRssi();
        // A ScanResult without a parsed record leaves scanRecord null rather than empty.
        this.scanRecord = scanResult.getScanRecord() == null ?
                null :
                scanResult.getScanRecord().getBytes();
        this.scanResult = scanResult;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        String address = device.getAddress();
        // A device with no address yields an empty string, so callers need not null-check.
        if (address == null) {
            address = "";
        }
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        // Returns the stored array itself, so changes made by a caller show in this object.
        return scanRecord;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanResult getScanResult() {
        return scanResult;
    }

    @Override
    public String toString() {
        return "ScanResultCompat" +
                '{' +
                "\"device\":" + BluetoothLogUtil.describeDevice(device) +
                ", \"type\":" + (device == null ?
                        null :
                        BluetoothLogUtil.findConstantName(BluetoothDevice.class, "DEVICE_TYPE_",
                                device.getType())) +
                ", \"rssi\":" + rssi +
                ", \"scanRecord\":" + Arrays.toString(scanRecord) +
                ", \"scanResultApi21\":" + scanResult +
                '}';
    }
}
