package cn.com.dalvimex.bluetooth.library.callback;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 结合蓝牙协议而定制的蓝牙回调接口
 */
public interface SnailBTWriteCallback<T> {

    /**
     * 写入成功时调用
     *
     * @param measureData
     */
    void onWriteSuccess(BluetoothGattCharacteristic measureData);
}
