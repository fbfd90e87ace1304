/*
 * Hosts the password reset screen: start packs the account and current password into extras, and
 * onContentReady adds a ResetPassFragment to the content frame with those extras as its arguments.
 */
package cn.com.braletor.health.doctor.usecase.login.reset_pass;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class ResetPassActivity extends BaseActivity {
    public static final String ACCOUNT_EXTRA = "ACCOUNT";
    public static final String PASSWORD_EXTRA = "PASSWORD";

    /**
     * Both values travel as Bundle strings under the two public keys, which the fragment reads
     * back.
     */
    public static void start(Context context, String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_EXTRA, account);
        bundle.putString(PASSWORD_EXTRA, password);
        ActivityNavigator.startActivity(context, ResetPassActivity.class, bundle);
    }

    @Override
    protected void onContentReady() {

        // The FragmentManager restores added fragments after recreation, so a new fragment is only
        // added when none is found; otherwise two copies would stack.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = new ResetPassFragment();
            // The intent extras become the fragment arguments, carrying the account and old
            // password unchanged.
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
