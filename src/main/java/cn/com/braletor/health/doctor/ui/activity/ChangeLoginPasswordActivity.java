/*
 * Hosts the login-password change screen in the shared container layout. Callers start it with
 * either static helper, which puts an isFirst flag into the extras. onContentReady then gives
 * those extras to the fragment as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.ChangeLoginPasswordFragment;
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.Fragment;

public class ChangeLoginPasswordActivity extends BaseActivity {

    /**
     * Launches from the fragment's context; the flag travels as an intent extra under the key
     * isFirst.
     */
    public static void startFromFragment(Fragment fragment, boolean isFirst){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isFirst);
        ActivityNavigator.startActivity(fragment.getContext(), ChangeLoginPasswordActivity.class, bundle);
    }

    public static void startFromActivity(Activity activity, boolean isFirst){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isFirst);
        ActivityNavigator.startActivity(activity, ChangeLoginPasswordActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onContentReady() {
        ChangeLoginPasswordFragment fragment = (ChangeLoginPasswordFragment)
                fragmentManager.findFragmentById(R.id.content_frame);
        // A fragment already in content_frame means the system recreated the activity and restored
        // it, so a new one is added only when none is found, which avoids a duplicate copy.
        if (fragment == null) {
            fragment = new ChangeLoginPasswordFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
