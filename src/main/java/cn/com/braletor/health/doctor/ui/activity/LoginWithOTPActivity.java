/*
 * Hosts LoginWithOTPFragment in the shared container layout. It adds the fragment only when none
 * is present, so recreation does not stack a duplicate, and forwards the intent extras as its
 * arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.LoginWithOTPFragment;

public class LoginWithOTPActivity extends BaseActivity {


    @Override
    protected void onContentReady() {
        LoginWithOTPFragment fragment = (LoginWithOTPFragment)fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment == null){
            fragment = new LoginWithOTPFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame,fragment,false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
