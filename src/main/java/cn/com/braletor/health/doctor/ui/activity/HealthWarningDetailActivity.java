/*
 * Shows the health warning detail screen as one fragment in the container layout, passing the
 * intent's extras to it as arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.HealthWarningDetailFragment;

public class HealthWarningDetailActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        HealthWarningDetailFragment fragment = (HealthWarningDetailFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // Adds a new fragment only when content_frame holds none, so a fragment restored after
        // recreation is kept rather than duplicated.
        if (fragment == null){
            fragment = new HealthWarningDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
