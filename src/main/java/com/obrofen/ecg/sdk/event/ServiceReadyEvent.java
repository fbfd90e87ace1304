/*
 * Hands a DeviceService to listeners along with the device it belongs to, the device being held by
 * DeviceEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.DeviceService;
import com.obrofen.ecg.sdk.EcgDevice;

public class ServiceReadyEvent extends DeviceEvent {

    public final DeviceService service;

    public ServiceReadyEvent(EcgDevice device, DeviceService service) {
        super(device);
        this.service = service;
    }

    /**
     * @return Returns an instance of {@linkplain DeviceService}.
     */
    public DeviceService getService() {
        return service;
    }

    @Override
    public String toString() {
        // Prints the service through its own toString and leaves out the device.
        return "ServiceReadyEvent{" +
                "service=" + service +
                "}";
    }
}
