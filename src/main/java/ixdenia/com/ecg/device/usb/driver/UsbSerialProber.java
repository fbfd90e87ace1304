package ixdenia.com.ecg.device.usb.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an attached device as a serial port.
 */
public class UsbSerialProber {

    /** The drivers for the device: one when it can be opened, none otherwise. */
    public static List<UsbSerialDriver> probeSingleDevice(UsbManager manager, UsbDevice device) {
        List<UsbSerialDriver> list = new ArrayList<>();
        UsbDeviceConnection connection = manager.openDevice(device);
        if (connection != null) {
            list.add(new UsbSerialDriver(device, connection));
        }
        return list;
    }
}
