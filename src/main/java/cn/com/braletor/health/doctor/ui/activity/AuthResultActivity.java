/*
 * Displays an AuthResultFragment in the container layout and forwards the launching intent's
 * extras as the fragment's arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.AuthResultFragment;

public class AuthResultActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        AuthResultFragment fragment = (AuthResultFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // The fragment is created only when content_frame holds none, which avoids duplicates
        // after the activity is rebuilt from saved state.
        if (fragment == null) {
            fragment = new AuthResultFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

}
