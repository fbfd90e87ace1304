/*
 * Hosts MyInfoFragment in the shared container layout, handing it the intent's extras as
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.MyInfoFragment;

public class MyInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        MyInfoFragment fragment = (MyInfoFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // A fragment restored after recreation is reused; only when the container is empty is a
        // fresh one created and added.
        if (fragment == null) {
            fragment = new MyInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
