/*
 * Callbacks for a connection's lifecycle and received data; shouldConnect lets the listener
 * approve a device.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

public abstract interface OnConnectBluetoothListener<Device, Data> {
    public abstract boolean shouldConnect(Device device);

    public abstract void onConnected();

    public abstract void onConnectFailed();

    public abstract void onDataReceived(Data data);

    public abstract void onDisconnected();
}
