package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.GetUploadListResponseEvent;

public interface GetUploadListCallback {
    void onGetUploadListResponse(GetUploadListResponseEvent event);
}
