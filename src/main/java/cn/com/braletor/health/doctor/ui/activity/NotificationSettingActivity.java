/*
 * Shows NotificationSettingFragment in the single container frame, giving it the launching
 * intent's extras as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.NotificationSettingFragment;

public class NotificationSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        NotificationSettingFragment fragment = (NotificationSettingFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // A fragment already restored into the container after recreation is kept. Only an empty
        // container gets a new instance, so two never overlap.
        if (fragment == null) {
            fragment = new NotificationSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
