package cn.com.braletor.health.doctor.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.SelectMeasureDeviceFragment;

/**
 * Hosts SelectMeasureDeviceFragment: pick one of the used devices of a health index, or add a new
 * one. A measuring screen opens it with request code 17 and reads the chosen device from the
 * result.
 */
public class SelectMeasureDeviceActivity extends BaseActivity {

    public static final int REQUEST_CODE = 17;

    /**
     * Opens the device choice for the result of the fragment (or else the activity). isSwitchDevice
     * tells the search page that a device is being replaced; isAddNewDevice opens the new-device
     * tab; factories limit the devices offered.
     */
    public static void startForResult(Activity activity, Fragment fragment, boolean isSwitchDevice, boolean isAddNewDevice,
                                      HealthIndex healthIndex, SupportDeviceFactory... factories) {
        Context context = fragment != null ? fragment.getActivity() : activity;
        Intent intent = new Intent(context, SelectMeasureDeviceActivity.class);
        intent.putExtra("isSwitchDevice", isSwitchDevice);
        intent.putExtra("isAddNewDevice", isAddNewDevice);
        intent.putExtra("healthIndexCode", healthIndex.getFlag());
        intent.putExtra("extra_health_index", healthIndex);
        intent.putExtra("extra_support_device_factories", SupportDeviceFactory.toCodes(factories));
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            SelectMeasureDeviceFragment fragment = new SelectMeasureDeviceFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
