/*
 * Static helpers that drive pairing on a BluetoothDevice: starting, cancelling and removing a
 * bond, confirming pairing and setting a PIN. Where a public API exists from KitKat on, such
 * devices call it directly, and the other calls look the method up by name through reflection.
 * Every reflective path swallows any exception, prints its stack trace and returns false, so false
 * means either a refusal or a failed call.
 */
package com.valvidor.android.device.bluetooth.util;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.support.annotation.RequiresPermission;

import java.lang.reflect.Method;

@SuppressWarnings({"WeakerAccess", "PMD.UseVarargs"})
public final class BluetoothUtil {
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public static boolean cancelBondProcess(BluetoothDevice device) {
        boolean result = false;
        try {
            @SuppressWarnings("JavaReflectionMemberAccess")
            Method m = BluetoothDevice.class.getMethod("cancelBondProcess");
            // The result is unboxed from Boolean, so a null return or a wrong type throws inside
            // the try and ends as false.
            result = (Boolean) m.invoke(device);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean cancelPairingUserInput(BluetoothDevice device) {
        boolean result = false;
        try {
            @SuppressWarnings("JavaReflectionMemberAccess")
            Method m = BluetoothDevice.class.getMethod("cancelPairingUserInput");
            result = (Boolean) m.invoke(device);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean createBond(BluetoothDevice device) {
        boolean result = false;
        // From API 19 createBond is public and called directly; older levels reach the same name
        // by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = device.createBond();
        } else {
            try {
                Method m = BluetoothDevice.class.getMethod("createBond");
                result = (Boolean) m.invoke(device);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public static boolean removeBond(BluetoothDevice device) {
        boolean result = false;
        try {
            @SuppressWarnings("JavaReflectionMemberAccess")
            Method m = BluetoothDevice.class.getMethod("removeBond");
            // removeBond has no direct call here, so reflection is used on every API level.
            result = (Boolean) m.invoke(device);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_PRIVILEGED)
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean setPairingConfirmation(BluetoothDevice device, boolean isConfirm) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // There is no try here, so from API 19 any exception from setPairingConfirmation, such
            // as a missing privilege, reaches the caller instead of becoming false.
            result = device.setPairingConfirmation(isConfirm);
        } else {
            try {
                Method m = BluetoothDevice.class.getMethod("setPairingConfirmation", boolean.class);
                result = (Boolean) m.invoke(device, isConfirm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public static boolean setPin(BluetoothDevice device, String pin) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The PIN is encoded with the platform default charset. A null pin throws here, while
            // on older levels the same failure is caught and gives false.
            result = device.setPin(pin.getBytes());
        } else {
            try {
                @SuppressWarnings({"JavaReflectionMemberAccess", "PMD.LooseCoupling"})
                Method m = BluetoothDevice.class.getMethod("setPin", byte[].class);
                result = (Boolean) m.invoke(device, pin.getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
