/*
 * Places PickFamilyFragment in the shared container layout, using the launching intent's extras as
 * its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.PickFamilyFragment;

public class PickFamilyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        PickFamilyFragment fragment = (PickFamilyFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // When the activity is recreated the existing fragment is restored and reused; a new one
        // is added only if the container holds none.
        if (fragment == null) {
            fragment = new PickFamilyFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
