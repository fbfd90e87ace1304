/*
 * Lets the user switch between a new-device page and a used-device page for one health index, and
 * titles the toolbar after that index. When the view is created, initHealthIndexView reads the
 * arguments and checks one of the two radio buttons. The checked-change handlers then create or
 * reveal the matching child fragment in contentLayout and hide the other one. Each child is
 * created only on its first selection and gets the same arguments Bundle this fragment received.
 * Later switches only hide and show the existing children.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

/**
 * 选择测量设备公共Fragment
 * 用于切换显示已用设备或新增设备
 */
public class SelectMeasureDeviceFragment extends BaseFragment {
    public static final String TAG = SelectMeasureDeviceFragment.class.getSimpleName();
    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.switchRadioGroup)
    RadioGroup switchRadioGroup;

    /**
     * Compared against HealthIndex flags to choose the toolbar title. It is 0 when the argument is
     * absent, because getLong defaults to 0.
     */
    private long healthIndexCode;
    /**
     * Passed as its own default to getBoolean, so it stays false unless the arguments carry true.
     */
    private boolean isAddNewDevice;
    /**
     * Kept so that both child fragments receive the same Bundle.
     */
    private Bundle arguments;
    /**
     * Null until the new-device radio is first checked; after that it is only shown or hidden.
     */
    private NewDeviceFragment newDeviceFragment;
    private UsedDeviceFragment usedDeviceFragment;

    void initHealthIndexView() {
        // Arguments are required here: without them the getLong call on the next line throws.
        arguments = getArguments();
        healthIndexCode = arguments.getLong("healthIndexCode");
        isAddNewDevice = arguments.getBoolean("isAddNewDevice", isAddNewDevice);
        // Checking a radio button runs the matching handler below, which puts the first child page
        // on screen.
        if (isAddNewDevice) {
            switchRadioGroup.check(R.id.newDeviceRadio);
        } else {
            switchRadioGroup.check(R.id.usedDeviceRadio);
        }
        // The title comes from the first HealthIndex flag equal to the code. A code that matches
        // none of them leaves the toolbar title as it was.
        if (healthIndexCode == HealthIndex.BLOOD_PRESSURE.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_blood_pressure));
        } else if (healthIndexCode == HealthIndex.BLOOD_GLUCOSE.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_blood_sugar));
        } else if (healthIndexCode == HealthIndex.BLOOD_FAT.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_blood_fat));
        } else if (healthIndexCode == HealthIndex.URINE.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_urine));
        } else if (healthIndexCode == HealthIndex.BIOCHEMICAL.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_biochemical));
        } else if (healthIndexCode == HealthIndex.ID_CARD_READER.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_id_card_reader));
        } else if (healthIndexCode == HealthIndex.ECG.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_ecg));
        } else if (healthIndexCode == HealthIndex.THERMOMETER.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_thermometer));
        } else if (healthIndexCode == HealthIndex.BMI.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_bmi));
        } else if (healthIndexCode == HealthIndex.BODY_FAT.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_bodyfat));
        } else if (healthIndexCode == HealthIndex.BIOCHEMICAL.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_breath));
        } else if (healthIndexCode == HealthIndex.BODY_WEIGHT.getFlag()) {
            mToolbar.setTitle(getString(R.string.device_bodyfat));
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_select_measure_device;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // Opts into the options menu before the arguments are read and the first page is selected.
        setHasOptionsMenu(true);
        initHealthIndexView();
    }

    @OnCheckedChanged(R.id.newDeviceRadio)
    protected void showNewDevicePage(CompoundButton buttonView, boolean isChecked) {
        // Both the check and the uncheck of this radio arrive here. Only the check acts, because
        // the other radio's handler is the one that hides this page.
        if (isChecked) {
            // The other page may not exist yet if this radio is the first one selected.
            if (usedDeviceFragment != null) {
                hide(usedDeviceFragment, false);
            }
            if (newDeviceFragment == null) {
                newDeviceFragment = new NewDeviceFragment();
                // The arguments are set before the child is added, so the child can read them when
                // it is created.
                newDeviceFragment.setArguments(arguments);
                add(R.id.contentLayout, newDeviceFragment, false);
            } else {
                show(newDeviceFragment, false);
            }
        }
    }

    @OnCheckedChanged(R.id.usedDeviceRadio)
    protected void showUsedDevicePage(CompoundButton buttonView, boolean isChecked) {
        // Mirrors showNewDevicePage with the two pages' roles swapped.
        if (isChecked) {
            if (newDeviceFragment != null) {
                hide(newDeviceFragment, false);
            }

            if (usedDeviceFragment == null) {
                usedDeviceFragment = new UsedDeviceFragment();
                usedDeviceFragment.setArguments(arguments);
                add(R.id.contentLayout, usedDeviceFragment, false);
            } else {
                show(usedDeviceFragment, false);
            }
        }
    }
}
