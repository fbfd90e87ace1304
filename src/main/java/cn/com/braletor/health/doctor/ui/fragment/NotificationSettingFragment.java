/*
 * Lets the user toggle new-message notifications, sound and vibration, keeping the choices in an
 * AppPreferences object loaded when the view is created. Each switch handler updates that object
 * in memory at once, and the new-message switch also hides or shows the sound and vibration rows.
 * The object is written back through PreferenceUtil only in onDestroyView.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.AppPreferences;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class NotificationSettingFragment extends BaseFragment {


    @BindView(R.id.newMsgLayout)
    RelativeLayout newMsgLayout;
    @BindView(R.id.soundLayout)
    RelativeLayout soundLayout;
    @BindView(R.id.vibrateLayout)
    RelativeLayout vibrateLayout;
    @BindView(R.id.newMsgSwitch)
    Switch newMsgSwitch;
    @BindView(R.id.soundSwitch)
    Switch soundSwitch;
    @BindView(R.id.vibrateSwitch)
    Switch vibrateSwitch;

    private AppPreferences preferences;

    @Override
    protected void onCreateViewInit(View view) {
        setHasOptionsMenu(true);

        preferences = PreferenceUtil.getAppPreferences();
        initSwitches();
    }

    protected void initSwitches() {
        newMsgSwitch.setChecked(preferences.isNewMsgNotifyEnable());
        // setChecked notifies listeners only when the state actually changes, so the handler is
        // called directly to make the sound and vibration rows match the stored value. The call
        // also writes that same value back.
        newMsgSwitchChange(newMsgSwitch, newMsgSwitch.isChecked());
        soundSwitch.setChecked(preferences.isSoundEnable());
        vibrateSwitch.setChecked(preferences.isVibrateEnable());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_notification_setting;
    }

    @OnCheckedChanged(R.id.newMsgSwitch)
    protected void newMsgSwitchChange(CompoundButton buttonView,
                                      boolean isChecked) {
        preferences.setNewMsgNotifyEnable(isChecked);
        // With new messages off, the sound and vibration rows are hidden rather than disabled, and
        // their stored values are left as they are.
        if (!isChecked) {
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            vibrateLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnCheckedChanged(R.id.soundSwitch)
    protected void soundSwitchChange(CompoundButton buttonView,
                                   boolean isChecked) {
        preferences.setSoundEnable(isChecked);

    }

    @OnCheckedChanged(R.id.vibrateSwitch)
    protected void vibrateSwitchChange(CompoundButton buttonView,
                                       boolean isChecked) {
        preferences.setVibrateEnable(isChecked);

    }

    @Override
    public void onDestroyView() {
        // Every change made while the screen was open is stored here in one write, before the base
        // class tears down the view.
        PreferenceUtil.edit().setAppPreferences(preferences).apply2();
        super.onDestroyView();
    }
}
