/*
 * Hosts the phone signing screen in a plain container layout. It adds a PhoneSignFragment that
 * takes the launching intent's extras as its arguments.
 */
package cn.com.braletor.health.doctor.usecase.sign.phonesign;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class PhoneSignActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        PhoneSignFragment fragment = (PhoneSignFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // A fragment already in the container means one was restored along with the activity, so a
        // second one is not added.
        if(fragment == null) {
            fragment = new PhoneSignFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
