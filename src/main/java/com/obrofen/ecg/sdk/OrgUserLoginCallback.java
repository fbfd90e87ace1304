/*
 * Callback whose single method receives an OrgUserLoginResponseEvent.
 */
package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.OrgUserLoginResponseEvent;

public interface OrgUserLoginCallback {
    void onOrgUserLoginResponse(OrgUserLoginResponseEvent event);
}
