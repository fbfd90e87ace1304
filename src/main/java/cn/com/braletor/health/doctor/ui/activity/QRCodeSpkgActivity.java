/*
 * Hosts a single QRCodeSpkgFragment in the shared container layout and hands it the launching
 * intent's extras as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.QRCodeSpkgFragment;

public class QRCodeSpkgActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        QRCodeSpkgFragment existed = (QRCodeSpkgFragment) fragmentManager.findFragmentById(R.id.content_frame);

        // When content_frame already holds a fragment, as after the activity is recreated, no
        // second copy is added.
        if (existed == null) {
            QRCodeSpkgFragment fragment = new QRCodeSpkgFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
