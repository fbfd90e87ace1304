package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for a driver of the usb-serial-for-android library (com.hoho), which no registry
 * serves. getPort(i) returns the device's i-th port; the stand-in has one.
 */
public class UsbSerialDriver {
    private final UsbSerialPort port;

    public UsbSerialDriver(UsbDevice device) {
        this.port = new UsbSerialPort(device);
    }

    public UsbSerialPort getPort(int index) {
        return index == 0 ? port : null;
    }
}
