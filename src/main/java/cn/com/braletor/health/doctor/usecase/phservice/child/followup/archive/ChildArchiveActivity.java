package cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive;

import android.app.Activity;
import android.os.Bundle;

import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.web.data.WioChildArchiveInfo;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

/** Opens the child archive screen (ChildArchiveDetailFragment) for a child found in the search. */
public final class ChildArchiveActivity {

    private ChildArchiveActivity() {
    }

    public static void start(Activity activity, WioChildArchiveInfo info) {
        WioUserInfo userInfo = new WioUserInfo();
        userInfo.name = info.NAME;
        userInfo.idcard = info.CARD_ID;
        userInfo.birthday = info.BIRTHDAY;
        userInfo.gender = info.GENDER;
        userInfo.phonenumber = info.TEL;
        userInfo.address = info.FAMILY_ADDRESS;
        userInfo.archiveId = info.PERSON_CODE;
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", userInfo);
        KotlinFragmentUnFoldActivity.Companion.startFromContext(activity, ChildArchiveDetailFragment.class, bundle, 0);
    }
}
