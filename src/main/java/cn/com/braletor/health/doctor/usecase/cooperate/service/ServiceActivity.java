/*
 * Hosts a ServiceFragment in a single content frame and passes the activity's intent extras to it
 * as the fragment's arguments.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class ServiceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        // The fragment is added only when the frame is empty. A restored activity therefore keeps
        // the fragment the framework brought back instead of gaining a second one.
        if ((ServiceFragment) fragmentManager.findFragmentById(R.id.content_frame) == null) {
            BaseFragment fragment = new ServiceFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }


}
