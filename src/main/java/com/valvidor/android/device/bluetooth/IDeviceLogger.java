/*
 * Logging contract for objects tied to a device. LOG_TAG_PATTERN matches trailing groups of "$"
 * plus digits, such as "$1$2".
 */
package com.valvidor.android.device.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.regex.Pattern;

public interface IDeviceLogger {
    Pattern LOG_TAG_PATTERN = Pattern.compile("(\\$\\d+)+$");
    BluetoothDevice getDevice();

    void logError(Throwable throwable, String var, Object... values);

    void logInfo(String var, Object... values);

    void logValues(Object... values);

    void logLevel(int level, Object... values);
}
