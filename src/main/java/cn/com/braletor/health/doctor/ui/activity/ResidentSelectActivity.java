/*
 * Hosts a ResidentSelectFragment and offers two static launchers, one for an activity caller and
 * one for a fragment caller. Each launcher packs a spkg id and a health record id into extras and
 * starts this screen for a result with request code 6. onContentReady forwards those extras as the
 * fragment's arguments and adds the fragment only when content_frame is empty.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.ResidentSelectFragment;

public class ResidentSelectActivity extends BaseActivity {

    public static void launchFromActivity(Activity activity, long spkgId, String healthRecordId) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_spkg_id", spkgId);
        bundle.putString("extra_health_record_id", healthRecordId);
        // Both launchers use the same extra keys and request code 6, so a caller's result handler
        // must check for 6 whichever path started the screen.
        ActivityNavigator.startActivityForResult(activity, ResidentSelectActivity.class, bundle, 6);
    }

    public static void launchFromFragment(Fragment fragment, long spkgId, String healthRecordId) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_spkg_id", spkgId);
        bundle.putString("extra_health_record_id", healthRecordId);
        ActivityNavigator.startActivityForResultFromFragment(fragment, ResidentSelectActivity.class, bundle, 6);
    }

    @Override
    protected void onContentReady() {
        ResidentSelectFragment existed = (ResidentSelectFragment) fragmentManager.findFragmentById(R.id.content_frame);

        if (existed == null) {
            ResidentSelectFragment fragment = new ResidentSelectFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
