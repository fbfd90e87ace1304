/*
 * Shows a ResidentMedicalRecordFragment inside the shared container layout, creating it only when
 * content_frame holds no fragment yet.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.ResidentMedicalRecordFragment;

public class ResidentMedicalRecordActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        ResidentMedicalRecordFragment existed = (ResidentMedicalRecordFragment) fragmentManager.findFragmentById(R.id.content_frame);

        if (existed == null) {
            ResidentMedicalRecordFragment fragment = new ResidentMedicalRecordFragment();
            // The whole extras bundle is forwarded, so every key the launcher put into the intent
            // reaches the fragment as its arguments.
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
