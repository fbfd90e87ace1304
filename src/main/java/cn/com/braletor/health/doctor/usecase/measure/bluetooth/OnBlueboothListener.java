/*
 * Combines the scan and connect callbacks into one listener type.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

public abstract interface OnBlueboothListener<Device, Data> extends OnScanBluetoothListener<Device>,
        OnConnectBluetoothListener<Device, Data> {
}
