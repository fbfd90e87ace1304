/*
 * Hosts an ID-card reader screen in the shared container layout and picks the reader fragment by
 * device type. The fragment is added only when the container is empty, and it receives the
 * launching intent's extras as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.DrxkIDCardReaderFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.idcard.IDCardReaderFragment2;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.wymachine.idcard.WYIDCardReaderPage;

public class IDCardReaderActivity extends BaseActivity {
    private BaseFragment fragment;

    @Override
    protected void onContentReady() {
        // After recreation the restored fragment is reused, so no second reader is added.
        if ((fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content_frame)) == null) {
            // The Drxk check wins over the WY check; any other device gets the generic reader.
            if (DeviceUtils.isDrxkDevice()) {
                fragment = new DrxkIDCardReaderFragment();
            } else if (DeviceUtils.isWYDevice()) {
                fragment = new WYIDCardReaderPage();
            } else {
                fragment = new IDCardReaderFragment2();
            }
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
