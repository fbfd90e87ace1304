/*
 * Runs a screen that measures vital capacity over Bluetooth, from choosing the device through to
 * uploading the result. The presenter's device list or a device-picker result chooses a device,
 * and selectDevice wraps it in a ContecVCDevice whose events go to MyHandler. MyHandler holds the
 * fragment only weakly, answers each setup reply with the next device command, keeps the link
 * alive with a 25-second timer, and collects records and predicted values. Both kinds of result
 * are merged into the single breath field, which showResult draws. Height must be known before
 * connecting, and isMeasureSaved with hasUnsavedResult stops the user leaving with an unsaved
 * result.
 */
package cn.com.braletor.health.doctor.usecase.measure.breath;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.MySoundPool;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.contec.vital.ContecVCDevice;
import com.brivitec.health.android.device.contec.vital.beans.MeasureCount;
import com.brivitec.health.android.device.contec.vital.beans.MeasureResult;
import com.brivitec.health.android.device.contec.vital.beans.MeatureType;
import com.brivitec.health.android.device.contec.vital.beans.PredictResult;
import com.brivitec.health.android.device.contec.vital.beans.Standard;
import com.brivitec.health.android.device.utils.MyMathUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * 康泰肺活量
 */

public class ContecVitalCapacityFragment extends BaseFragment implements MeasureView {

    /**
     * Receives the device's messages and turns each one into either a UI update or the next device
     * command. It is static and holds only a WeakReference, so queued messages and the keep-alive
     * task do not keep a destroyed fragment alive; every entry point checks the reference first.
     */
    private static class MyHandler extends HandlerDispatcher {

        /**
         * onDestroyView clears this, so any message delivered later is dropped at the null check
         * in handleMessage.
         */
        WeakReference<ContecVitalCapacityFragment> fragmentRef;


        public MyHandler(ContecVitalCapacityFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Time of the last keep-alive or the last FVC record. It starts at 0, so the first timer
         * tick always sends a keep-alive.
         */
        long lastKeepAliveTime;
        /**
         * Number of FVC records the device reported in message 9; the download ends once
         * measuredCount reaches it.
         */
        int targetCount;
        /**
         * Records received so far in the current download; message 9 resets it to 0.
         */
        int measuredCount;
        /**
         * Both the timer period and the minimum quiet time, in milliseconds, before a keep-alive
         * is sent.
         */
        final long keepAliveInterval = 25000;

        /**
         * Held in a field so that the same Runnable instance can be both posted and removed by
         * removeCallbacks.
         */
        Runnable keepAliveTask = this::sendKeepAlive;

        private void cancelKeepAlive() {
            removeCallbacks(keepAliveTask);
        }

        /**
         * Re-posts itself every interval, but only sends code 135 when more than 25 s have passed
         * since lastKeepAliveTime. Example: a record arrives at t=10 s, so the tick at 25 s sees
         * 15 s and skips, and the tick at 50 s sees 40 s and sends.
         */
        private void sendKeepAlive() {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastKeepAliveTime > keepAliveInterval && fragmentRef.get() != null) {
                fragmentRef.get().vcDevice.sendCode135();
                lastKeepAliveTime = nowTime;
            }
            postDelayed(keepAliveTask, keepAliveInterval);
        }

        /**
         * Cancels first so that a repeated connect message cannot leave two timer chains running.
         */
        private void startKeepAlive() {
            cancelKeepAlive();
            postDelayed(keepAliveTask, keepAliveInterval);
        }

        /**
         * Stops the keep-alive chain along with whatever the dispatcher's own cleanup does.
         */
        @Override
        public void cleanup() {
            super.cleanup();
            cancelKeepAlive();
        }

        /**
         * Setup runs as a chain of replies: connected calls syncTime, message 3 sends user limits
         * or code 147, message 8 sends code 147, and message 11 finally calls onConnected, which
         * enables the get-result button.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContecVitalCapacityFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 1001: fragment.showConnecting(); break; // connecting
                // The keep-alive timer starts only once the link is up; both disconnect messages
                // cancel it.
                case 1002: // connected
                    //do timer
                    startKeepAlive();
                    fragment.vcDevice.syncTime();
                    break;
                case 1003: fragment.showConnectError((Throwable) msg.obj); break; // connect error
                case 1004: // disconnecting
                    cancelKeepAlive();
                    fragment.showDisconnecting();
                    break;
                case 1005: // disconnected
                    cancelKeepAlive();
                    fragment.showDisconnected();
                    break;

                // A resident is needed to send the gender, age and height limits. Without one, the
                // code goes straight to code 147, so the user-info step and message 8 are skipped.
                case 3: { // time synced
                    boolean ok = ((Boolean) msg.obj);
                    Timber.d("set time ok? " + ok);
                    if (null != fragment.resident) {
                        // Maps resident gender 1 to 0 and any other value to 1, the form this call
                        // receives.
                        int gender = fragment.resident.gender == 1 ? 0 : 1;
                        Integer age = BaseUser.getAge(fragment.resident.birthDay);
                        fragment.vcDevice.setAlarmLimits(gender, age, fragment.height, Standard.ECCS);
                    } else
                        fragment.vcDevice.sendCode147();
                    break;
                }
                // Follows the setAlarmLimits call and continues the same chain as the branch
                // without a resident.
                case 8: { // user info set
                    Timber.d("set user ok? "+((Boolean) msg.obj));
                    fragment.vcDevice.sendCode147();
                    break;
                }
                // Final setup reply; from here on the screen shows the connected state and the
                // result button works.
                case 11: { // data deleted
                    Timber.d("delete all data ok? " + ((Boolean) msg.obj));
                    fragment.onConnected();
                    break;
                }
                // Reply to the get-result button's code 144. A count of zero or less only shows a
                // toast, and a positive count starts the record download.
                case 9: { // record count
                    targetCount = ((MeasureCount) msg.obj).fvc;
                    measuredCount = 0;
                    if (targetCount <= 0)
                        fragment.showToast("没有数据可采集，请先开始检测");
                    else
                        fragment.vcDevice.startMeasureZero(MeatureType.FVC);
                    break;
                }
                // Each record also counts as link activity and postpones the keep-alive. The next
                // record is requested until the count is reached, and only the last one is kept.
                // Example: with targetCount 3, records 1 and 2 trigger startBloodPressure(FVC),
                // and record 3 goes to handleFvcResult followed by code 148.
                case 10: { // FVC record
                    lastKeepAliveTime = System.currentTimeMillis();
                    measuredCount++;
                    if (measuredCount >= targetCount) {
                        fragment.handleFvcResult((MeasureResult) msg.obj);
                        fragment.vcDevice.sendCode148();
                    } else
                        fragment.vcDevice.startBloodPressure(MeatureType.FVC);
                    break;
                }
                // Predicted values are merged into the same breath object as the measured values.
                case 12: { // predicted values
                    fragment.handlePredictResult((PredictResult) msg.obj);
                    break;
                }
            }
        }
    }

    @BindView(R.id.check_date)
    TextView measureTimeTv;
    @BindView(R.id.result_date)
    TextView resultDateTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.userinfo)
    RelativeLayout userinfo;
    @BindView(R.id.uicon)
    RoundImageView uicon;
    @BindView(R.id.uname)
    TextView uname;
    @BindView(R.id.usex)
    TextView usex;
    @BindView(R.id.uage)
    TextView uage;
    @BindView(R.id.pef_value)
    TextView pefValue;
    @BindView(R.id.fev1_value)
    TextView fev1Value;
    @BindView(R.id.fvc_value)
    TextView fvcValue;
    @BindView(R.id.fev1_fvc_value)
    TextView fev1fvcValue;
    @BindView(R.id.pefp_result)
    TextView pefpResult;
    @BindView(R.id.pev1p_result)
    TextView pev1pResult;
    @BindView(R.id.copd_result)
    TextView copdResult;
    @BindView(R.id.pef_value_p)
    TextView pefValueP;
    @BindView(R.id.fev1_value_p)
    TextView fev1ValueP;
    @BindView(R.id.fvc_value_p)
    TextView fvcValueP;
    @BindView(R.id.fev1_fvc_value_p)
    TextView fev1fvcValueP;
    @BindView(R.id.pef_value_pre)
    TextView pefValuePre;
    @BindView(R.id.fev1_value_pre)
    TextView fev1ValuePre;
    @BindView(R.id.fvc_value_pre)
    TextView fvcValuePre;
    @BindView(R.id.fev1_fvc_value_pre)
    TextView fev1fvcValuePre;
    @BindView(R.id.pef_value_p2)
    TextView pefValueP2;
    @BindView(R.id.pev1_value_p2)
    TextView pev1ValueP2;
    @BindView(R.id.getMeasureResultBtn)
    Button getMeasureResultBtn;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    /**
     * 蓝牙连接状态
     */
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    /**
     * 蓝牙连接正在连接的动画
     */
    @BindView(R.id.connectRippleView)
    RadarView connectRippleView;
    /**
     * 蓝牙连接状态
     */
    @BindView(R.id.connectStatusTv)
    TextView connectStatusTv;

    /**
     * 更换设备信息
     */
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;
    /**
     * Created in onViewCreated; it loads devices and residents, saves the used device and uploads
     * the result.
     */
    private MeasurePresenter presenter;
    /**
     * The add-device popup, kept so that selectDevice can dismiss it once a device arrives.
     */
    private PopupWindow dialogWindow;

    /**
     * 点击连接状态时连接设备，未输入身高时先弹框输入身高
     */
    @OnClick({R.id.connectStatusTv, R.id.bluetoothStatusTv})
    void connect() {
        // No device has been selected yet, so there is nothing to connect to.
        if (vcDevice == null) return;

        // Cancelling or backing out of the height dialog leaves the screen through onBackPressed,
        // so the unsaved-result prompt still applies.
        if (height == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contec_vital_capacity_input_height, null);
            EditText et = v.findViewById(R.id.input_height);
            new AlertDialog.Builder(getActivity()).setTitle("请输入身高")
                    .setView(v).setNegativeButton(R.string.cancel, (n, e) -> onBackPressed())
                    .setPositiveButton(R.string.confirm, (n, e) -> {
                        // An invalid entry leaves height null, so the recursive connect() shows
                        // the dialog again until the input is valid or the user cancels.
                        height = parseHeight(et);
                        connect();
                    }).setCancelable(true).setOnCancelListener(d -> onBackPressed()).show();
            return;
        }

        // Only reached with height set, because the alarm-limit step in message 3 reads it.
        vcDevice.connect();
    }

    /**
     * Sends code 144; the device answers with message 9, which holds the record count.
     */
    @OnClick(R.id.getMeasureResultBtn)
    void getMeasureResult() {
        if (vcDevice != null)
            vcDevice.sendCode144();
    }

    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * With nothing unsaved the screen just closes. With no resident the user must pick one or
     * leave without saving. Otherwise the breath is uploaded, and onMeasureResult closes the
     * screen.
     */
    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        if (!hasUnsavedResult())
            super.onBackPressed();
        else if (null == resident) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            ContecVitalCapacityFragment.super.onBackPressed();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow popupWindow) {
                            toPickResident();
                        }
                    });
        } else {
            presenter.uploadMeasureResult(breath);
        }
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void toSwitchMeasureDevice() {
        SelectMeasureDeviceActivity.startForResult(null, this, true, false, HealthIndex.BREATHE, deviceType);
    }

    /**
     * Accepts whole numbers from 80 to 240 inclusive and returns null, after a toast, for anything
     * else. Example: "175" gives 175, "79" and "250" are rejected, and "  " passes the emptiness
     * check but trims to "" and fails as not a number.
     */
    private Integer parseHeight(EditText et) {
        if (TextUtils.isEmpty(et.getText())) {
            showToast("请输入身高");
            et.requestFocus();
            return null;
        }
        try {
            int h = Integer.parseInt(et.getText().toString().trim());
            if (h < 80 || h > 240) {
                showToast("请输入80~240之间的数字");
                et.requestFocus();
                return null;
            }
            return h;
        } catch (NumberFormatException exp) {
            showToast("请输入数字");
            return null;
        }
    }

    /**
     * Returns value as a percentage of predict with two decimals: it scales by 10000, rounds to a
     * whole number, then divides by 100. Example: 2.5 against 3.0 gives 8333.33, which rounds to
     * 8333 and becomes 83.33. Null in either argument gives null.
     */
    private Float calcPercent(Float value, Float predict) {
        final float ex = 10000, dc = 100;
        if (null != value && null != predict)
            return (float) Math.round(value * ex / predict) / dc;
        return null;
    }

    /**
     * True only while a result exists that onMeasureResult has not yet marked as saved; both exit
     * paths check it.
     */
    private boolean hasUnsavedResult() {
        return breath != null && !isMeasureSaved;
    }


    /**
     * A null intent means the picker returned nothing, so the current device and resident are
     * kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;

        // Codes 17 and 18 both return a chosen device and are handled the same way.
        switch (requestCode) {
            case 17:
            case 18:
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                selectDevice(measureDevice);
                break;
            // The picked resident is converted to the pick_index Resident type that
            // presenter.loadResident takes.
            case 19: {
                Resident resident = data.getParcelableExtra("resident");
                if (null != resident) {
                    cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident r = new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident);
                    presenter.loadResident(r, null);
                }
                break;
            }
        }
    }

    /**
     * Lets a device added elsewhere in the app take over through the same path as a picker result.
     * It is registered in onCreateViewInit and unregistered in onDestroyView.
     */
    private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ADD_NEW_DEVICE".equals(action)) {
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) intent.getSerializableExtra("measureDevice");
                selectDevice(measureDevice);
            }
        }
    };

    /**
     * Asks for confirmation before discarding an unsaved result; the screen closes only if the
     * dialog is confirmed.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedResult()) {
            DialogUtil.showTitledConfirmDialog(mActivity, getString(R.string.device_measure_result_back_tips), (d, v)
                            -> ContecVitalCapacityFragment.super.onBackPressed()
            );
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows either the select-resident button or the resident's details, never both.
     */
    @SuppressLint("StringFormatMatches")
    private void refreshResident() {
        selectResidentBtn.setVisibility(null != resident ? View.GONE : View.VISIBLE);
        userinfo.setVisibility(null != resident ? View.VISIBLE : View.GONE);
        uicon.setVisibility(null != resident ? View.VISIBLE : View.GONE);
        if (null != resident) {
            uname.setText(resident.name);
            uage.setText(String.valueOf(BaseUser.getAge(resident.birthDay)));
            usex.setText(BaseUser.getGenderString(mActivity, resident.gender));
            ImageLoadUtil.loadCircleImage(uicon, resident.avatar);
        }
    }

    /**
     * Device kind passed to the presenter, the device picker and the no-device tip, so all three
     * stay on the same device type.
     */
    private final SupportDeviceFactory deviceType = SupportDeviceFactory.CONTEC_VITAL_CAPACITY;

    /**
     * A resident passed in the arguments preselects the person being measured before any device
     * event arrives.
     */
    @Override
    protected void onCreateViewInit(View view) {
        //接收默认的居民
        Bundle bundle = getArguments();
        if (bundle != null) this.resident = (HealthMeasureResident) bundle.getSerializable("resident");
        refreshResident();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(addDeviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(addDeviceReceiver, filter);
        }
    }

    /**
     * Unregisters and cleans up the device first, then clears the handler's reference and removes
     * every pending message and the keep-alive task. Anything the device delivers during teardown
     * therefore finds no fragment.
     */
    @Override
    public void onDestroyView() {
        mActivity.unregisterReceiver(addDeviceReceiver);
        if (null != vcDevice)
            vcDevice.cleanup();
        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);

        presenter.onDestroyView();
        super.onDestroyView();
    }

    private ContecVCDevice vcDevice;
    /**
     * Created with the fragment and shared by every device that selectDevice creates, so replacing
     * a device keeps the same message path.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public void onPressGoBack() {
        onBackPressed();
    }

    /**
     * The message is cast to a boolean that says whether a failed upload was saved locally. Either
     * way the result counts as saved, so the screen closes with RESULT_OK and no unsaved-result
     * prompt.
     */
    @Override
    public void onMeasureResult(boolean isSuccess, Object message) {
        boolean isExceptionLocalSaved = (boolean) message;
        if (isSuccess)
            showToast("上传成功");
        else if (isExceptionLocalSaved)
            showToast("检测数据已保存到本地，稍后将自动同步");
        isMeasureSaved = true;
        mActivity.setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * The presenter is created here, so its device list reaches showBluetoothDevices only after
     * the views are bound.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter<>(null, deviceType);
        presenter.addView(this);
        presenter.loadMeasureDevices(null, deviceType);
    }

    /**
     * With no known devices the user must add one or leave. Otherwise the first device in the list
     * is connected straight away.
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (null == devices || 0 == devices.size()) {
            String tips = String.format("您还没有使用过任何%s，请先去搜索添加设备！", deviceType.getName());
            DialogUtil.showAddDevicePopup(measureFinishBtn, mActivity, tips, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    ContecVitalCapacityFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // Stored so that selectDevice can close this popup when the picker or the
                    // broadcast delivers a device.
                    dialogWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, ContecVitalCapacityFragment.this
                            , true, true, HealthIndex.BREATHE, deviceType);
                }
            });
        } else {
            SnailBTMeasureDevice measureDevice = devices.get(0);
            selectDevice(measureDevice);
        }
    }

    /**
     * 选择的设备
     *
     * @param measureDevice
     */
    private void selectDevice(SnailBTMeasureDevice measureDevice) {
        if (null == measureDevice)
            return;
        // Selecting the device that is already in use is ignored, so its connection is not torn
        // down and rebuilt.
        if (vcDevice != null && TextUtils.equals(vcDevice.getBluetoothDevice().getAddress(), measureDevice.getmMacAddress()))
            return;

        if (dialogWindow != null)
            dialogWindow.dismiss();

        mToolbar.setTitle(measureDevice.getDeviceShowName());

        // The old device is cleaned up before the new one is created, so it stops reporting to the
        // shared handler.
        if (null != vcDevice)
            vcDevice.cleanup();

        // Only the MAC address is stored, so the Bluetooth device is rebuilt from the default
        // adapter each time.
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(measureDevice.getmMacAddress());
        vcDevice = new ContecVCDevice(getActivity(), bluetoothDevice);
        vcDevice.setMsgDispatcher(handler);
        connect();
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
    }


    /**
     * Fills the measured values into the existing breath or a new one, keeping any percentages
     * stored from an earlier prediction. It is called only for the last record of a download.
     */
    private void handleFvcResult(MeasureResult result) {
        if (result == null) return;
        if (breath == null) breath = new Breath();
        breath.setTestDevId(vcDevice.getBluetoothDevice().getAddress());
        // PEF is stored multiplied by 60 and divided by 60 again wherever it is shown or compared.
        // Example: a device PEF of 7.5 is stored as 450.0 and shown as 7.5.
        breath.setPef(MyMathUtil.round(result.pef * 60, 2));
        breath.setFev1(result.fev1);
        breath.setFvc(result.fvc);
        breath.setFev1Fvc(result.fev1_fvc);
        breath.setTestTime(new Date());
        if (resident != null)
            breath.setHealthRecordId(resident.healthRecordId);
        breath.gradle();
        // A new result always counts as unsaved, even if an earlier one was uploaded.
        isMeasureSaved = false;
        showResult(breath, null);
    }

    /**
     * Stores the PEF and FEV1 percentages on breath; the FVC and FEV1/FVC percentages are worked
     * out in showResult from pr instead.
     */
    private void handlePredictResult(PredictResult pr) {
        if (pr == null) return;
        if (breath == null) breath = new Breath();
        breath.setTestDevId(vcDevice.getBluetoothDevice().getAddress());
        // PEF is compared with pefPre at the device's scale, so the stored value is divided by 60
        // first; without a measured PEF the percentage is null.
        breath.setPefPer(calcPercent(breath.getPef() == null ? null : MyMathUtil.round(breath.getPef() / 60, 2), pr.pefPre));
        breath.setFev1Per(calcPercent(breath.getFev1(), pr.fev1Pre));
        breath.setTestTime(new Date());
        if (resident != null)
            breath.setHealthRecordId(resident.healthRecordId);
        breath.gradle();
        isMeasureSaved = false;
        showResult(breath, pr);
    }

    /**
     * Disables both status views during the attempt so that repeated taps do not start a second
     * connect.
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

        getMeasureResultBtn.setEnabled(false);
    }

    private void showDisconnecting() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText("连接正在断开");
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText("连接正在断开");
        bluetoothStatusTv.setEnabled(true);

        getMeasureResultBtn.setEnabled(false);
    }

    private void showDisconnected() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText("未连接");
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        bluetoothStatusTv.setEnabled(true);

        getMeasureResultBtn.setEnabled(false);
    }

    /**
     * Starts with the generic error text and replaces it for a timeout; the second status view
     * picks its message by exception type.
     */
    private void showConnectError(Throwable throwable) {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        connectStatusTv.setTextColor(color);
        connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
        if (throwable instanceof ConnectTimeOutException)
            connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
        connectStatusTv.setEnabled(true);

        bluetoothStatusTv.setTextColor(color);
        if (throwable instanceof BluetoothNotSupportException)
            bluetoothStatusTv.setText("设备不支持蓝牙");
        else if (throwable instanceof BleNotSupportException)
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        else if (throwable instanceof ConnectTimeOutException)
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
        else
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setEnabled(true);

        getMeasureResultBtn.setEnabled(false);
    }

    /**
     * Reached only through message 11, the end of setup. It is the only state that enables the
     * get-result button.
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

        getMeasureResultBtn.setEnabled(true);
    }

    /**
     * ------------肺活量start---------------
     */

    //----- 定义 --------------
    private Breath breath;//肺活量数据

    /**
     * Null until the dialog accepts a value; it then lasts for the whole screen and every
     * reconnect.
     */
    private Integer height;
    private HealthMeasureResident resident;

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (null != resident) {
            this.resident = new HealthMeasureResident(resident);
            refreshResident();
            if (breath != null) breath.setHealthRecordId(resident.healthRecordId);
        }
    }

    /**
     * Reset to false by every new result and set to true only by onMeasureResult.
     */
    private boolean isMeasureSaved;

    //----- 检测操作 --------------

    private void setValueText(TextView tv, Object v) { tv.setText(v == null ? null : v.toString()); }

    /**
     * Called with pr null after a record download. The predicted values and the FVC and FEV1/FVC
     * percentages are then cleared, while the stored PEF and FEV1 percentages still show.
     */
    private void showResult(Breath breath, PredictResult pr) {
        String t = CalendarUtil.formatDateTime(breath.getTestTime());
        measureTimeTv.setText(t);
        resultDateTv.setText(t);
        setValueText(pefValue, breath.getPef() == null ? null : MyMathUtil.round(breath.getPef() / 60, 2));
        setValueText(fev1Value, breath.getFev1());
        setValueText(fvcValue, breath.getFvc());
        setValueText(fev1fvcValue, breath.getFev1Fvc());
        setValueText(pefValueP, breath.getPefPer());
        setValueText(fev1ValueP, breath.getFev1Per());
        // These two percentages are not stored on breath, so they appear only when showResult is
        // called with predicted values.
        setValueText(fvcValueP, calcPercent(breath.getFvc(), pr == null ? null : pr.fvcPre));
        setValueText(fev1fvcValueP, calcPercent(breath.getFev1Fvc(), pr == null ? null : pr.fev1_fvcPre));

        setValueText(pefValuePre, pr == null ? null : pr.pefPre);
        setValueText(fev1ValuePre, pr == null ? null : pr.fev1Pre);
        setValueText(fvcValuePre, pr == null ? null : pr.fvcPre);
        setValueText(fev1fvcValuePre, pr == null ? null : pr.fev1_fvcPre);


        // The levels are read from breath after gradle() has run on the current values, and each
        // level's colour is also used for its percentage text.
        Breath.Level pefl = breath.getPefLevel();
        pefpResult.setText(pefl.getLevel());
        pefpResult.setTextColor(pefl.getColor());

        setValueText(pefValueP2, breath.getPefPer());
        pefValueP2.setTextColor(pefl.getColor());

        Breath.Level fev1l = breath.getFev1Level();
        pev1pResult.setText(fev1l.getLevel());
        pev1pResult.setTextColor(fev1l.getColor());

        setValueText(pev1ValueP2, breath.getFev1Per());
        pev1ValueP2.setTextColor(fev1l.getColor());


        Breath.Level copdl = breath.getCopdLevel();
        copdResult.setText(copdl.getLevel());
        copdResult.setTextColor(copdl.getColor());

        // Enables the finish button once any result has been shown.
        measureFinishBtn.setEnabled(true);
    }

    //------------ 肺活量end --------------------

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_contec_vital_capacity;
    }

}
