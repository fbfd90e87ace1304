/*
 * Shows the screen for handling a health warning as one fragment in the container layout, passing
 * the intent's extras to it as arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.HealthWarningHandleFragment;

public class HealthWarningHandleActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        HealthWarningHandleFragment fragment = (HealthWarningHandleFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // Adds a new fragment only when content_frame is empty, so a fragment restored after
        // recreation is kept rather than duplicated.
        if (fragment == null){
            fragment = new HealthWarningHandleFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
