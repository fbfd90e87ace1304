/*
 * Unchecked exception for a device that is not paired, so it can leave methods that have no throws
 * clause. Every constructor forwards to RuntimeException unchanged, and the one taking the two
 * suppression and stack trace flags is marked as needing API 24 or later.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 配对异常。
 */

@SuppressWarnings("WeakerAccess")
public class DeviceNotPairedException extends RuntimeException {
    public DeviceNotPairedException() {
        super();
    }

    public DeviceNotPairedException(String msg) {
        super(msg);
    }

    public DeviceNotPairedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DeviceNotPairedException(Throwable cause) {
        super(cause);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public DeviceNotPairedException(String message, Throwable cause,
                                    boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
