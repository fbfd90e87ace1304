package cn.com.braletor.health.doctor.ui.activity;

import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.HealthExceptionalSignResidentFragment;
import cn.com.braletor.health.doctor.ui.fragment.SignResidentWaitForFollowFragment;
import cn.com.braletor.health.doctor.ui.fragment.SignResidentWaitForServiceFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

/**
 * One list of signed residents, chosen by "extra_to_see" as in SearchSignResidentActivity: 0 with
 * abnormal health data, 1 waiting for a follow-up, 2 waiting for a service (also when
 * "extra_to_see_wait_for_service" is set).
 */
public class SignResidentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        int toSee = extras == null ? 0 : extras.getInt("extra_to_see", 0);
        if (extras != null && extras.getBoolean("extra_to_see_wait_for_service")) {
            toSee = 2;
        }
        BaseFragment fragment;
        if (toSee == 1) {
            fragment = new SignResidentWaitForFollowFragment();
        } else if (toSee == 2) {
            fragment = new SignResidentWaitForServiceFragment();
        } else {
            fragment = new HealthExceptionalSignResidentFragment();
        }
        fragment.setArguments(extras);
        addFragment(R.id.content_frame, fragment, false);
    }
}
