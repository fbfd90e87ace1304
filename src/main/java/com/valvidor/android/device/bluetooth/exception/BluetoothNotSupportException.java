/*
 * Unchecked exception for a device with no Bluetooth, so callers are not forced to catch it. Every
 * constructor passes its arguments unchanged to RuntimeException, with b and b1 becoming
 * enableSuppression and writableStackTrace from API 24.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 表示设备不支持蓝牙设备的情况。
 */

@SuppressWarnings("WeakerAccess")
public class BluetoothNotSupportException extends RuntimeException {
    public BluetoothNotSupportException() {
        super();
    }

    public BluetoothNotSupportException(String s) {
        super(s);
    }

    public BluetoothNotSupportException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public BluetoothNotSupportException(Throwable throwable) {
        super(throwable);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public BluetoothNotSupportException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }
}
