/*
 * Runs a measurement for one health index and device. onCreate reads both from the extras and sets
 * orientation and keep-screen-on before calling the base class. onContentReady then either
 * forwards to a device-specific activity or adds that device's measuring fragment. With no index
 * the activity finishes at once, and with no usable fragment it shows a toast and finishes.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;

public class HealthMeasureActivity extends BaseActivity {

    private HealthIndex healthIndex;
    private SupportDeviceFactory deviceFactory;

    /**
     * Null until onContentReady finds or creates a fragment; onKeyDown forwards back presses to
     * it.
     */
    private @Nullable
    BaseFragment currentFragment;

    private Bundle extras;

    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            ToastUtil.show(this, "暂不支持该健康指标的检测");
            finish();
        } else {
            // The arguments come from the intent extras, the same bundle onCreate read the index
            // and device from.
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        extras = getIntent().getExtras();
        if (extras != null) {
            // fromFlag maps the long code to an index; a missing key reads as 0.
            healthIndex = HealthIndex.fromFlag(extras.getLong("healthIndexCode"));
            deviceFactory = (SupportDeviceFactory) extras.getSerializable("extra_support_device_factory");
        }

        if (healthIndex == null) {
            finish();
            // super.onCreate must still run, or the framework throws; onContentReady then sees
            // the activity finishing and shows nothing.
            super.onCreate(savedInstanceState);
        } else {
            // The two listed ECG devices get landscape. This branch returns early, so the tablet
            // check below is skipped.
            if (healthIndex == HealthIndex.ECG && (deviceFactory == SupportDeviceFactory.KRK_ECG_SINGLE_LEAD || deviceFactory == SupportDeviceFactory.CONTEC_ECG)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                super.onCreate(savedInstanceState);
                return;
            }
            // This device follows the screen type: landscape on tablets, portrait on phones.
            if (deviceFactory == SupportDeviceFactory.CHISON_BSCAN) {
                if (isTablet()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    private boolean isTablet() {
        return PhoneUtil.isTablet(getContext());
    }

    /**
     * Builds the fragment by reflection from the device's fragment class, which needs a
     * no-argument constructor. A missing class or any failure yields null, and showFragment turns
     * that into a toast and finish.
     */
    private BaseFragment createFragment(@Nullable SupportDeviceFactory deviceFactory) {
        if (deviceFactory == null || deviceFactory.getFragmentClass() == null) {
            return null;
        }
        try {
            return (BaseFragment) deviceFactory.getFragmentClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even when there is no fragment, so only the fragment's
        // onPressGoBack decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                currentFragment.onPressGoBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onContentReady() {
        // onCreate may already have called finish because the health index was missing.
        if (isFinishing()) {
            return;
        }

        // A device with its own activity gets the extras handed on to it, and no fragment is added
        // here.
        Class<?> existedClass = deviceFactory != null ? deviceFactory.getActivityClass() : null;
        if (existedClass != null) {
            ActivityNavigator.forwardToActivity(this, existedClass, getIntent().getExtras());
            return;
        }

        // A restored fragment is reused after recreation, so the install check and creation run
        // only when none exists.
        currentFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (currentFragment == null) {
            // this device relies on an external ECG app being installed
            if (deviceFactory == SupportDeviceFactory.ULITE_ECG
                    && !Tools.isAppInstalled(this, "com.ecgmac.ecgtab")) {
                ToastUtil.show(this, getString(R.string.device_measure_ecg_app_not_installed));
                finish();
                return;
            }
            currentFragment = createFragment(deviceFactory);

            showFragment(currentFragment);
        }
    }
}
