package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.GetAccessedDevicesResponseEvent;

public interface GetAccessedDevicesCallback {
    void onGetAccessedDevicesResponse(GetAccessedDevicesResponseEvent event);
}
