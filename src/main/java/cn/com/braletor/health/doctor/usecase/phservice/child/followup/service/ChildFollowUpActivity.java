package cn.com.braletor.health.doctor.usecase.phservice.child.followup.service;

import android.app.Activity;

import cn.com.braletor.health.doctor.usecase.phservice.service.ServiceActivity;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.web.data.WioChildArchiveInfo;

import java.util.Arrays;

/** Opens the follow-up service form of a service package item for an archived child. */
public final class ChildFollowUpActivity {

    private ChildFollowUpActivity() {
    }

    public static void start(Activity activity, long pkgId, long pkgItemId, WioChildArchiveInfo info) {
        LongParcelableList path = new LongParcelableList(Arrays.asList(pkgId, pkgItemId));
        ServiceActivity.start(activity, path, info.PERSON_CODE, 0, false, false, pkgItemId);
    }
}
