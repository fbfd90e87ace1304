/*
 * Hosts an AboutUsFragment in the shared container layout and passes the launching intent's extras
 * to it as arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        AboutUsFragment fragment = (AboutUsFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // A fragment already in content_frame, as after the activity is recreated, is kept, so a
        // second copy is never stacked on top.
        if (fragment == null) {
            fragment = new AboutUsFragment();

            fragment.setArguments(getIntent().getExtras());

            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

}
