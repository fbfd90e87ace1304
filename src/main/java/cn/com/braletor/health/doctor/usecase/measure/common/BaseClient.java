package cn.com.braletor.health.doctor.usecase.measure.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.usecase.measure.bluetooth.BlueboothClient;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.Filter;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnBlueboothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnConnectBluetoothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnScanBluetoothListener;

/**
 * A device client of a Measure. Subclasses talk to the device and report through the dispatch
 * methods, which keep the state and pass each event to the Measure's handler and to the
 * listeners set through BlueboothClient.
 */
public abstract class BaseClient<Device, Data> implements BlueboothClient<Device, Data> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MeasureHandler<Device, Data> measureHandler;
    private OnScanBluetoothListener<Device> scanListener;
    private OnConnectBluetoothListener<Device, Data> connectListener;
    protected final List<Filter> filters = new ArrayList<>();
    private State state = State.DISCONNECTED;

    @SuppressWarnings("unchecked")
    void setMeasureHandler(MeasureHandler handler) {
        this.measureHandler = handler;
    }

    protected void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run(); else mainHandler.post(runnable);
    }

    protected void dispatchStartScan() {
        state = State.SCANING;
        if (measureHandler != null) measureHandler.handleStartScan();
        if (scanListener != null) scanListener.onStartScan();
    }

    protected void dispatchDeviceFound(Device device) {
        if (measureHandler != null) measureHandler.handleDeviceFound(device);
        if (scanListener != null) scanListener.onDeviceFound(device);
    }

    protected void dispatchScanFinished(List<Device> devices, List<Device> matchedDevices) {
        if (state == State.SCANING) state = State.DISCONNECTED;
        if (measureHandler != null) measureHandler.handleScanFinished(devices, matchedDevices);
        if (scanListener != null) scanListener.onScanFinished(devices, matchedDevices);
    }

    protected void dispatchConnecting() {
        state = State.CONNECTING;
        if (measureHandler != null) measureHandler.handleConnecting();
    }

    protected void dispatchConnected(Device device) {
        state = State.CONNECTED;
        if (measureHandler != null) measureHandler.handleConnected(device);
        if (connectListener != null) connectListener.onConnected();
    }

    protected void dispatchConnectFailed() {
        state = State.CONNECTFAILED;
        if (measureHandler != null) measureHandler.handleConnectFailed();
        if (connectListener != null) connectListener.onConnectFailed();
    }

    protected void dispatchDisconnected() {
        state = State.DISCONNECTED;
        if (measureHandler != null) measureHandler.handleDisconnected();
        if (connectListener != null) connectListener.onDisconnected();
    }

    protected void dispatchData(Data data) {
        if (measureHandler != null) measureHandler.handleData(data);
        if (connectListener != null) connectListener.onDataReceived(data);
    }

    @Override
    public void release() {
        disconnect();
        scanListener = null;
        connectListener = null;
    }

    @Override
    public void setScanListener(OnScanBluetoothListener<Device> listener) {
        this.scanListener = listener;
    }

    @Override
    public void setListener(OnBlueboothListener<Device, Data> listener) {
        this.scanListener = listener;
        this.connectListener = listener;
    }

    @Override
    public BlueboothClient<Device, Data> addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public void setConnectListener(OnConnectBluetoothListener<Device, Data> listener) {
        this.connectListener = listener;
    }

    @Override
    public State getState() {
        return state;
    }
}
