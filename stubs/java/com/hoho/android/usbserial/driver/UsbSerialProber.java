package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the prober of the usb-serial-for-android library (com.hoho), which no registry
 * serves. findFirstDevice() returns a driver for the first attached device, or null.
 */
public class UsbSerialProber {
    public static UsbSerialDriver findFirstDevice(UsbManager manager) {
        if (manager == null) {
            return null;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            return new UsbSerialDriver(device);
        }
        return null;
    }
}
