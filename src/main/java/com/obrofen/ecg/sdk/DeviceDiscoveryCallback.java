package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.DeviceDiscoveryEvent;

public interface DeviceDiscoveryCallback {
    void onDeviceDiscovery(DeviceDiscoveryEvent event);
}
