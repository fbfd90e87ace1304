package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.ServicePkgDetailFragment;

/** Hosts ServicePkgDetailFragment: one service package. */
public class ServicePkgDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            ServicePkgDetailFragment fragment = new ServicePkgDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
