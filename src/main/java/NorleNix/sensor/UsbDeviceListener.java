/*
 * Callbacks from a UsbEcgDriver for received device info and record list parameters, plus USB
 * attach and detach.
 */
package NorleNix.sensor;

import android.hardware.usb.UsbDevice;

public interface UsbDeviceListener {
    void onDataReceived(UsbEcgDriver driver, DeviceInfo2 info);
    void onListParamReceived(UsbEcgDriver driver, RecordListParam param);
    void onDeviceAttached(UsbDevice device);
    void onDeviceDetached(UsbDevice device);
}
