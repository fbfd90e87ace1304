package cn.com.dalvimex.bluetooth.library.proxy;

import android.bluetooth.BluetoothDevice;

import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;

/**
 * Makes the device object of the given class for a found Bluetooth device.
 */
public final class SnailBTFactory {
    private SnailBTFactory() {
    }

    public static <T extends SnailBTDevice> T create(Class<T> clazz, SnailBTBaseManager manager, BluetoothDevice device) {
        try {
            return clazz.getConstructor(BluetoothDevice.class).newInstance(device);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public (BluetoothDevice) constructor", e);
        }
    }
}
