/*
 * Hosts OnlineSignApplyFragment in one container frame and forwards the intent's extras to it as
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.OnlineSignApplyFragment;

public class OnlineSignApplyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        OnlineSignApplyFragment fragment = (OnlineSignApplyFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // After recreation the fragment manager restores the previous fragment, so a new one is
        // added only when the lookup returns null, avoiding stacked copies.
        if (fragment == null) {
            fragment = new OnlineSignApplyFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
