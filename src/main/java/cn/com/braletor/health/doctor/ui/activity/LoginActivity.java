/*
 * Hosts LoginFragment in the shared container layout. It adds the fragment only when the container
 * is empty, so a recreated activity keeps the restored one, and passes the intent extras as its
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onContentReady() {
        LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, loginFragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
