/*
 * Pairs a user profile with the resident's health record; either may be null, as the annotations
 * mark, and toString prints both.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.support.annotation.Nullable;

public class ApiUserResident {
    @Nullable
    public ApiUser user;
    @Nullable public ApiHealthRecord residentHealthRecord;

    @Override
    public String toString() {
        return "ApiUserResident{" +
            "\"user\":" + user +
            ", \"residentHealthRecord\":" + residentHealthRecord +
            '}';
    }
}
