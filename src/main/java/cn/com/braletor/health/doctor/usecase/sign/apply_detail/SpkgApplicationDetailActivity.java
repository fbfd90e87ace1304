/*
 * Hosts the application detail fragment in a plain container layout. The static starters put the
 * application id, and optionally a message id, into the intent extras, and those extras are handed
 * unchanged to the fragment as its arguments.
 */
package cn.com.braletor.health.doctor.usecase.sign.apply_detail;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class SpkgApplicationDetailActivity extends BaseActivity {

    public static void start(Context context, long applicationId) {
        Bundle data = new Bundle();
        data.putLong("extra_spkg_application_id", applicationId);
        ActivityNavigator.startActivity(context, SpkgApplicationDetailActivity.class, data);
    }

    /**
     * Same as start, but it also stores the message id under extra_msg_id.
     */
    public static void startWithMessage(Context context, long applicationId, long messageId) {
        Bundle data = new Bundle();
        data.putLong("extra_spkg_application_id", applicationId);
        data.putLong("extra_msg_id", messageId);
        ActivityNavigator.startActivity(context, SpkgApplicationDetailActivity.class, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        SpkgApplicationDetailFragment fragment = (SpkgApplicationDetailFragment)
                fragmentManager.findFragmentById(R.id.content_frame);
        // The fragment is created only when none is attached, so a recreated activity reuses the
        // restored fragment instead of stacking a second copy.
        if (fragment == null) {
            fragment = new SpkgApplicationDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
