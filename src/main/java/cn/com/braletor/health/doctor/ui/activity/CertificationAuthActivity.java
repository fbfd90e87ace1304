/*
 * Hosts a CertificationAuthFragment in the container layout and keeps a reference to it in
 * authFragment; the intent extras become the fragment's arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.CertificationAuthFragment;

public class CertificationAuthActivity extends BaseActivity {

    private CertificationAuthFragment authFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        authFragment = (CertificationAuthFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // After this check, authFragment holds either the fragment restored into content_frame or
        // a newly added one, so it is non-null once the method returns.
        if (authFragment == null) {
            authFragment = new CertificationAuthFragment();
            authFragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, authFragment, false);
        }
    };

}
