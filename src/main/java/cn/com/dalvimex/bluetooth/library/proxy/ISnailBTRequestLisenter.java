/*
 * Declares the Bluetooth operations the app uses, generic in the device type T, together with
 * result callbacks for scan, connection, measurement and disconnection. ISnailBTRequestImpl
 * implements it. SnailBTRequestProxy can wrap that implementation in a dynamic proxy built from
 * the interfaces its class declares, so calls on this interface are routed through the proxy's
 * invoke.
 */
package cn.com.dalvimex.bluetooth.library.proxy;

import android.bluetooth.BluetoothDevice;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadRssiCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTWriteCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;

import java.util.List;

/**
 * Function:项目使用到的蓝牙接口
 * <p>
 *  deviceId:设备mac地址
 *  device：自定义device
 */
public interface ISnailBTRequestLisenter<T> {

    //1:扫描
    void startScan(SnailBTScanCallback<T> callback);

    void stopScan(boolean finish);

    //2:蓝牙连接
    void connect(T device, SnailBTConnCallback<T> callback);
    /**
     * Overload keyed by the device id string instead of a T.
     */
    void connect(String device, SnailBTConnCallback<T> callback);
    void startMeasure(String deviceId);

    void stopMeasure(String deviceId);


    /**
     * Three disconnect variants: by device, by device with a callback, or by device id.
     */
    void disconnect(T device);

    void disconnect(T device, SnailBTConnCallback<T> callback);

    void disconnect(String device);

    /**
     * Writes target a device by id, while read, notify and readRssi take the device object.
     */
    boolean write(String deviceId, byte[] data, SnailBTWriteCallback<T> callback);

    boolean read(T device, SnailBTReadCallback<T> callback);

    /**
     * Function: 开启 notify
     */
    void notify(T device, SnailBTNotifyCallback<T> callback);

    void unNotify(SnailBTNotifyCallback<T> callback);

    boolean readRssi(T device, SnailBTReadRssiCallback<T> callback);

    //扫描回调
    void onFoundFinish(List<SnailBTDevice> data);

    //连接回调
    void onConnected(boolean Stata, SnailBTDevice txdevice);

    void onRunning(String device);

    void onPower(String power);


    //断开回调
    void onDisconnected(BluetoothDevice device);

    //测量回调
    void onMeasureResult(byte[] bytes);

    //测量异常回调
    void onMeasureError();
}
