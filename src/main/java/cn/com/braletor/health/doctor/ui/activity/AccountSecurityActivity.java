/*
 * Shows an AccountSecurityFragment inside the shared container layout; unlike the sibling screens,
 * it passes no intent extras to the fragment.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.AccountSecurityFragment;

public class AccountSecurityActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        AccountSecurityFragment fragment = (AccountSecurityFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // The fragment is added only when content_frame holds none yet, so a restored instance is
        // reused.
        if (fragment == null) {
            fragment = new AccountSecurityFragment();
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

}
