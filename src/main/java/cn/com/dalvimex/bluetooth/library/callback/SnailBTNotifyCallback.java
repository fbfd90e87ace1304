/*
 * Receives GATT notification events for a device of type T. Only onChanged must be implemented;
 * the service-discovered, notify-success and ready hooks default to doing nothing.
 */
package cn.com.dalvimex.bluetooth.library.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public abstract class SnailBTNotifyCallback<T> {

    public void onNotifySuccess(BluetoothGatt gatt) {};
    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);

    /**
     * 发现服务的回调
     */
    public void onServicesDiscovered(BluetoothGatt gatt){};

    /**
     * 注册notify完成后的回调方法
     */
    public void onReady(T device){

    }
}
