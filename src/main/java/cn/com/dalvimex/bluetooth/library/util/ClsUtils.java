package cn.com.dalvimex.bluetooth.library.util;

import android.bluetooth.BluetoothDevice;

public final class ClsUtils {
    private ClsUtils() {
    }

    /** Starts pairing through the device class's createBond method. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return (Boolean) btClass.getMethod("createBond").invoke(device);
    }
}
