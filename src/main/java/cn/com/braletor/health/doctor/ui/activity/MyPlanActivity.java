/*
 * Places MyPlanFragment in one container frame, with the launching intent's extras as its
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.MyPlanFragment;

public class MyPlanActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        MyPlanFragment fragment = (MyPlanFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // The container may already hold a restored fragment after recreation; adding only when it
        // is empty prevents a second copy.
        if (fragment == null) {
            fragment = new MyPlanFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
