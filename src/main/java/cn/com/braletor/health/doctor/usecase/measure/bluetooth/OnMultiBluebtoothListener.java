/*
 * Fans each scan and connect callback out to registered listeners, so that several listeners can
 * share one client. It keeps two lists: addListener puts a combined listener into both, while
 * addScanListener and addConnectListener each touch only one. Each callback walks the matching
 * list in registration order. shouldConnect stops at the first listener that returns true. The add
 * methods return this so calls can be chained.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth;

import java.util.ArrayList;
import java.util.List;

public class OnMultiBluebtoothListener<Device, T> implements OnBlueboothListener<Device, T> {
    /**
     * Duplicates are allowed: a listener added twice gets each event twice, and one remove call
     * takes out only the first occurrence.
     */
    protected ArrayList<OnScanBluetoothListener> scanListeners = new ArrayList();
    protected ArrayList<OnConnectBluetoothListener> connectListeners = new ArrayList();

    @Override
    public void onConnected() {
        for (OnConnectBluetoothListener listener : this.connectListeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onDataReceived(T data) {
        for (OnConnectBluetoothListener listener : this.connectListeners) {
            listener.onDataReceived(data);
        }
    }

    /**
     * Registers into both lists so the listener gets every callback; removeListener undoes both
     * registrations.
     */
    public OnBlueboothListener addListener(OnBlueboothListener listener) {
        this.scanListeners.add(listener);
        this.connectListeners.add(listener);
        return this;
    }

    public OnBlueboothListener addConnectListener(OnConnectBluetoothListener listener) {
        this.connectListeners.add(listener);
        return this;
    }

    public OnBlueboothListener addScanListener(OnScanBluetoothListener listener) {
        this.scanListeners.add(listener);
        return this;
    }

    @Override
    public void onDeviceFound(Device device) {
        for (OnScanBluetoothListener listener : this.scanListeners) {
            listener.onDeviceFound(device);
        }
    }

    @Override
    public void onScanFinished(List<Device> devices, List<Device> matchedDevices) {
        for (OnScanBluetoothListener listener : this.scanListeners) {
            listener.onScanFinished(devices, matchedDevices);
        }
    }

    /**
     * Removes one occurrence from each list; a listener that is not present is ignored.
     */
    public void removeListener(OnBlueboothListener listener) {
        this.scanListeners.remove(listener);
        this.connectListeners.remove(listener);
    }

    @Override
    public void onDisconnected() {
        for (OnConnectBluetoothListener listener : this.connectListeners) {
            listener.onDisconnected();
        }
    }

    public void removeConnectListener(OnConnectBluetoothListener listener) {
        this.connectListeners.remove(listener);
    }

    public void removeScanListener(OnScanBluetoothListener listener) {
        this.scanListeners.remove(listener);
    }

    @Override
    public boolean shouldConnect(Device device) {
        boolean flag = false;
        for (OnConnectBluetoothListener listener : this.connectListeners) {
            flag = listener.shouldConnect(device);
            if (flag) {
                break;
            }
        }
        return flag;
    }

    @Override
    public void onConnectFailed() {
        for (OnConnectBluetoothListener listener : this.connectListeners) {
            listener.onConnectFailed();
        }
    }

    @Override
    public void onStartScan() {
        for (OnScanBluetoothListener listener : this.scanListeners) {
            listener.onStartScan();
        }
    }
}
