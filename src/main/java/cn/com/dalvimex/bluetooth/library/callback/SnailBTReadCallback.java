/*
 * Optional hook that is handed the characteristic after a successful read; by default it does
 * nothing.
 */
package cn.com.dalvimex.bluetooth.library.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class SnailBTReadCallback<T> {

    public void onReadSuccess(BluetoothGattCharacteristic characteristic){};

}
