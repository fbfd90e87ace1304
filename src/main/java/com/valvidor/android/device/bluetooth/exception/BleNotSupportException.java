/*
 * Checked exception for a device without BLE support; each constructor passes its arguments
 * straight to Exception. The last one, allowed from API 24, forwards b as enableSuppression and b1
 * as writableStackTrace.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 表示该设备不支持 BLE 异常。
 */

@SuppressWarnings("WeakerAccess")
public class BleNotSupportException extends Exception {
    public BleNotSupportException() {
        super();
    }

    public BleNotSupportException(String s) {
        super(s);
    }

    public BleNotSupportException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public BleNotSupportException(Throwable throwable) {
        super(throwable);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public BleNotSupportException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }
}
