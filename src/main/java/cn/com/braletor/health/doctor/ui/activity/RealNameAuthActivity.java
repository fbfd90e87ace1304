/*
 * Hosts one RealNameAuthFragment in the shared container layout and passes it the intent extras.
 * The fragment is added only when content_frame is still empty, so a recreated activity keeps the
 * fragment that was restored.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.RealNameAuthFragment;

public class RealNameAuthActivity extends BaseActivity {

    private RealNameAuthFragment authFragment;

    @Override
    protected void onContentReady() {
        RealNameAuthFragment existed = (RealNameAuthFragment) fragmentManager.findFragmentById(R.id.content_frame);

        if (existed == null) {
            RealNameAuthFragment fragment = new RealNameAuthFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
