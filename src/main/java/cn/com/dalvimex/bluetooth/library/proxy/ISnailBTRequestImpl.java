/*
 * Serves as the single shared implementation of the Bluetooth operation interface. It turns each
 * operation into a call on a request object looked up by class in the SnailBTRproxy registry.
 * getInstance stores a context and options in static fields that every later call reads, so the
 * most recent getInstance arguments apply to all forwarded scans, connects and measurements.
 * SnailBTRequestProxy.bindProxy fills the registry; until then each lookup returns null and the
 * forwarded call throws a NullPointerException, so binding must happen first.
 */
package cn.com.dalvimex.bluetooth.library.proxy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadRssiCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTWriteCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.request.SnailBTConnectRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTNotifyRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTReadRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTReadRssiRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTRproxy;
import cn.com.dalvimex.bluetooth.library.request.SnailBTScanRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTWriteRequest;

import java.util.List;

/**
 * Function:接口的实现类：蓝牙操作实现，转发给各个Request
 * <p>
 */
public class ISnailBTRequestImpl<T extends SnailBTDevice> implements ISnailBTRequestLisenter<T> {
    /**
     * Static so that readRssi, an instance method, sees the context from the latest getInstance
     * call; it stays null until getInstance has run.
     */
    private static Context mContext;
    /**
     * Options handed to the scan, connect and measure requests; overwritten on each getInstance
     * call.
     */
    private static SnailBTBaseManager.Options options;
    /**
     * Created eagerly at class load, so every getInstance call returns this same object whatever
     * its arguments.
     */
    private static ISnailBTRequestImpl instance = new ISnailBTRequestImpl();

    /**
     * Overwrites both static fields before returning, so two callers with different options share
     * whichever pair was set last.
     */
    public static ISnailBTRequestImpl getInstance(Context context, SnailBTBaseManager.Options options1){
        options=options1;
        mContext=context;
        return instance;
    }

    /**
     * Scan settings come from the static options rather than the callback, so getInstance must
     * have set them beforehand.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void startScan(SnailBTScanCallback<T> callback) {
        ((SnailBTScanRequest) SnailBTRproxy.getInstance().getRequest(SnailBTScanRequest.class)).startScan(callback, options);
    }

    /**
     * The boolean goes unchanged to SnailBTScanRequest.stopScan, which decides what it means.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopScan(boolean isFinish) {
        ((SnailBTScanRequest) SnailBTRproxy.getInstance().getRequest(SnailBTScanRequest.class)).stopScan(isFinish);
    }

    @Override
    public void connect(T bluetoothDevice, SnailBTConnCallback<T> callback) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).connect(bluetoothDevice, options, callback);
    }

    @Override
    public void connect(String deviceId, SnailBTConnCallback<T> callback1) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).connect(deviceId, options, callback1);
    }

    /**
     * Measurement start and stop both go through the connect request object, which also receives
     * the static options.
     */
    @Override
    public void startMeasure(String deviceId) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).startMeasure(deviceId, options);
    }

    @Override
    public void stopMeasure(String deviceId) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).stopMeasure(deviceId, options);
    }



    /**
     * The three disconnect overloads all reach the same connect request object; they differ only
     * in passing a device or an id, and in whether a callback is passed.
     */
    @Override
    public void disconnect(T bluetoothDevice) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).disconnect(bluetoothDevice);
    }

    @Override
    public void disconnect(T bluetoothDevice, SnailBTConnCallback<T> callback) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).disconnect(bluetoothDevice, callback);
    }

    @Override
    public void disconnect(String deviceId) {
        ((SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class)).disconnect(deviceId);
    }

    /**
     * Returns whatever the write request reports and hands the callback on unchanged.
     */
    @Override
    public boolean write(String deviceId, byte[] data, SnailBTWriteCallback<T> callback) {
        return ((SnailBTWriteRequest) SnailBTRproxy.getInstance().getRequest(SnailBTWriteRequest.class)).write(deviceId, data, callback);
    }

    /**
     * The result is that of SnailBTReadRequest.read, which stores the callback for its later
     * message handling and returns false.
     */
    @Override
    public boolean read(T bluetoothDevice, SnailBTReadCallback<T> writeCharacterCallback) {
        return ((SnailBTReadRequest) SnailBTRproxy.getInstance().getRequest(SnailBTReadRequest.class)).read(bluetoothDevice, writeCharacterCallback);
    }

    @Override
    public void notify(T bluetoothDevice, SnailBTNotifyCallback<T> callback) {
        ((SnailBTNotifyRequest) SnailBTRproxy.getInstance().getRequest(SnailBTNotifyRequest.class)).notify(bluetoothDevice, callback);

    }

    @Override
    public void unNotify(SnailBTNotifyCallback<T> callback) {
        ((SnailBTNotifyRequest) SnailBTRproxy.getInstance().getRequest(SnailBTNotifyRequest.class)).unNotify(callback);
    }

    /**
     * The only operation that forwards the stored static context, which is null if getInstance was
     * never called.
     */
    @Override
    public boolean readRssi(T bluetoothDevice, SnailBTReadRssiCallback<T> callback) {
        return ((SnailBTReadRssiRequest) SnailBTRproxy.getInstance().getRequest(SnailBTReadRssiRequest.class)).readRssi(mContext, bluetoothDevice, callback);
    }

    @Override
    public void onFoundFinish(List<SnailBTDevice> bleDeviceLists) {

    }

    @Override
    public void onConnected(boolean Stata, SnailBTDevice txDevice) {

    }

    @Override
    public void onRunning(String s) {

    }

    @Override
    public void onPower(String power) {

    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onMeasureResult(byte[] bytes) {

    }

    @Override
    public void onMeasureError() {

    }

}
