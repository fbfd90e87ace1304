/*
 * Shows MyAuthFragment in a single container frame, passing the launching intent's extras to it as
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.MyAuthFragment;

public class MyAuthActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        MyAuthFragment fragment = (MyAuthFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found, which avoids duplicates.
        if (fragment == null) {
            fragment = new MyAuthFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
