/*
 * Callbacks for a scan: its start, each device found, and its end with all devices and the matched
 * devices.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

import java.util.List;

public abstract interface OnScanBluetoothListener<Device> {
    public abstract void onDeviceFound(Device device);

    public abstract void onScanFinished(List<Device> devices, List<Device> matchedDevices);

    public abstract void onStartScan();
}
