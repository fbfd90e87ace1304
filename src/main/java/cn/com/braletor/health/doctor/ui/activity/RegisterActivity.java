/*
 * Opened by the pre-login screen's sign-up button, this activity places a RegisterFragment in
 * content_frame with the intent extras as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        RegisterFragment existed = (RegisterFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // Skipped when a fragment already occupies the frame, so recreating the activity does not
        // stack a second form.
        if (existed == null) {
            RegisterFragment fragment = new RegisterFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
