package cn.com.braletor.health.doctor.usecase.measure.common;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnScanBluetoothListener;

/**
 * Drives the device of a Measure. Each event of its client first reaches the handler's own hook
 * (the subclass) and then the screen (Callback) and the scan listeners.
 *
 * @param <D> the device type of the client
 * @param <T> the data the device sends
 */
public abstract class MeasureHandler<D, T> {

    /** The measuring screen. */
    public interface Callback<D, T> {
        boolean onScaleConnected(D device);

        void onMeasureData(T data);

        void onMeasureReset();

        void onConnectFailed();
    }

    private final Measure measure;
    private Callback<D, T> callback;
    private final List<OnScanBluetoothListener<D>> scanListeners = new ArrayList<>();

    public MeasureHandler(Measure measure) {
        this.measure = measure;
        measure.setHandler(this);
    }

    public Measure getMeasure() {
        return measure;
    }

    public void setCallback(Callback<D, T> callback) {
        this.callback = callback;
    }

    public void addOnScanListener(OnScanBluetoothListener<D> listener) {
        scanListeners.add(listener);
    }

    public void removeOnScanListener(OnScanBluetoothListener<D> listener) {
        scanListeners.remove(listener);
    }

    public abstract void onStartScan();

    public abstract void onScanFinished(List<D> pairedDevices, List<D> newDevices);

    public abstract void onDeviceFound(D device);

    public abstract void onConnecting();

    /** Whether the handler took the connection over; the screen hears of it either way. */
    public abstract boolean onConnected(D device);

    public abstract void onConnectFailed();

    public abstract void onDisconnected();

    public abstract void onData(T data);

    /** Connects to the device at path[0] (its address) and what follows it. */
    public abstract void connect(String... path);

    void handleStartScan() {
        onStartScan();
        for (OnScanBluetoothListener<D> l : new ArrayList<>(scanListeners)) l.onStartScan();
    }

    void handleDeviceFound(D device) {
        onDeviceFound(device);
        for (OnScanBluetoothListener<D> l : new ArrayList<>(scanListeners)) l.onDeviceFound(device);
    }

    void handleScanFinished(List<D> pairedDevices, List<D> newDevices) {
        onScanFinished(pairedDevices, newDevices);
        for (OnScanBluetoothListener<D> l : new ArrayList<>(scanListeners)) l.onScanFinished(pairedDevices, newDevices);
    }

    void handleConnecting() {
        onConnecting();
    }

    void handleConnected(D device) {
        onConnected(device);
        if (callback != null) callback.onScaleConnected(device);
    }

    void handleConnectFailed() {
        onConnectFailed();
        if (callback != null) callback.onConnectFailed();
    }

    void handleDisconnected() {
        onDisconnected();
        if (callback != null) callback.onMeasureReset();
    }

    void handleData(T data) {
        onData(data);
        if (callback != null) callback.onMeasureData(data);
    }
}
