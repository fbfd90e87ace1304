/*
 * Defines a Bluetooth client over a device type and a data type: scanning with filters and
 * listeners, connecting by address, writing data to UUID targets, and reporting a connection
 * State.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

public abstract interface BlueboothClient<Device, Data> {
    /**
     * The connection states a client can report through getState.
     */
    public static enum State {
        SCANING,
        CONNECTING,
        CONNECTED,
        CONNECTFAILED,
        DISCONNECTED,
    }

    public void stopScan();

    public void disconnect();

    public void release();

    public void write(Data data, String... uuid);

    public void startScan();

    public void setScanListener(OnScanBluetoothListener<Device> listener);

    public void setListener(OnBlueboothListener<Device, Data> listener);

    public BlueboothClient<Device, Data> addFilter(Filter filter);

    public void setConnectListener(OnConnectBluetoothListener<Device, Data> listener);

    public void connect(String addr, String... args);

    public State getState();
}
