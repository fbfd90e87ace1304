/*
 * Reports a signal strength reading for a device as a plain int.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

public class RssiEvent extends DeviceEvent {

    public final int rssi;

    public RssiEvent(EcgDevice device, int rssi) {
        super(device);
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        // Only rssi is printed, not the device.
        return "RssiEvent{" +
                "rssi=" + rssi +
                "}";
    }
}
