/*
 * Checked exception for Bluetooth being switched off, so callers must handle or declare it. The
 * constructors only forward to Exception, and the API 24 one maps b and b1 to enableSuppression
 * and writableStackTrace.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 表示蓝牙未打开的情况。
 */

@SuppressWarnings("WeakerAccess")
public class BluetoothTurnOffException extends Exception {
    public BluetoothTurnOffException() {
        super();
    }

    public BluetoothTurnOffException(String s) {
        super(s);
    }

    public BluetoothTurnOffException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public BluetoothTurnOffException(Throwable throwable) {
        super(throwable);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public BluetoothTurnOffException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }
}
