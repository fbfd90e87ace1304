/*
 * Hosts the device search fragment and keeps a reference to it, so that activity results reach it.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.content.Intent;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.DeviceSearchFragment;

public class DeviceSearchActivity extends BaseActivity {

    /**
     * Set in onContentReady to either the restored fragment or a new one; onActivityResult depends
     * on it having been set.
     */
    private DeviceSearchFragment searchFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment, whatever its request code, after the base class
        // has handled it.
        searchFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onContentReady() {
        searchFragment = (DeviceSearchFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (searchFragment == null) {
            searchFragment = new DeviceSearchFragment();
            searchFragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, searchFragment, false);
        }
    }
}
