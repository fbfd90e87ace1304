package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.LoginResponseEvent;

public interface LoginCallback {
    void onLoginResponse(LoginResponseEvent event);
}
