/*
 * Runs a fetal heart rate measurement screen. It loads saved devices of one type, binds to one
 * over Bluetooth, and turns the device's messages into status text and a gauge. When the user
 * finishes, it submits the averaged reading for upload or returns it to the calling activity.
 * Device events arrive as Message codes on MyHandler, which calls the fragment's show methods and
 * sends commands back to the device. Readings build up in heartRate, saved is cleared on each
 * reading and set in onMeasureResult, and a resident must be attached before a result can be
 * submitted.
 */
package cn.com.braletor.health.doctor.usecase.measure.fetalheart;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.contec.fetal_heart.ContecFetalHrDevice;
import com.brivitec.health.android.device.contec.fetal_heart.Hr;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ContecFetalHeartFragment extends BaseFragment implements MeasureView {

    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.analysisResultTv)
    TextView analysisResultTv;

    @BindView(R.id.measureResultTv)
    TextView measureResultTv;
    @BindView(R.id.measureUnitTv)
    TextView measureUnitTv;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.measureResultLayout)
    ViewGroup measureResultLayout;

    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.connectRippleView)
    RadarView connectRippleView;
    @BindView(R.id.connectStatusTv)
    TextView connectStatusTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.genderTv)
    TextView genderTv;
    @BindView(R.id.resultGaugePanelView)
    CircleProgressView resultGaugePanelView;
    @BindView(R.id.resultGaugePanelLayout)
    ViewGroup resultGaugePanelLayout;
    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    // 接收新增设备的广播
    private BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        // Another screen sends an ADD_NEW_DEVICE broadcast carrying the new device in the
        // "measureDevice" extra; bindDevice ignores it if that device is already bound.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 新增设备后绑定该设备
            if ("ADD_NEW_DEVICE".equals(action)) {
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) intent
                        .getSerializableExtra("measureDevice");
                bindDevice(measureDevice);
            }
        }
    };
    private MeasurePresenter presenter;
    /**
     * Fixed device type used for the presenter, the device picker and the empty-list message.
     */
    private final SupportDeviceFactory deviceType = SupportDeviceFactory.CONTEC_FETAL_HEART;
    /**
     * Null until bindDevice runs; connect checks for null, but the handler cases that send
     * commands assume a device is bound.
     */
    private ContecFetalHrDevice fetalHrDevice;
    /**
     * Holds the add-device popup from showBluetoothDevices so that bindDevice can dismiss it once
     * a device arrives.
     */
    private PopupWindow resultPopup;
    private HealthMeasureResident resident;
    /**
     * Collects every positive reading of the session; stays null until the first one, which is
     * what hasUnsavedResult tests.
     */
    private HeartRate heartRate;
    /**
     * Created with a weak reference to this fragment; it becomes the device's message dispatcher
     * in bindDevice.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Cleared on each new reading and set in onMeasureResult, so a reading that arrives after
     * saving counts as unsaved again.
     */
    private boolean saved;

    /**
     * Once a result is shown, connectStatusTv is hidden, so only bluetoothStatusTv is updated.
     * Re-enabling both views lets a tap retry, because both are bound to connect().
     */
    private void showConnectError(Throwable throwable) {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
            if (throwable instanceof ConnectTimeOutException) {
                connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
            }
            connectStatusTv.setEnabled(true);
        }
        bluetoothStatusTv.setTextColor(color);
        // The exception type picks the message; any other error, including null, falls through to
        // the generic connect-exception text.
        if (throwable instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        } else if (throwable instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        } else if (throwable instanceof ConnectTimeOutException) {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
        } else {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
        }
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Disables both status views while a connect attempt is running, so repeated taps cannot start
     * another connect().
     */
    private void showConnecting() {
        int color = mActivity.getResources().getColor(R.color.gray_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setVisibility(View.VISIBLE);
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_connecting));//连接正在尝试
            connectStatusTv.setEnabled(false);
        }
        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * True only when a reading exists and onMeasureResult has not yet run; it gates the back-press
     * confirmation and the finish flow.
     */
    private boolean hasUnsavedResult() {
        return heartRate != null && !saved;
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResident() {
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Skips a null device and a device whose MAC matches the one already bound. So a repeated
     * broadcast or picker result does not reconnect.
     */
    private void bindDevice(SnailBTMeasureDevice measureDevice) {
        if (measureDevice != null && (fetalHrDevice == null || !TextUtils.equals(fetalHrDevice.getBluetoothDevice().getAddress(),
                measureDevice.getmMacAddress()))) {
            if (resultPopup != null) {
                resultPopup.dismiss();
            }
            mToolbar.setTitle(measureDevice.getDeviceShowName());
            // Disconnects the old device before replacing it, so at most one device object is
            // connected at a time.
            if (fetalHrDevice != null) {
                fetalHrDevice.disconnect();
            }
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(measureDevice.getmMacAddress());
            fetalHrDevice = new ContecFetalHrDevice(getActivity(), bluetoothDevice);
            // Routes the device's state and data messages to MyHandler. It must be set before
            // connect() so that the first connecting message is not lost.
            fetalHrDevice.setMsgDispatcher(handler);
            connect();
            // 更新设备的使用时间
            measureDevice.setUsedTime(new Date());
            presenter.saveUsedDevice(measureDevice);
        }
    }

    /**
     * Zero or negative values are dropped before any state changes, so they never enter the
     * reading list or clear saved.
     */
    private void onFetalHrReceived(int fhr) {
        if (fhr <= 0) {
            return;
        }
        if (heartRate == null) {
            heartRate = new HeartRate();
        }
        // Each reading appends to the fetal rate list and overwrites the device address, test time
        // and resident link with current values. The screen shows only the latest value; averaging
        // happens in measureFinishClicked.
        heartRate.setTestDevId(fetalHrDevice.getBluetoothDevice().getAddress());
        heartRate.addFetalHr((short) fhr);
        heartRate.setTestTime(new Date());
        if (resident != null) {
            heartRate.setHealthRecordId(resident.healthRecordId);
        }
        heartRate.gradle();
        saved = false;
        showMeasureResult(fhr, heartRate.getTestTime());
    }

    /**
     * The int parameter shadows the heartRate field, so everything here works from the single
     * latest reading.
     */
    private void showMeasureResult(int heartRate, Date measureTime) {
        connectStatusTv.setVisibility(View.GONE);
        measureResultLayout.setVisibility(View.VISIBLE);
        measureResultTv.setText(String.valueOf(heartRate));
        measureUnitTv.setText(HealthIndex.HEART_RATE.getUnitRes());
        measureTimeTv.setText(CalendarUtil.formatDateTime(measureTime));

        // The gauge and colours change only when Analysis returns a level; with null, only the
        // number, unit and time are updated.
        Analysis.Level level = Analysis.getHeartRateLevel(heartRate);
        if (level != null) {
            analysisResultTv.setText(level.getDescription());
            analysisResultTv.setTextColor(level.getColor());
            measureResultTv.setTextColor(level.getColor());
            measureUnitTv.setTextColor(level.getColor());

            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
            resultGaugePanelView.setProgressColor(level.getColor());
            resultGaugePanelView.clearAnimation();
            float oldProgress = resultGaugePanelView.getProgress();
            // Scales the reading against 240 on the gauge's maximum. For example, with a max of
            // 100, a reading of 120 gives 50.
            float progress = (float) heartRate / 240 * (resultGaugePanelView.getMax());
            // The duration is proportional to the distance moved: 600 for a full sweep. Going from
            // 0 to 50 on a max of 100 gives 50 × 600 / 100 = 300. A change too small to round to 1
            // sets the progress directly instead.
            int time = (int) (Math.abs(progress - oldProgress) * 600 / resultGaugePanelView.getMax());
            if (time > 0) {
                resultGaugePanelView.animateProgress(oldProgress, progress, time);
            } else {
                resultGaugePanelView.setProgress((int) progress);
            }
        }

        // Enabled here, so the finish button only becomes active after a reading has been shown.
        measureFinishBtn.setEnabled(true);
    }

    /**
     * Stops the ripple and disables both status views, because a live connection needs no retry
     * tap.
     */
    private void onConnected() {
        int color = mActivity.getResources().getColor(R.color.blue_light);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_please_measure));
            connectStatusTv.setEnabled(false);
        }
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * Re-enables the status views, so a tap while disconnecting calls connect() again.
     */
    private void showDisconnecting() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("连接正在断开");
            connectStatusTv.setEnabled(true);
        }
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText("连接正在断开");
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Calls connect() at the end, so every disconnect message starts a fresh connect attempt on
     * the bound device.
     */
    private void showDisconnected() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("未连接");
            connectStatusTv.setEnabled(true);
        }
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        bluetoothStatusTv.setEnabled(true);
        connect();
    }

    /**
     * Handles the list of previously used devices of this type. An empty or null list prompts the
     * user to add one; otherwise the first entry is bound.
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (devices == null || devices.size() == 0) {
            String tips = String.format("您还没有使用过任何%s，请先去搜索添加设备！", deviceType.getName());
            DialogUtil.showAddDevicePopup(measureFinishBtn, mActivity, tips, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    //取消
                    ContecFetalHeartFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // Stored so that bindDevice can dismiss the popup when the picker returns a
                    // device.
                    ContecFetalHeartFragment.this.resultPopup = popupWindow;
                    //设置
                    SelectMeasureDeviceActivity.startForResult(null, ContecFetalHeartFragment.this,
                            true, true, HealthIndex.FETAL_HEART_RATE, deviceType);
                }
            });
        }else{
            bindDevice(devices.get(0));
        }
    }

    @OnClick({R.id.connectStatusTv, R.id.bluetoothStatusTv})
    void connect() {
        if (fetalHrDevice != null) {
            fetalHrDevice.connect();
        }
    }

    /**
     * Leaves at once when there is nothing unsaved. It asks for a resident if none is attached;
     * otherwise it averages the readings and submits them.
     */
    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        if (!hasUnsavedResult()) {
            super.onBackPressed();
            return;
        }
        // Choosing OK opens the resident picker. Its result comes back through onActivityResult
        // and showResident, and the user must press finish again.
        if (resident == null) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity,
                    mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            ContecFetalHeartFragment.super.onBackPressed();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow popupWindow) {
                            toPickResident();
                        }
                    }
            );
            return;
        }


        // Removes null and non-positive entries while summing, so the divisor counts only the
        // values added. For example, [140, 0, 150] becomes [140, 150], and 290 / 2 gives 145.
        if (heartRate.getFetalHr() != null) {
            float averageFhr = 0;
            Iterator<Short> i = heartRate.getFetalHr().iterator();
            while (i.hasNext()) {
                Short n = i.next();
                if (n != null && n > 0) {
                    averageFhr += n;
                } else {
                    i.remove();
                }
            }
            heartRate.setHeartRate((short) Math.round(averageFhr / heartRate.getFetalHr().size()));//胎心率取平均数
        }

        // Uploading is the default when there are no arguments or the flag is absent. With the
        // flag set to false, the result is handed back locally through onMeasureResult(false,
        // false).
        if (getArguments() == null || getArguments().getBoolean("extra_measure_to_upload", true)) {
            presenter.uploadMeasureResult(heartRate);
        } else {
            onMeasureResult(false, false);
        }
    }

    /**
     * Request codes 17 and 18 return a "measureDevice" extra to bind; 19 returns a picked
     * "resident". A null intent, such as after a cancel, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Resident resident;
        switch (requestCode) {
            case 17:
            case 18:
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                bindDevice(measureDevice);
                break;
            case 19:
                resident = data.getParcelableExtra("resident");
                if (resident != null) {
                    // The picked resident is wrapped in the pick_index type and passed to the
                    // presenter. This fragment then takes a resident in showResident.
                    presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.
                            Resident(resident), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An unsaved reading needs confirmation before leaving; the dialog's confirm action runs the
     * base back handling and drops the reading.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedResult()) {
            DialogUtil.showTitledConfirmDialog(mActivity,
                    getString(R.string.device_measure_result_back_tips),
                    (dialog, which) -> {
                        super.onBackPressed();
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads an optional preselected resident from the "resident" argument before the header is
     * refreshed.
     */
    @Override
    protected void onCreateViewInit(View view) {
        if (getArguments() != null) {
            resident = (HealthMeasureResident) getArguments().getSerializable("resident");
        }
        refreshResident();
        // 注册新增设备广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, intentFilter);
        }
    }


    /**
     * Unregisters the receiver registered in onCreateViewInit. Clearing the handler's weak
     * reference first makes any message still in flight see no fragment and return; the queued
     * ones are then removed.
     */
    @Override
    public void onDestroyView() {
        mActivity.unregisterReceiver(deviceAddReceiver);
        if (fetalHrDevice != null) {
            fetalHrDevice.cleanup();
        }
        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroyView();
        super.onDestroyView();
    }


    @Override
    public void onPressGoBack() {
        onBackPressed();
    }

    /**
     * Creates the presenter for this device type and registers this fragment as its view. It then
     * asks for the devices of this type; showBluetoothDevices is the MeasureView callback that
     * takes such a list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter<>(null, deviceType);
        presenter.addView(this);
        presenter.loadMeasureDevices(null, deviceType);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_contec_fetal_heart;
    }

    /**
     * result is cast straight to boolean, so it must be a non-null Boolean. The local path passes
     * false, so no toast is shown there. The reading, if any, goes back in the "measureResult"
     * extra with RESULT_OK before the screen closes.
     */
    @Override
    public void onMeasureResult(boolean uploadSuccess, Object result) {
        boolean canForResult = (boolean) result;
        if (uploadSuccess) {
            showToast("上传成功");
        } else if (canForResult) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }
        // Set before closing, so the back handling does not ask to confirm an already saved
        // result.
        saved = true;
        Intent intent = new Intent();
        if (heartRate != null) {
            intent.putExtra("measureResult", heartRate);
        }
        mActivity.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @OnClick({R.id.selectResidentBtn})
    void toPickResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * Opens the device picker with different flags from the add-device path; the chosen device
     * comes back through onActivityResult.
     */
    @OnClick(R.id.measureChangeDeviceTv)
    protected void toSwitchMeasureDevice() {
        SelectMeasureDeviceActivity.startForResult(null, this,
                true, false, HealthIndex.FETAL_HEART_RATE, deviceType);
    }

    /**
     * Replaces the current resident and re-links an existing reading to the new health record, so
     * readings taken before a resident was chosen can still be submitted for them.
     */
    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident pickedResident) {
        if (pickedResident != null) {
            resident = new HealthMeasureResident(pickedResident);
            refreshResident();
            if (heartRate != null) {
                heartRate.setHealthRecordId(pickedResident.healthRecordId);
            }
        }
    }

    /**
     * Static, with a weak reference, so that messages queued after the view is gone neither keep
     * the fragment alive nor touch its views.
     */
    private static class MyHandler extends HandlerDispatcher {

        public MyHandler(ContecFetalHeartFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        WeakReference<ContecFetalHeartFragment> fragmentRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContecFetalHeartFragment fhr = fragmentRef.get();
            if (fhr == null) {
                return;//没了
            }
            // Codes 1001 to 1005 update the connection display. Codes 1, 3, 4 and 6 send the
            // matching command back to the device, and code 2 carries an Hr reading.
            switch (msg.what) {
                case 1001: {
                    fhr.showConnecting();
                    break;
                }
                case 1002: {
                    // After the connected display is shown, sendCode130 is sent to the device
                    // right away.
                    fhr.onConnected();
                    fhr.fetalHrDevice.sendCode130();
                    break;
                }
                case 1003: {
                    fhr.showConnectError((Throwable) msg.obj);
                    break;
                }
                case 1004: {
                    fhr.showDisconnecting();
                    break;
                }
                case 1005: {
                    fhr.showDisconnected();
                    break;
                }
                case 1: {
                    fhr.fetalHrDevice.sendCode133();
                    break;
                }
                case 2: {
                    Hr hr = (Hr) msg.obj;
                    if (hr != null) {
                        // Null Hr payloads are skipped; onFetalHrReceived then drops readings that
                        // are not positive.
                        fhr.onFetalHrReceived(hr.heartRate);
                    }
                    break;
                }
                case 3: {
                    fhr.fetalHrDevice.sendQueryOff();
                    break;
                }
                case 4: {
                    fhr.fetalHrDevice.sendCode138();
                    break;
                }
                case 6:
                    // The payload must be a byte array; it is passed unchanged to sendEncrypted.
                    fhr.fetalHrDevice.sendEncrypted((byte[]) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
