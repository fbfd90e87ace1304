/*
 * Hosts MyWorkPointFragment inside the shared container layout and passes it the starting intent's
 * extras as arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.MyWorkPointFragment;

public class MyWorkPointActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        MyWorkPointFragment fragment = (MyWorkPointFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // On recreation the fragment manager brings the old fragment back, so a new instance is
        // created and added only if the lookup finds nothing.
        if (fragment == null) {
            fragment = new MyWorkPointFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
