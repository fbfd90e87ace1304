package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.GetDeviceResponseEvent;

public interface GetDeviceCallback {
    void onGetDeviceResponse(GetDeviceResponseEvent event);
}
