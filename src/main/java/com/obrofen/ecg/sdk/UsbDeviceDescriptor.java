package com.obrofen.ecg.sdk;

/**
 * An attached USB recorder.
 */
public class UsbDeviceDescriptor {
    public final int usbDeviceId;
    public final String deviceName;

    public UsbDeviceDescriptor(int usbDeviceId, String deviceName) {
        this.usbDeviceId = usbDeviceId;
        this.deviceName = deviceName;
    }

    public int getUsbDeviceId() { return usbDeviceId; }

    @Override
    public String toString() {
        return "UsbDeviceDescriptor{id=" + usbDeviceId + ", name=" + deviceName + "}";
    }
}
