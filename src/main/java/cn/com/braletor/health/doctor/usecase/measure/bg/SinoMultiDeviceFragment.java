/*
 * Drives a Bluetooth meter that reports both blood glucose and uric acid readings, and shows one
 * of the two at a time in a swappable panel inside measureLayout. Device events reach MyHandler
 * through the dispatcher set in connectDevice, and are routed to the connection-status methods or
 * to handleMeasureResult, which builds a reading and hands it to showBloodGlucoseResult or
 * showUricAcidResult. The latest reading of each index is kept in bloodGlucose and uricAcid, with
 * an uploaded flag for each. The finish button (or the upload choice in the switch dialog) sends
 * the current index's reading through MeasurePresenter, whose onMeasureResult callback marks it
 * uploaded, sets the activity result and leaves the screen. measurePresenter is created in
 * onViewCreated and must exist before any device, resident or upload call reaches it.
 */
package cn.com.braletor.health.doctor.usecase.measure.bg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.MySoundPool;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.sino.SinoMultiDevice;
import com.brivitec.health.android.device.sino.beans.MeasureResult;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * 血糖，血尿酸的同时测量，根据当前显示的测量项目保存
 */
public class SinoMultiDeviceFragment extends BaseFragment implements MeasureView {

    /**
     * Enabled only while a reading is shown; show*Result with null and showMeasureError disable it
     * again.
     */
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    /**
     * Its visibility works as a gate: the connection-status methods only rewrite connectStatusTv
     * while this layout is hidden, so a shown reading is not covered by status text.
     */
    @BindView(R.id.measureResultLayout)
    ViewGroup measureResultLayout;
    @BindView(R.id.analysisResultTv)
    TextView analysisResultTv;
    @BindView(R.id.measureResultTv)
    TextView measureResultTv;
    @BindView(R.id.measureUnitTv)
    TextView measureUnitTv;
    @BindView(R.id.resultGaugePanelLayout)
    ViewGroup resultGaugePanelLayout;
    @BindView(R.id.resultGaugePanelView)
    CircleProgressView resultGaugePanelView;

    @BindView(R.id.presendentGenderImg)
    TextView genderTv;
    /**
     * Child 0 is kept. switchIndex removes every later child and appends the panel for the active
     * index.
     */
    @BindView(R.id.measureLayout)
    ViewGroup measureLayout;
    @BindView(R.id.connectStatusTv)
    TextView connectStatusTv;
    @BindView(R.id.connectRippleView)
    RadarView connectRippleView;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    /**
     * Set from the fragment arguments or from showResident; its healthRecordId is copied into
     * readings, and its age and gender decide the uric acid type.
     */
    private HealthMeasureResident resident;
    private MeasurePresenter measurePresenter;
    /**
     * The popup from the add-device prompt, kept so connectDevice can dismiss it once a device is
     * connected.
     */
    private PopupWindow dialogWindow;   //dialog

    /**
     * Each panel is inflated once, on first use, and reused afterwards, so the checked test type
     * survives switching back and forth.
     */
    View bloodGlucoseView;
    View uricAcidView;

    TextView testTimeTv;

    /**
     * Null until the blood glucose panel is first inflated; until then getBloodGlucoseType returns
     * 2.
     */
    RadioGroup typeRadioGroup;

    /**
     * Replaced in connectDevice when a different address is chosen; the old instance is cleaned up
     * first.
     */
    private SinoMultiDevice sinoDevice;     //设备
    /**
     * Latest reading of each index. Both are kept across index switches, so switching back shows
     * the earlier reading again.
     */
    private BloodGlucose bloodGlucose;
    private UricAcid uricAcid;
    /**
     * Reset to false for each new reading and set to true in onMeasureResult; hasUnsaved* reads
     * them to decide whether to ask before leaving or switching.
     */
    private boolean bloodGlucoseUploaded;
    private boolean uricAcidUploaded;

    /**
     * Default index; onCreateViewInit overwrites it when the arguments carry healthIndexCode.
     */
    private HealthIndex healthIndex = HealthIndex.BLOOD_GLUCOSE;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_sino_ea12_device;
    }

    /**
     * 切换测量项目
     */
    private void switchIndex(HealthIndex index) {
        // Set before anything else so that onPrepareOptionsMenu sees the new index, and so the
        // show*Result call below finds the index already matching and does not call back into this
        // method.
        healthIndex = index;

        // Rebuilding the menu runs onPrepareOptionsMenu, which hides the item of the index now
        // shown.
        getActivity().invalidateOptionsMenu();


        // Removes everything after the first child. With two children this removes the one at
        // index 1; with only one child the count is 0 and nothing is removed.
        measureLayout.removeViews(1, measureLayout.getChildCount() - 1);

        View toAdd = null;

        switch (index) {
            case BLOOD_GLUCOSE:
                if (bloodGlucoseView == null) {
                    bloodGlucoseView = LayoutInflater.from(getActivity()).inflate(R.layout.content_measure_blood_glucose2, measureLayout, false);
                    typeRadioGroup = bloodGlucoseView.findViewById(R.id.testTypeRg);
                    // Default is fasting, which getBloodGlucoseType maps to type 0.
                    typeRadioGroup.check(R.id.takeFAST);          //默认空腹
                }
                toAdd = bloodGlucoseView;
                // Each panel has its own testTimeTv. The field points at this panel before its
                // result is shown.
                testTimeTv = toAdd.findViewById(R.id.testTimeTv);
                // Shows the stored reading, or the empty state when it is null, in the panel just
                // chosen.
                showBloodGlucoseResult(bloodGlucose);
                break;
            case URIC_ACID:
                if (uricAcidView == null) {
                    uricAcidView = LayoutInflater.from(getActivity()).inflate(R.layout.content_measure_uric_acid, measureLayout, false);
                }
                toAdd = uricAcidView;
                testTimeTv = toAdd.findViewById(R.id.testTimeTv);
                showUricAcidResult(uricAcid);
                break;
        }
        // toAdd stays null only for an index that is neither case, leaving the panel area empty.
        if (toAdd != null) {
            measureLayout.addView(toAdd);
        }
    }

    /**
     * Holds the fragment weakly so queued device messages do not keep it alive; it receives
     * messages because connectDevice passes it to setMsgDispatcher.
     */
    private static class MyHandler extends HandlerDispatcher {

        WeakReference<SinoMultiDeviceFragment> fragmentRef;

        public MyHandler(SinoMultiDeviceFragment sinoEa12DeviceFragment) {
            this.fragmentRef = new WeakReference<>(sinoEa12DeviceFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SinoMultiDeviceFragment fragment = fragmentRef.get();
            // The reference is null once the fragment is collected or after onDestroyView clears
            // it, so late messages are dropped.
            if (fragment == null) return;

            switch (msg.what) {
                case 6://断开设备连接
                    fragment.sinoDevice.disconnect();
                    break;
                case 1002://连接成功
                    // The status view is updated first, then sendSyncTime is sent to the device
                    // that has just connected.
                    fragment.onConnected();
                    fragment.sinoDevice.sendSyncTime();
                    break;
                case 1003://连接失败
                    // msg.obj is expected to be a Throwable; showConnectError chooses its text by
                    // the exception's type.
                    fragment.showConnectError((Throwable) msg.obj);
                    break;
                case 1001://开始连接
                    fragment.showConnecting();
                    break;
                case 1004://正在断开连接
                    fragment.showDisconnecting();
                    break;
                case 1005://已经断开连接
                    fragment.showDisconnected();
                    break;
                case 8://测量到结果
                    // msg.obj is expected to be a MeasureResult; handleMeasureResult ignores
                    // result types it does not handle.
                    fragment.handleMeasureResult((MeasureResult) msg.obj);
                    break;
            }
        }
    }

    /**
     * Created with the fragment, so it exists before any device is connected.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Lets another screen announce a newly added device through an ADD_NEW_DEVICE broadcast
     * carrying it in the measureDevice extra.
     */
    private BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADD_NEW_DEVICE".equals(intent.getAction())) {
                SnailBTMeasureDevice snailBTMeasureDevice = (SnailBTMeasureDevice) intent.getSerializableExtra("measureDevice");
                // connectDevice ignores a null device or one with the same address as the current
                // device.
                connectDevice(snailBTMeasureDevice);
            }
        }
    };

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> measureDevices) {
        // With no known device the user is asked to add one; otherwise the first entry of the
        // supplied list is connected.
        if (measureDevices == null || measureDevices.size() == 0) {
            String msg = String.format("您还没有使用过任何%s，请先去搜索添加设备！", SupportDeviceFactory.SINO_EA12.getName());
            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity, msg, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    // Cancelling leaves the screen, since there is no device to measure with.
                    SinoMultiDeviceFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // Kept so connectDevice can dismiss this popup once a device arrives.
                    SinoMultiDeviceFragment.this.dialogWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null,
                            SinoMultiDeviceFragment.this, true, true, healthIndex, SupportDeviceFactory.SINO_EA12);
                }
            });
        } else {
            connectDevice(measureDevices.get(0));
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // hasUnsaved* only counts the index now shown, so an unsaved reading of the other index
        // does not stop this early exit.
        if (!hasUnsavedBloodGlucose() && !hasUnsavedUricAcid()) {//无数据可上传
            super.onBackPressed();
            return;
        }

        // A reading is only uploaded with a resident. OK opens the resident picker; its answer
        // comes back in onActivityResult with request code 19, goes through
        // measurePresenter.loadResident and ends in showResident.
        if (resident == null) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity,
                    mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            SinoMultiDeviceFragment.super.onBackPressed();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow popupWindow) {
                            toPickResident();
                        }
                    });
            return;
        }

        // The test type is read again from the radio group before upload, because the user can
        // change it after the reading arrived.
        switch (healthIndex) {
            case BLOOD_GLUCOSE:
                if (bloodGlucose != null) {
                    bloodGlucose.setType(getBloodGlucoseType());
                }
                break;
        }
        Bundle args = getArguments();
        // Missing arguments or a missing key both count as true. False skips the upload and
        // finishes as if neither uploaded nor saved.
        boolean extraMeasureDataToUpload = args == null ? true : args.getBoolean("extra_measure_to_upload", true);
        if (extraMeasureDataToUpload) {
            switch (healthIndex) {
                case BLOOD_GLUCOSE:
                    // The outcome of the upload is expected back through onMeasureResult.
                    measurePresenter.uploadMeasureResult(bloodGlucose);
                    break;
                case URIC_ACID:
                    // Uric acid is sent wrapped in a Urine object.
                    measurePresenter.uploadMeasureResult(new Urine(uricAcid));
                    break;
            }
        } else {
            // With both flags false no toast is shown, but the reading is still marked uploaded
            // and returned as the activity result.
            onMeasureResult(false, Boolean.FALSE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that carry no data are ignored.
        if (data == null) return;

        switch (requestCode) {
            case 17://选择并连接蓝牙设备
            case 18:
                // Request codes 17 and 18 are handled the same way: the chosen device is
                // connected.
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                if (measureDevice != null) {
                    connectDevice(measureDevice);
                }
                break;
            case 19://选择居民
                Resident r = data.getParcelableExtra("resident");
                if (r != null) {
                    // Converts the picker's Resident into the pick_index Resident type that
                    // loadResident takes.
                    measurePresenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(r), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测结果返回键，弹出提示框，提示是否保存数据
     */
    @Override
    public void onBackPressed() {
        // Without a device there can be no reading, so the screen is left at once.
        if (sinoDevice == null) {
            super.onBackPressed();
            return;
        }

        if (!hasUnsavedBloodGlucose() && !hasUnsavedUricAcid()) {
            super.onBackPressed();
            return;
        }
        // Confirming leaves without saving; dismissing the dialog keeps the user on the screen.
        DialogUtil.showTitledConfirmDialog(mActivity, getString(R.string.device_measure_result_back_tips),
                (dialog1, which) -> SinoMultiDeviceFragment.super.onBackPressed());
    }

    /**
     * Maps the checked radio button to a type byte: fasting gives 0, two hours after a meal gives
     * 1, and any other button, or a group not yet inflated, gives 2.
     */
    private byte getBloodGlucoseType() {
        byte type = 2;
        if (typeRadioGroup != null) {
            switch (typeRadioGroup.getCheckedRadioButtonId()) {
                case R.id.takeFAST://空腹
                    type = 0;
                    break;
                case R.id.takePP2H://餐后2小时
                    type = 1;
                    break;
                default:
                    type = 2;
                    break;
            }
        }
        return type;
    }

    /**
     * Picks the uric acid type from the resident: age under 12 gives 3, gender 1 gives 1, gender 2
     * gives 2, and anything else, including no resident, gives 1. For example a resident aged 10
     * with gender 2 gets 3 because the age check comes first, while one aged 30 with gender 2 gets
     * 2.
     */
    @Nullable
    private Byte getUricAcidType() {
        // 12岁以下按儿童，其余按性别区分
        if (resident != null) {
            // A null age skips the child check and falls through to the gender checks.
            Integer age = BaseUser.getAge(resident.birthDay);
            if (age != null && age < 12) return 3;
            if (resident.gender != null && resident.gender == 1) return 1;
            if (resident.gender != null && resident.gender == 2) return 2;
        }
        return 1;
    }

    private boolean hasUnsavedBloodGlucose() {//存在未保存的血糖
        // True only when blood glucose is the index shown and its latest reading has not been
        // uploaded.
        return healthIndex == HealthIndex.BLOOD_GLUCOSE && bloodGlucose != null && !bloodGlucoseUploaded;
    }

    private boolean hasUnsavedUricAcid() {//存在未保存的血尿酸
        return healthIndex == HealthIndex.URIC_ACID && uricAcid != null && !uricAcidUploaded;
    }

    /**
     * 刷新居民选择
     */
    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // The select button and the avatar swap places depending on whether a resident is known.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);

            String genderString = BaseUser.getGenderString(mActivity, resident.gender);
            genderTv.setText(genderString);
        }
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            healthIndex = HealthIndex.fromFlag(arguments.getLong("healthIndexCode"));
            resident = (HealthMeasureResident) arguments.getSerializable("resident");
        }

        // A format string with two decimals, so a value of 5.6 renders as 5.60.
        resultGaugePanelView.setFormat("%1$.2f");

        // No reading exists yet, so the confirm variant goes straight to switchIndex and builds
        // the first panel.
        switchIndexWithConfirm(healthIndex);
        refreshResidentInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Paired with the unregister call in onDestroyView.
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, filter);
        }
    }

    /**
     * 去选择居民
     */
    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        // Opens the resident picker with this fragment as the caller.
        PickResidentActivity.launch(null, this, null);
    }

    @OnClick({R.id.connectStatusTv, R.id.bluetoothStatusTv})
    void onClickBluetoothStatusTv() {
        // Retries the connection. The two status views are enabled only in the disconnected,
        // disconnecting and error states, so taps during connecting or after connecting do not
        // reach here.
        if (sinoDevice != null) sinoDevice.connect();
    }

    private void showDisconnected() {
        int statusColor = mActivity.getResources().getColor(R.color.yellow_middle);
        // Skipped while a reading is shown, so the result stays visible; bluetoothStatusTv below
        // is updated either way.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(statusColor);
            connectStatusTv.setText("未连接");
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(statusColor);
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        bluetoothStatusTv.setEnabled(true);
    }

    private void showDisconnecting() {
        int statusColor = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(statusColor);
            connectStatusTv.setText("连接正在断开");
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(statusColor);
        bluetoothStatusTv.setText("连接正在断开");
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * 显示正在连接状态
     */
    private void showConnecting() {
        int statusColor = mActivity.getResources().getColor(R.color.gray_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setVisibility(View.VISIBLE);
            connectStatusTv.setTextColor(statusColor);
            connectStatusTv.setText(getString(R.string.device_measure_connecting));
            // Disabled while connecting so a tap cannot start another connect in the middle.
            connectStatusTv.setEnabled(false);
        }

        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();
        bluetoothStatusTv.setTextColor(statusColor);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * 检测连接完成
     */
    private void onConnected() {
        // Plays a sound from the shared pool, then switches both status views to the connected
        // text and stops the radar animation.
        MySoundPool.INSTANCE.playSound(2);
        int statusColor = mActivity.getResources().getColor(R.color.blue_light);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(statusColor);
            connectStatusTv.setText(getString(R.string.device_measure_please_measure));
            connectStatusTv.setEnabled(false);
        }

        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setTextColor(statusColor);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    @Override
    public void onMeasureResult(boolean uploadSuccess, Object saveSuccess) {
        // saveSuccess must be a Boolean; it only matters for the toast when the upload itself
        // failed.
        boolean saved = (Boolean) saveSuccess;
        if (uploadSuccess) {
            showToast("上传成功");
        } else if (saved) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }

        // Marking the current index as uploaded means a later back press or index switch no longer
        // asks for confirmation.
        switch (healthIndex) {
            case BLOOD_GLUCOSE:
                bloodGlucoseUploaded = true;
                break;
            case URIC_ACID:
                uricAcidUploaded = true;
                break;
        }

        Intent intent = new Intent();
        // The result handed back is the reading of the index now shown.
        if (healthIndex == HealthIndex.URIC_ACID) {
            intent.putExtra("measureResult", uricAcid);
        } else {
            intent.putExtra("measureResult", bloodGlucose);
        }
        mActivity.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onPressGoBack() {
        super.onBackPressed();
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            // Wrapped as a HealthMeasureResident so refreshResidentInfo and getUricAcidType can
            // read it.
            this.resident = new HealthMeasureResident(resident);
            refreshResidentInfo();

            // Readings taken before a resident was chosen receive the record id now; the uric acid
            // type is computed again because it depends on the new resident's age and gender.
            if (bloodGlucose != null) bloodGlucose.setHealthRecordId(resident.healthRecordId);
            if (uricAcid != null) {
                uricAcid.setHealthRecordId(resident.healthRecordId);
                uricAcid.setType(getUricAcidType());
            }
        }
    }

    private void connectDevice(SnailBTMeasureDevice device) {
        // Connects only when the address differs from the current device. Choosing the same device
        // twice, for example with matching addresses, does nothing, so the existing connection and
        // its readings stay in place.
        if (device != null
                && (sinoDevice == null || !TextUtils.equals(sinoDevice.getBluetoothDevice().getAddress(), device.getmMacAddress()))) {
            if (dialogWindow != null) dialogWindow.dismiss();
            mToolbar.setTitle(device.getDeviceShowName());

            // The previous device is cleaned up before being replaced so two devices do not
            // dispatch to the same handler.
            if (sinoDevice != null) sinoDevice.cleanup();
            BluetoothDevice bluetoothDevice =
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getmMacAddress());
            sinoDevice = new SinoMultiDevice(getActivity(), bluetoothDevice);
            // The dispatcher is set before connect so the first status messages already reach the
            // handler.
            sinoDevice.setMsgDispatcher(handler);
            sinoDevice.connect();
            // The use time is stamped before the device is passed to the presenter to be saved.
            device.setUsedTime(new Date());

            measurePresenter.saveUsedDevice(device);
        }
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void toSwitchMeasureDevice() {
        SelectMeasureDeviceActivity.startForResult(null,
                this, true, false, healthIndex, SupportDeviceFactory.SINO_EA12);
    }

    @Override
    public void onDestroyView() {
        // Tears down in order: presenter, broadcast receiver, device, then the handler's reference
        // and queue, so no queued message reaches views that are gone.
        measurePresenter.onDestroyView();
        mActivity.unregisterReceiver(deviceAddReceiver);
        if (sinoDevice != null)
            sinoDevice.cleanup();

        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    private void showConnectError(Throwable t) {
        int colorId = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(colorId);
            connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
            // A timeout replaces the generic connect-error text set just above.
            if (t instanceof ConnectTimeOutException) {
                connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
            }
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(colorId);
        // Checked in this order; any other Throwable gets the generic connection-error text.
        if (t instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        } else if (t instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        } else if (t instanceof ConnectTimeOutException) {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
        } else {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
        }

        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Shows the error's message, hides the result and gauge, disables the finish button and puts
     * the measure-error text back in connectStatusTv.
     */
    private void showMeasureError(com.brivitec.health.android.device.benecheck.beans.Error error) {
        showToast(error.message);

        resultGaugePanelView.setVisibility(View.GONE);
        measureResultLayout.setVisibility(View.GONE);
        measureFinishBtn.setEnabled(false);
        connectStatusTv.setVisibility(View.VISIBLE);
        int colorId = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(colorId);
        connectStatusTv.setText(getString(R.string.device_measure_exception_measure));
    }

    private void handleMeasureResult(final MeasureResult result) {
        // Types 1 and 2 are treated as blood glucose, 5 and 6 as uric acid, per their labels;
        // every other type is ignored.
        switch (result.type) {
            case 1://血糖
            case 2:
                BloodGlucose bg = new BloodGlucose();
                // The device's Bluetooth address is recorded as the test device id.
                bg.setTestDevId(sinoDevice.getBluetoothDevice().getAddress());
                bg.setType(getBloodGlucoseType());
                bg.setBloodGlucose(result.getValue());
                bg.setTestTime(new Date());
                if (resident != null) bg.setHealthRecordId(resident.healthRecordId);
                // gradle() runs once value, type and time are set, before the reading is
                // displayed.
                bg.gradle();

                // A new reading is unsaved even if the previous one of this index was uploaded.
                bloodGlucoseUploaded = false;
                // Switches the panel to blood glucose if needed, without the confirm dialog; an
                // earlier uric acid reading stays in uricAcid.
                showBloodGlucoseResult(bg);
                break;
            case 5://血尿酸
            case 6:
                UricAcid ua = new UricAcid();
                ua.setTestDevId(sinoDevice.getBluetoothDevice().getAddress());
                ua.setType(getUricAcidType());
                ua.setValue(result.getValue());
                ua.setTestTime(new Date());
                if (resident != null) ua.setHealthRecordId(resident.healthRecordId);
                ua.gradle();

                uricAcidUploaded = false;
                showUricAcidResult(ua);
                break;
        }
    }

    private void showBloodGlucoseResult(BloodGlucose bg) {
        // Stored before switchIndex, because switchIndex calls
        // showBloodGlucoseResult(bloodGlucose) itself. With uric acid shown and a new reading bg:
        // the field becomes bg, switchIndex sets the index and calls this method again, which
        // finds the index matching and draws bg; the outer call then draws it once more.
        bloodGlucose = bg;

        if (healthIndex != HealthIndex.BLOOD_GLUCOSE) {
            switchIndex(HealthIndex.BLOOD_GLUCOSE);
        }


        // No reading: the connection status takes the place of the result and finishing is
        // disabled.
        if (bg == null) {
            connectStatusTv.setVisibility(View.VISIBLE);
            measureResultLayout.setVisibility(View.GONE);
            resultGaugePanelView.setVisibility(View.GONE);
            measureFinishBtn.setEnabled(false);
        } else {
            connectStatusTv.setVisibility(View.GONE);
            measureResultLayout.setVisibility(View.VISIBLE);

            analysisResultTv.setText(bloodGlucose.getResultName());
            measureResultTv.setText(String.valueOf(bloodGlucose.getBloodGlucose()));
            // testTimeTv was pointed at the blood glucose panel by switchIndex before this runs.
            testTimeTv.setText(CalendarUtil.formatDateTime(bloodGlucose.getTestTime()));

            analysisResultTv.setTextColor(bloodGlucose.getColor());
            measureResultTv.setTextColor(bloodGlucose.getColor());
            measureUnitTv.setTextColor(bloodGlucose.getColor());

            measureUnitTv.setText(HealthIndex.BLOOD_GLUCOSE.getUnitRes());
            int colorId = mActivity.getResources().getColor(R.color.gray_light20);

            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(colorId);
            resultGaugePanelView.setProgressColor(bloodGlucose.getColor());
            // Result name, colour and progress come from the reading itself, so its value and type
            // must be set before display.
            resultGaugePanelView.animateProgress(bloodGlucose.getProgress());
            measureFinishBtn.setEnabled(true);
        }
    }

    private void showUricAcidResult(UricAcid ua) {
        // Stored before switchIndex for the same reason as in showBloodGlucoseResult.
        uricAcid = ua;

        if (healthIndex != HealthIndex.URIC_ACID) {
            switchIndex(HealthIndex.URIC_ACID);
        }

        if (ua == null) {
            connectStatusTv.setVisibility(View.VISIBLE);
            measureResultLayout.setVisibility(View.GONE);
            resultGaugePanelView.setVisibility(View.GONE);
            measureFinishBtn.setEnabled(false);
        } else {
            connectStatusTv.setVisibility(View.GONE);
            measureResultLayout.setVisibility(View.VISIBLE);

            analysisResultTv.setText(uricAcid.getResultName());
            measureResultTv.setText(String.valueOf(uricAcid.getValue()));
            testTimeTv.setText(CalendarUtil.formatDateTime(uricAcid.getTestTime()));

            analysisResultTv.setTextColor(uricAcid.getColor());
            measureResultTv.setTextColor(uricAcid.getColor());
            measureUnitTv.setTextColor(uricAcid.getColor());

            measureUnitTv.setText(HealthIndex.URIC_ACID.getUnitRes());
            int colorId = mActivity.getResources().getColor(R.color.gray_light20);

            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(colorId);
            resultGaugePanelView.setProgressColor(uricAcid.getColor());
            // Same layout as the blood glucose result, with the uric acid unit and the reading's
            // own colour and progress.
            resultGaugePanelView.animateProgress(uricAcid.getProgress());
            measureFinishBtn.setEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu holds the two index items, bgItem and uaItem.
        inflater.inflate(R.menu.menu_fragment_sino_ea12_device, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items switch through the confirm path, so an unsaved reading is not dropped
        // silently.
        switch (item.getItemId()) {
            case R.id.bgItem:
                switchIndexWithConfirm(HealthIndex.BLOOD_GLUCOSE);
                return true;
            case R.id.uaItem:
                switchIndexWithConfirm(HealthIndex.URIC_ACID);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the item for the other index is shown, so the menu always offers a switch away from
        // the current one.
        switch (healthIndex) {
            case BLOOD_GLUCOSE:
                menu.findItem(R.id.bgItem).setVisible(false);
                menu.findItem(R.id.uaItem).setVisible(true);
                break;
            case URIC_ACID:
                menu.findItem(R.id.bgItem).setVisible(true);
                menu.findItem(R.id.uaItem).setVisible(false);
                break;
        }
    }

    private void switchIndexWithConfirm(HealthIndex index) {
        // The negative button switches and leaves the current reading unuploaded; the positive
        // button runs measureFinishClicked instead of switching.
        if (hasUnsavedBloodGlucose() || hasUnsavedUricAcid()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("切换将不保存数据，是否先上传当前检测数据？")
                    .setNegativeButton("不需要", (di, i) -> {
                        switchIndex(index);
                    })
                    .setPositiveButton("上传", (di, i) -> {
                        measureFinishClicked();
                    })
                    .show();
        } else {
            switchIndex(index);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before uploads, resident loading or device saving are triggered
        // from this fragment.
        measurePresenter = new MeasurePresenter<>(null, SupportDeviceFactory.SINO_EA12);
        // Registers this fragment as the presenter's MeasureView, the interface behind
        // showBluetoothDevices, showResident, onMeasureResult and onPressGoBack.
        measurePresenter.addView(this);
        measurePresenter.loadMeasureDevices(null, SupportDeviceFactory.SINO_EA12);
    }

}
