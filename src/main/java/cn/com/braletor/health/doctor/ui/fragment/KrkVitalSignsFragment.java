/*
 * Runs one vital-signs measurement session against a Bluetooth device. The session shows live and
 * final blood pressure, SpO2 and temperature readings, ties them to a resident, and hands the
 * result back to the caller or to MeasurePresenter for upload. onViewCreated creates the presenter
 * and asks for saved devices. The answer arrives in showBluetoothDevices, which either connects to
 * the first device or prompts the user to add one. connectNewDevice builds a KrkVitalSignsDevice
 * that reports through MyHandler, and the handler turns each message code into a status-view
 * update or a call to onMeasureData. onMeasureData merges readings into the single vitalSigns
 * record that showVitalSigns renders, and the finish button, back handling and onMeasureResult all
 * read that record together with resident and resultSubmitted.
 */
package cn.com.braletor.health.doctor.ui.fragment;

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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.MySoundPool;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.keruikang.KrkVitalSignsDevice;
import com.brivitec.health.android.device.keruikang.beans.Bo;
import com.brivitec.health.android.device.keruikang.beans.Bp;
import com.brivitec.health.android.device.keruikang.beans.BpError;
import com.brivitec.health.android.device.keruikang.beans.BpMeauring;
import com.brivitec.health.android.device.keruikang.beans.Temp;
import com.brivitec.health.android.device.utils.MyMathUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * Implements MeasureView so MeasurePresenter can call back with saved devices
 * (showBluetoothDevices), a chosen resident (showResident) and the upload outcome
 * (onMeasureResult).
 */
public class KrkVitalSignsFragment extends BaseFragment implements MeasureView {

    /**
     * Besides the final systolic value, the handler writes the in-progress label and the running
     * cuff pressure into this view, and showVitalSigns later overwrites them.
     */
    @BindView(R.id.sysValueTv)
    TextView sysValueTv;

    @BindView(R.id.diaValueTv)
    TextView diaValueTv;

    @BindView(R.id.mapValueTv)
    TextView mapValueTv;

    @BindView(R.id.pulValueTv)
    TextView pulValueTv;

    @BindView(R.id.spo2ValueTv)
    TextView spo2ValueTv;

    @BindView(R.id.tempValueTv)
    TextView tempValueTv;

    /**
     * Serves both as the finish action and as the anchor view for popups; it is enabled only by
     * showVitalSigns once a record exists.
     */
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;

    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;

    @BindView(R.id.measureTimeLayout)
    LinearLayout measureTimeLayout;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;

    @BindView(R.id.genderTv)
    TextView genderTv;

    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;

    /**
     * Both this view and connectStatusTv trigger a reconnect when tapped, but the status methods
     * enable them only in the failure, disconnecting and disconnected states.
     */
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;

    /**
     * Lets another screen of the app hand over a newly added device while this one is open;
     * connectNewDevice ignores a null device and one whose address matches the current connection.
     */
    private BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ADD_NEW_DEVICE".equals(action)) {
                // If the extra is absent, null is passed on and connectNewDevice returns without
                // doing anything.
                SnailBTMeasureDevice baseDevice = (SnailBTMeasureDevice) intent.getSerializableExtra("measureDevice");
                connectNewDevice(baseDevice);
            }
        }
    };

    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    @BindView(R.id.connectStatusTv)
    TextView connectStatusTv;

    @BindView(R.id.connectRippleView)
    RadarView connectRippleView;
    /**
     * Created together with the fragment and given to each new device as its message dispatcher,
     * so all devices share one handler and one poll loop.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * The current connection; it is replaced only when a device with a different address is
     * chosen, and it is cleaned up in onDestroyView.
     */
    private KrkVitalSignsDevice device;
    /**
     * Holds the add-device popup so it can be dismissed once a device comes back from the
     * selection screen.
     */
    private PopupWindow popupWindow;
    private int grayDeepColor;

    /**
     * Comes from the "resident" argument or from the picker; while it is null, finishing with a
     * reading asks the user to pick a resident first.
     */
    private HealthMeasureResident resident;
    /**
     * Created on the first reading; each later reading overwrites only the fields of its own kind,
     * so one record gathers pressure, SpO2 and temperature.
     */
    private VitalSigns vitalSigns;

    /**
     * Set after onMeasureResult and cleared again by every new reading; together with vitalSigns
     * it decides whether there is unsaved data.
     */
    private boolean resultSubmitted;
    private MeasurePresenter presenter;
    private int yellowColor;
    private int backgroundGreenColor;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_krk_vital_signs_device;
    }

    @Override
    protected void onCreateViewInit(View contentView) {
        // Colours are resolved once here: grayDeepColor is the neutral systolic colour, and
        // backgroundGreenColor marks in-progress labels and live pressure.
        grayDeepColor = getResources().getColor(R.color.gray_deep);
        yellowColor = getResources().getColor(R.color.yellow_middle);
        backgroundGreenColor = getResources().getColor(R.color.background_green);

        Bundle arguments = getArguments();
        if (arguments != null) {
            resident = (HealthMeasureResident) arguments.getSerializable("resident");
        }

        // Runs before any device connects, so the pick-resident button and the avatar show the
        // correct state from the start.
        refreshResidentInfo();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_NEW_DEVICE");

        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The flag overload is used only from API 33, so older versions register without it.
            mActivity.registerReceiver(deviceAddReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        // Depends on onViewCreated having already created the presenter.
        presenter.onDestroyView();

        mActivity.unregisterReceiver(deviceAddReceiver);
        if (device != null) {
            device.cleanup();
        }
        // Clearing the weak reference makes any message still in flight a no-op. Removing
        // callbacks drops queued messages, including the repeating poll task.
        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();

    }

    @Override
    public void onPressGoBack() {
        // Routes through onBackPressed so that the connection and unsaved-result confirmations
        // still apply.
        onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is bound to the KRK vital-signs device type, and loadMeasureDevices
        // answers through showBluetoothDevices.
        presenter = new MeasurePresenter<>(null, SupportDeviceFactory.KRK_VITAL_SIGNS);
        presenter.addView(this);
        presenter.loadMeasureDevices(null, SupportDeviceFactory.KRK_VITAL_SIGNS);
    }

    @Override
    public void onMeasureResult(boolean result, Object resultContent) {
        // resultContent must be a Boolean. A successful upload or a local save shows a toast,
        // while the direct path from measureFinishClicked passes false/false and shows none.
        boolean saveLocal = (Boolean) resultContent;
        if (result) {
            showToast("上传成功");
        } else if (saveLocal) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }
        Intent intent = new Intent();
        // Marking the result as submitted makes hasMeasuredResult false, so no later back press
        // warns about unsaved data.
        resultSubmitted = true;
        if (vitalSigns != null) {
            intent.putExtra("measureResult", vitalSigns);
        }
        mActivity.setResult(Activity.RESULT_OK, intent);

        // Calls the superclass directly, which leaves without the confirmation dialog even if the
        // device is still connected.
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(item -> {
            // The menu item opens the associated module only when judgeOfflineMode returns true;
            // it always consumes the click.
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 19);
            }
            return true;
        });
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        // A null resident is ignored and the previous one is kept. A reading taken before the
        // resident was picked gets the new healthRecordId here, so it is still linked correctly.
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            refreshResidentInfo();
            if (vitalSigns != null) {
                vitalSigns.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> bluetoothDevices) {
        // With no saved device, a popup offers to add one. Cancel leaves without confirmation, and
        // OK keeps the popup and opens device selection.
        if (bluetoothDevices == null || bluetoothDevices.size() == 0) {
            String message = String.format("您还没有使用过任何%s，请先去搜索添加设备！", SupportDeviceFactory.KRK_VITAL_SIGNS.getName());
            DialogUtil.showAddDevicePopup(measureFinishBtn, mActivity, message, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    KrkVitalSignsFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // The popup is not dismissed here; connectNewDevice closes it when a device
                    // arrives, through either onActivityResult or the broadcast.
                    KrkVitalSignsFragment.this.popupWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, KrkVitalSignsFragment.this, true,
                            true, HealthIndex.VITAL_SIGNS, SupportDeviceFactory.KRK_VITAL_SIGNS);
                }
            });
        } else {
            // Only the first saved device is tried, so the presenter's list order decides which
            // device connects automatically.
            connectNewDevice(bluetoothDevices.get(0));
        }
    }

    @OnClick({R.id.connectStatusTv, R.id.bluetoothStatusTv})
    void onClickBluetoothStatusTv() {
        // Reconnects the current device; before any device has been chosen, a tap does nothing.
        if (device != null) {
            device.connect();
        }
    }

    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        // The picked resident comes back through onActivityResult and then presenter.loadResident.
        PickResidentActivity.launch(null, this, null);
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void toSwitchMeasureDevice() {
        // The chosen device returns through onActivityResult and goes through connectNewDevice, so
        // picking the device already in use keeps the existing connection.
        SelectMeasureDeviceActivity.startForResult(null, this, true, false,
                HealthIndex.VITAL_SIGNS, SupportDeviceFactory.KRK_VITAL_SIGNS);
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // There are three outcomes. With no unsaved reading the screen is left. With a reading but
        // no resident a dialog opens, where OK opens the picker and cancel leaves without saving.
        // With both, the reading is uploaded or returned.
        if (hasMeasuredResult()) {
            if (resident == null) {
                DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident),
                        mActivity.getResources().getString(R.string.device_select_resident_ok),
                        mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
                            @Override
                            public void onCancleListener() {
                                KrkVitalSignsFragment.super.onBackPressed();
                            }

                            @Override
                            public void onOKClickListener(PopupWindow popupWindow) {
                                toPickResident();
                            }
                        });
            } else {
                boolean measureToUpload = true;
                if (getArguments() != null) {
                    // The argument defaults to true when the bundle or the key is missing; false
                    // skips the presenter and returns the reading to the caller without any toast.
                    measureToUpload = getArguments().getBoolean("extra_measure_to_upload", true);
                }
                if (measureToUpload) {
                    presenter.uploadMeasureResult(vitalSigns);
                } else {
                    onMeasureResult(false, Boolean.FALSE);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // With no device chosen there is nothing to protect, so the screen is left straight away.
        if (device == null) {
            super.onBackPressed();
            return;
        }

        // The checks run in order: connecting, then connected, then unsaved result. For example, a
        // connected device holding an unsaved reading shows the connected message.
        boolean showConfrim = false;
        String msg = null;
        if (device.isConnecting()) {
            showConfrim = true;
            msg = getString(R.string.device_measure_back_connecting_tips);
        } else if (device.isConnected()) {
            showConfrim = true;
            msg = getString(R.string.device_measure_back_connected_tips);
        } else if (hasMeasuredResult()) {
            msg = getString(R.string.device_measure_result_back_tips);
            showConfrim = true;
        }
        if (showConfrim) {
            DialogUtil.showTitledConfirmDialog(mActivity, msg, (dialog, which) -> {
                // Calls the superclass rather than onBackPressed, so confirming does not run these
                // checks again and reopen the dialog.
                super.onBackPressed();
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without data, for example after being cancelled, is ignored.
        if (data == null) return;

        SnailBTMeasureDevice SnailBTMeasureDevice;
        switch (requestCode) {
            // resident picked
            case 19:
                Resident resident = (Resident) data.getParcelableExtra("resident");
                if (resident != null) {
                    // The parcel resident is converted and passed to presenter.loadResident, which
                    // answers asynchronously through showResident.
                    presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
                }
                break;

            // measure device selected
            case 17:
            case 18:
                // Both request codes reach the same path; a missing extra becomes null, which
                // connectNewDevice ignores.
                SnailBTMeasureDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                connectNewDevice(SnailBTMeasureDevice);
                break;
        }
    }

    private boolean hasMeasuredResult() {
        // After an upload this is false until the next reading clears resultSubmitted; before any
        // reading it is false because vitalSigns is null.
        return vitalSigns != null && !resultSubmitted;
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // The pick button appears only without a resident and the avatar only with one; the name,
        // age and gender texts are written only when a resident exists.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);

        if (resident != null) {
            residentNameTv.setText(resident.name);
            // The age shown is computed from birthDay by BaseUser.getAge and placed in the
            // format_age_sui string.
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui),
                    BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadAvatar(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }


    /**
     * Performs the same steps as connectNewDevice, except that popupWindow keeps its reference
     * after being dismissed.
     */
    @Deprecated
    private void connectDevice(SnailBTMeasureDevice baseDevice) {
        if (baseDevice == null) return;

        if (device != null && TextUtils.equals(device.getBluetoothDevice().getAddress(),
                baseDevice.getmMacAddress())) {
            return;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        mToolbar.setTitle(baseDevice.getDeviceShowName());

        if (device != null) {
            device.cleanup();
        }

        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseDevice.getmMacAddress());

        device = new KrkVitalSignsDevice(getActivity(), remoteDevice);
        device.setMsgDispatcher(handler);
        device.connect();

        baseDevice.setUsedTime(new Date());

        presenter.saveUsedDevice(baseDevice);

    }

    /**
     * Switches the session to baseDevice. Choosing the same MAC address keeps the current
     * connection untouched, even when it is disconnected, and the user can reconnect by tapping a
     * status view. A different address tears down the old device, builds a new one, connects it
     * and records it as used.
     */
    private void connectNewDevice(SnailBTMeasureDevice baseDevice) {
        if (baseDevice == null) return;
        boolean diffDevice = true;
        if (device != null) {
            if (TextUtils.equals(baseDevice.getmMacAddress(),
                    device.getBluetoothDevice().getAddress())) {
                diffDevice = false;
            } else {
                // The old device is cleaned up only when a different address arrives.
                device.cleanup();
            }
        }
        if (diffDevice) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }

            mToolbar.setTitle(baseDevice.getDeviceShowName());

            // The platform BluetoothDevice is created from the MAC address stored in the saved
            // record.
            BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseDevice.getmMacAddress());

            device = new KrkVitalSignsDevice(getActivity(), remoteDevice);
            // The dispatcher is set before connect() so that the first connection messages already
            // reach the handler.
            device.setMsgDispatcher(handler);
            device.connect();

            // The use time is stamped before saveUsedDevice, so the saved record carries the new
            // time.
            baseDevice.setUsedTime(new Date());

            presenter.saveUsedDevice(baseDevice);
        }
    }


    /**
     * Turns message codes from the device into calls on the fragment. While connected, it also
     * runs a repeating check that polls the device after a silence.
     */
    private static class MyHandler extends HandlerDispatcher {

        /**
         * Weak so that queued messages do not keep a destroyed fragment alive; onDestroyView
         * clears it explicitly.
         */
        WeakReference<KrkVitalSignsFragment> fragmentRef;

        /**
         * Updated by every data message and starts at 0, so the first check after connecting
         * always finds the device silent.
         */
        long lastActiveTime;
        Runnable timeoutTask;

        /**
         * Serves both as the repost interval of the check and as the silence threshold.
         */
        final long timeoutMillis = 3500;

        public MyHandler(KrkVitalSignsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // The task re-posts itself after each check, so once started it runs every 3500 ms
            // until stopTimeoutCheck removes it.
            timeoutTask = () -> {
                checkTimeout();
                postDelayed(timeoutTask, timeoutMillis);
            };
        }

        private void stopTimeoutCheck() {
            removeCallbacks(timeoutTask);
        }

        // Pings the device when nothing has been received for a while
        private void checkTimeout() {
            long now = System.currentTimeMillis();
            // For a connection at time T with data at T+3000, the check at T+3500 sees 500 ms and
            // does nothing. The check at T+7000 sees 4000 ms and polls, which resets
            // lastActiveTime. At T+10500 the gap is exactly 3500 and not greater, so a silent
            // device is polled every 7000 ms.
            if (now - lastActiveTime > timeoutMillis) {
                KrkVitalSignsFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.device.sendPoll();
                    lastActiveTime = now;
                }
            }
        }

        private void startTimeoutCheck() {
            // Stopping first means a repeated connected message cannot start a second loop.
            stopTimeoutCheck();
            postDelayed(timeoutTask, timeoutMillis);
        }

        @Override
        public void cleanup() {
            // Cleaning up the dispatcher also ends the poll loop.
            super.cleanup();
            stopTimeoutCheck();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            KrkVitalSignsFragment target = fragmentRef.get();
            // Once the fragment is gone or the reference has been cleared, every message is
            // dropped.
            if (target == null) return;

            switch (msg.what) {
                // Codes 1001 to 1005 drive the connection status views; the poll loop starts at
                // 1002 and stops at 1004 or 1005.
                case 1001:
                    target.showConnecting();
                    break;

                case 1002:
                    startTimeoutCheck();
                    target.onConnected();
                    break;

                case 1003:
                    target.showConnectFailure((Throwable) msg.obj);
                    break;

                case 1004:
                    stopTimeoutCheck();
                    target.showDisconnecting();
                    break;

                case 1005:
                    stopTimeoutCheck();
                    target.showDisconnected();
                    break;

                // live cuff pressure while measuring
                case 16897:
                    lastActiveTime = System.currentTimeMillis();
                    // A message without a payload leaves the systolic view unchanged.
                    BpMeauring systolicPressureMeauring = (BpMeauring) msg.obj;
                    if (systolicPressureMeauring != null) {
                        target.sysValueTv.setTextColor(target.backgroundGreenColor);
                        target.sysValueTv.setText(String.valueOf(systolicPressureMeauring.bloodPressure));
                    }
                    break;

                // These codes count only as activity, which keeps the poll from firing, and change
                // nothing on screen.
                case 16386:
                case 20482:
                case 20993:
                case 28674:
                    lastActiveTime = System.currentTimeMillis();
                    break;
                case 17154:
                    lastActiveTime = System.currentTimeMillis();
                    BpError bpError = (BpError) msg.obj;
                    // The device's error text is shown as a toast, and the fields keep whatever
                    // they showed before.
                    if (bpError != null) {
                        target.showToast(bpError.message);
                    }
                    break;
                case 17153:
                    lastActiveTime = System.currentTimeMillis();
                    // Each final reading calls onMeasureData with the other two arguments null, so
                    // one message updates one kind of measurement.
                    target.onMeasureData((Bp) msg.obj, null, null);
                    break;
                case 21249:
                    lastActiveTime = System.currentTimeMillis();
                    target.onMeasureData(null, (Bo) msg.obj, null);
                    break;
                case 29185:
                    lastActiveTime = System.currentTimeMillis();
                    target.onMeasureData(null, null, (Temp) msg.obj);
                    break;

                case 16385:
                    lastActiveTime = System.currentTimeMillis();
                    // In-progress labels are shown in green until showVitalSigns overwrites them
                    // with the value and its analysis colour.
                    target.sysValueTv.setTextColor(target.backgroundGreenColor);
                    target.sysValueTv.setText("正在测量血压");
                    break;
                case 20481:
                    lastActiveTime = System.currentTimeMillis();
                    target.spo2ValueTv.setTextColor(target.backgroundGreenColor);
                    target.spo2ValueTv.setText("正在测量血氧");
                    break;
                case 28673:
                    lastActiveTime = System.currentTimeMillis();
                    target.tempValueTv.setTextColor(target.backgroundGreenColor);
                    target.tempValueTv.setText("正在测量耳温");
                    break;
                case -12287:
                    // This code only asks the device to disconnect; the status views change only
                    // when the handler later receives the disconnect codes.
                    target.device.disconnect();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Shows the failure state: a status text, an explanation chosen by exception type, and a
     * stopped ripple. It then re-enables both views so that a tap reconnects.
     */
    private void showConnectFailure(Throwable e) {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
        if (e instanceof ConnectTimeOutException) {
            // A timeout replaces the generic failure text that was set just above.
            connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
        }
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        // Any other exception type, or a null throwable, gets the generic connection-error
        // explanation.
        if (e instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        } else if (e instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        } else if (e instanceof ConnectTimeOutException) {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
        } else {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
        }
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Disables both views during the attempt, so a tap cannot start a second connect while one is
     * running.
     */
    private void showConnecting() {
        int color = mActivity.getResources().getColor(R.color.gray_middle);
        connectStatusTv.setVisibility(View.VISIBLE);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText(getString(R.string.device_measure_connecting));
        connectStatusTv.setEnabled(false);
        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        bluetoothStatusTv.setEnabled(false);

    }

    /**
     * Plays a sound, stops the ripple and prompts the user to measure; the views stay disabled
     * because the device is already connected.
     */
    private void onConnected() {
        MySoundPool.INSTANCE.playSound(2);
        int color = mActivity.getResources().getColor(R.color.blue_light);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText(getString(R.string.device_measure_please_measure));
        connectStatusTv.setEnabled(false);
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * Re-enables both views so the user can reconnect through onClickBluetoothStatusTv.
     */
    private void showDisconnected() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText("未连接");
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * The views stay enabled while disconnecting, so a tap can already request a new connection.
     */
    private void showDisconnecting() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText("连接正在断开");
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText("连接正在断开");
        bluetoothStatusTv.setEnabled(true);
    }

    private void onMeasureData(Bp bp, Bo bo, Temp temp) {
        // If all three arguments are null, no record is created and the finish button stays as it
        // was.
        if (bp == null && bo == null && temp == null) {
            return;
        }
        if (vitalSigns == null) {
            vitalSigns = new VitalSigns();
        }
        // Each reading stamps the address of the current device, which onMeasureData expects to be
        // non-null because readings arrive only through it.
        vitalSigns.setTestDevId(device.getBluetoothDevice().getAddress());
        if (bp != null) {
            // The narrowing casts keep only the low 16 bits; for example, 70000 would be stored as
            // 4464.
            vitalSigns.setSystolicPressure((short) bp.systolic);
            vitalSigns.setDiastolicPressure((short) bp.diastolic);
            vitalSigns.setMapPressure((short) bp.meanPressure);
            vitalSigns.setPulse((short) bp.pulseRate);
        }
        if (bo != null) {
            vitalSigns.setSpo2((short) bo.spo2);
        }
        if (temp != null) {
            vitalSigns.setTemp(MyMathUtil.round(temp.temperature, 1));
        }
        // The test time is the arrival time of the latest reading, so blood pressure followed by
        // SpO2 yields one record timed at the SpO2 reading.
        vitalSigns.setTestTime(new Date());
        if (resident != null) {
            vitalSigns.setHealthRecordId(resident.healthRecordId);
        }

        // A new reading reopens the unsaved state even after a submit, so finishing again uploads
        // the updated record.
        resultSubmitted = false;
        showVitalSigns(vitalSigns);
    }

    /**
     * Also stores the record. A null record disables the finish button; otherwise only non-null
     * fields are rewritten, so missing values keep their previous text, such as an in-progress
     * label.
     */
    private void showVitalSigns(VitalSigns vitalSigns) {
        this.vitalSigns = vitalSigns;
        if (vitalSigns == null) {
            measureFinishBtn.setEnabled(false);
        } else {
            if (vitalSigns.getSystolicPressure() != null) {
                sysValueTv.setTextColor(grayDeepColor);
                sysValueTv.setText(String.valueOf(vitalSigns.getSystolicPressure()));
            }

            if (vitalSigns.getDiastolicPressure() != null) {
                diaValueTv.setText(String.valueOf(vitalSigns.getDiastolicPressure()));
            }

            // Once both pressures exist, the colour from Analysis.analyzeBloodPressure replaces
            // the neutral grey on both views.
            if (vitalSigns.getSystolicPressure() != null && vitalSigns.getDiastolicPressure() != null) {
                Analysis.Level sysLv = Analysis.analyzeBloodPressure(vitalSigns.getSystolicPressure().shortValue(),
                        vitalSigns.getDiastolicPressure().shortValue());
                sysValueTv.setTextColor(sysLv.getColor());
                diaValueTv.setTextColor(sysLv.getColor());
            }

            if (vitalSigns.getMapPressure() != null) {
                mapValueTv.setText(String.valueOf(vitalSigns.getMapPressure()));
            }

            if (vitalSigns.getPulse() != null) {
                pulValueTv.setText(String.valueOf(vitalSigns.getPulse()));
            }

            if (vitalSigns.getSpo2() != null) {
                spo2ValueTv.setText(String.valueOf(vitalSigns.getSpo2()));
                Analysis.Level spo2Lv = Analysis.analyzeSpo2(vitalSigns.getSpo2().shortValue());
                spo2ValueTv.setTextColor(spo2Lv.getColor());
            }

            if (vitalSigns.getTemp() != null) {
                tempValueTv.setText(String.valueOf(vitalSigns.getTemp()));
                // The first argument to analyzeTemperature is passed as null, and the returned
                // level sets the temperature colour.
                Analysis.Level tempLv = Analysis.analyzeTemperature(null, vitalSigns.getTemp());
                tempValueTv.setTextColor(tempLv.getColor());
            }

            if (vitalSigns.getTestTime() != null) {
                measureTimeLayout.setVisibility(View.VISIBLE);
                measureTimeTv.setText(CalendarUtil.formatDateTime(vitalSigns.getTestTime()));
            }

            // This is the only place where the finish button is enabled.
            measureFinishBtn.setEnabled(true);
        }
    }

}
