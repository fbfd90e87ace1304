/*
 * Static helpers that change device bonds, calling BluetoothDevice methods by name through
 * reflection. Any failure is printed and then becomes false or nothing. cancelAllBond and
 * cancelOtherBond walk the adapter's bonded set and call removeBond for each device that should
 * lose its bond.
 */
package ixdenia.com.ecg.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

/**
 * A package that handles bluetooth methods using the reflection principle.
 */

public class BluetoothUtil {
    /**
     * Cancel the pairing of all bonded devices.
     */
    static public void cancelAllBond(BluetoothAdapter adapter) {
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice deviceTemp : pairedDevices) {
                BluetoothDevice btDevice = adapter.getRemoteDevice(deviceTemp.getAddress());
                removeBond(btDevice);
            }
        }
    }

    /**
     * Cancel pairing for all other devices except the device that is in a
     * pairings
     */
    static public void cancelOtherBond(BluetoothAdapter adapter, BluetoothDevice deviceTemp) {
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (!device.equals(deviceTemp)) {
                list.add(device);
            }
        }

        if (list.size() > 0) {
            for (BluetoothDevice deviceTemp1 : list) {
                BluetoothDevice btDevice = adapter.getRemoteDevice(deviceTemp1.getAddress());
                removeBond(btDevice);
            }
        }

    }


    /**
     * Cancel the pairing
     *
     * @param btDevice device to remove
     */
    static public void removeBond(BluetoothDevice btDevice) {
        try {
            // The public removeBond method is found by name; any reflection or invocation error is
            // printed and ignored.
            Class<?> btDeviceInstance = Class.forName(BluetoothDevice.class.getName());
            Method removeBondMethod = btDeviceInstance.getMethod("removeBond");
            removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Match the device connection
     */
    static public boolean createBond(Class<?> btClass, BluetoothDevice btDevice) {
        boolean returnValue = false;
        try {
            Method createBondMethod = btClass.getMethod("createBond");
            returnValue = (Boolean) createBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Configure the PIN number automatically
     */
    static public void setPin(Class<?> btClass, BluetoothDevice btDevice) {
        try {
            String strPin = "12345678";
            // getDeclaredMethod finds only methods declared on btClass itself, not inherited ones;
            // the PIN is passed as UTF-8 bytes.
            Method removeBondMethod = btClass.getDeclaredMethod("setPin", byte[].class);
            boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice, strPin.getBytes("UTF-8"));
            System.out.println("-------setPin--------" + returnValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel the PIN entry
     */
    static public boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) {
        boolean returnValue = false;
        try {
            // Returns false when the lookup or the call throws; otherwise it returns the method's
            // own boolean result.
            Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
            returnValue = (Boolean) createBondMethod.invoke(btDevice);
            System.out.println("-------cancelPairingUserInput--------" + returnValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }
}
