package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.ServiceNotificationFragment;

/** Hosts ServiceNotificationFragment: the service notifications. */
public class ServiceNotificationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            ServiceNotificationFragment fragment = new ServiceNotificationFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
