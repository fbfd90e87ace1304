package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.GetOfflineRecordsResponseEvent;

public interface GetOfflineRecordsCallback {
    void onGetOfflineRecordsResponse(GetOfflineRecordsResponseEvent event);
}
