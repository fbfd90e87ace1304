/*
 * Drives one blood-pressure measurement through a Bluetooth device: it picks or accepts a device,
 * talks to it through the MyHandler state machine, shows the reading, and returns it to the
 * calling activity. A device arrives from showBluetoothDevices, from an "ADD_NEW_DEVICE" broadcast
 * or from an activity result, and connectDevice turns it into a ContecBpDevice that posts its
 * events to the shared handler. The handler chains handshake, time request, time set, data read
 * and data delete by remembering the current step in its state field. It also sends a keep-alive
 * handshake whenever the link has been quiet for longer than the poll interval. The measured
 * BloodPressure is held in measureResult until measureFinishClicked uploads it or hands it back,
 * and resultSubmitted tracks whether that has happened.
 */
package cn.com.braletor.health.doctor.usecase.measure.bp;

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
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.contec.bp.ContecBpDevice;
import com.brivitec.health.android.device.contec.bp.beans.Bp;
import com.brivitec.health.android.device.contec.bp.beans.BpPacket;
import com.brivitec.health.android.device.contec.bp.beans.User;
import com.brivitec.health.android.device.contec.bp.beans.Version;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * 使用蓝牙测量设备
 *
 */
@Deprecated
public class ContecBpDeviceFragment extends BaseFragment implements MeasureView {

    /**
     * Popup shown by the add-device prompt, kept so that connectDevice can dismiss it once a
     * device is chosen; it stays null until that prompt's OK button is pressed.
     */
    private PopupWindow dialogWindow;

    /**
     * Lets a device added elsewhere in the app take over this screen's connection without
     * reopening it.
     */
    private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device travels as the serializable extra "measureDevice"; a missing extra
            // reaches connectDevice as null, which ignores it.
            if ("ADD_NEW_DEVICE".equals(intent.getAction())){
                SnailBTMeasureDevice device = (SnailBTMeasureDevice)intent.getSerializableExtra("measureDevice");
                connectDevice(device);
            }
        }
    };

    @BindView(R.id.connectStatusTv)
    TextView connectStatusTv;
    //布局
    @BindView(R.id.measureResultLayout)
    ViewGroup measureResultLayout;

    //测量结果布局
    @BindView(R.id.resultGaugePanelLayout)
    ViewGroup resultGaugePanelLayout;
    @BindView(R.id.resultGaugePanelView)
    CircleProgressView resultGaugePanelView;
    @BindView(R.id.underLineTV)
    UnderLineTextView underLineTV;
    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;

    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;

    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    //测量结果显示
    private BloodPressure measureResult;

    //将要测量的居民信息
    private HealthMeasureResident resident;
    /**
     * False from the moment a new reading is shown until onMeasureResult runs; together with
     * measureResult it decides whether leaving the screen needs a confirmation.
     */
    private boolean resultSubmitted;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    /**
     * The current device wrapper, replaced only when a device with a different MAC address is
     * chosen; null until the first device is connected.
     */
    private ContecBpDevice device;

    @BindView(R.id.connectRippleView)
    RadarView connectRippleView;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;

    /**
     * Passed to the presenter and to the device picker so that both work only with this device
     * type; its name also fills the empty-list message.
     */
    private SupportDeviceFactory deviceFactory = SupportDeviceFactory.CONTEC_BP;

    //血压显示
    @BindView(R.id.systolicPressureTv)
    TextView systolicPressureTv;
    @BindView(R.id.diastolicPressureTv)
    TextView diastolicPressureTv;
    @BindView(R.id.bloodPressureDiffTv)
    TextView bloodPressureDiffTv;
    @BindView(R.id.pulseTv)
    TextView pulseTv;
    @BindView(R.id.genderTv)
    TextView genderTv;
    /**
     * Created in onViewCreated, so any presenter call made before that point would hit null.
     */
    private MeasurePresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_contec_bp_device;
    }

    /**
     * 显示设备连接中的动画
     */
    private void showConnecting() {
        int color = mActivity.getResources().getColor(R.color.gray_middle);

        // While a result is on screen the connection label stays hidden, so it is only made
        // visible and updated when the result layout is not showing.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setVisibility(View.VISIBLE);
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_connecting));
            //设置连接状态不可点击
            connectStatusTv.setEnabled(false);
        }
        //开始波纹动画
        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        //设置蓝牙状态不可点击
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * 显示设备连接异常
     */
    private void showConnectError (Throwable throwable) {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);

        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(R.string.device_measure_exception_connect);

            // The generic connection error text is set first, then replaced for a timeout, so any
            // other Throwable keeps the generic text.
            if (throwable instanceof ConnectTimeOutException) {
                connectStatusTv.setText(R.string.device_measure_timeout_connect);
            }
        }

        bluetoothStatusTv.setTextColor(color);
        // The Bluetooth label names the most specific cause it recognises; a null throwable falls
        // through to the generic error text.
        if (throwable instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        }
        else if (throwable instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        }
        else if (throwable instanceof ConnectTimeOutException) {
            bluetoothStatusTv.setText(R.string.device_measure_timeout_connect);
        }
        else {
            bluetoothStatusTv.setText(R.string.device_measure_exception_connect);
        }
        //停止波纹动画
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
    }

    /**
     * 判断是否已有待确认的测量结果
     */
    private boolean hasPendingResult() {
        // A reading counts as pending only while it exists and has not yet been passed to
        // onMeasureResult.
        return measureResult != null && !resultSubmitted;
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResident() {
        // The pick button and the avatar are mutually exclusive: exactly one is visible, depending
        // on whether a resident is set.
        selectResidentBtn.setVisibility(resident != null ?  View.GONE :  View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);

        // With no resident the name, age and gender labels are left as they were.
        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }


    private void connectDevice(SnailBTMeasureDevice device) {
        // A null device leaves the current connection unchanged.
        if (device == null) {
            return;
        }
        //刷新测量设备显示
        if (this.device == null
                || !TextUtils.equals(this.device.getBluetoothDevice().getAddress(), device.getmMacAddress())) {
            // Reached only when no device exists yet or the MAC address differs; picking the same
            // device again keeps the existing connection and does not touch the used-time record.
            if (dialogWindow != null) {
                dialogWindow.dismiss();
            }
            mToolbar.setTitle(device.getDeviceShowName());

            // The old wrapper is cleaned up before being replaced, so its events stop while the
            // new one takes over the same handler.
            if (this.device != null) {
                this.device.cleanup();
            }

            // This only builds the wrapper and attaches the handler; the connection itself is
            // opened by device.connect() in getMeasureResult.
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getmMacAddress());
            this.device = new ContecBpDevice(getActivity(), bluetoothDevice);
            this.device.setHandler(handler);

            // The device's last-used time is set to now and saved through the presenter.
            device.setUsedTime(new Date());
            presenter.saveUsedDevice(device);
        }
    }

    /**
     *  开始连接设备
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        // A null or empty list means no saved device, so the user is offered the device picker and
        // connectDevice is not called.
        if (devices == null || devices.size() == 0) {
            String errMsg = String
                    .format("您还没有使用过任何%s，请先去搜索添加设备！", deviceFactory.getName());
            //返回首页前确认
            DialogUtil.showAddDevicePopup(
                    measureResultLayout,
                    mActivity,
                    errMsg,
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            ContecBpDeviceFragment.super.onBackPressed();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialogWindow) {
                            // The popup is kept so that connectDevice can close it when the picker
                            // returns a device.
                            ContecBpDeviceFragment.this.dialogWindow = dialogWindow;
                            SelectMeasureDeviceActivity.startForResult(null,
                                    ContecBpDeviceFragment.this,
                                    true,
                                    true,
                                    HealthIndex.BLOOD_PRESSURE,
                                    deviceFactory);
                        }
                    });
            return;
        }

        // Only the first entry of the list is connected.
        connectDevice(devices.get(0));
    }

    @OnClick(R.id.electricityTv)
    void getMeasureResult() {
        // Clicks do nothing until a device exists, and while the device is in a state other than
        // disconnected, failed or connected.
        if (device != null) {
            //蓝牙连接
            if (device.isDisconnected() || device.isConnectFailed()) {
                // A disconnected or failed device is reconnected; the read sequence then starts
                // from the handler once the connection succeeds.
                device.connect();
            }
            //已经连接
            else if (device.isConnected()) {
                //开始读取数据
                handler.state = handler.stepHandShake;
                // Refreshing the activity time keeps the next poll from sending its own idle
                // handshake, which would reset the step and make this handshake's response do
                // nothing.
                handler.lastActivityTime = System.currentTimeMillis();
                device.shakeHand();
            }
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // Without a pending reading there is nothing to submit, so the button just leaves the
        // screen.
        if (!hasPendingResult()) {
            super.onBackPressed();
            return;
        }

        // A reading must belong to a resident; cancelling this popup leaves the screen and drops
        // the reading.
        if (resident == null) {
            DialogUtil.showCustomButtonPopup(
                    measureFinishBtn,
                    mActivity,
                    mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            ContecBpDeviceFragment.super.onBackPressed();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialogWindow) {
                            toPickResident();
                        }
                    });
            return;
        }

        // Uploading is the default; callers can pass "extra_measure_to_upload" as false to only
        // hand the reading back.
        boolean upload = true;
        if (getArguments() != null) {
            upload = getArguments().getBoolean("extra_measure_to_upload", true);
        }

        if (upload) {
            presenter.uploadMeasureResult(measureResult);
        }else {
            // Passing false for both flags shows no toast and still returns the reading to the
            // caller.
            onMeasureResult(false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity with no data changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Both request codes return a device in the "measureDevice" extra and are handled the
            // same way.
            case 17:
            case 18:
                SnailBTMeasureDevice device = (SnailBTMeasureDevice)data
                        .getSerializableExtra("measureDevice");
                if (device != null) {
                    connectDevice(device);
                }
                break;
            // The returned resident is wrapped into the pick_index Resident type the presenter
            // expects; the presenter's answer updates the screen.
            case 19:
                Resident resident = data.getParcelableExtra("resident");
                if (resident != null) {
                    presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before any device exists there can be no reading, so back leaves at once.
        if (device == null) {
            super.onBackPressed();
            return ;
        }
        // Leaving with an unsubmitted reading asks for confirmation first; confirming discards the
        // reading.
        if (hasPendingResult()) {
            DialogUtil.showTitledConfirmDialog(
                    mActivity,
                    getString(R.string.device_measure_result_back_tips),
                    (dialog, which) -> super.onBackPressed());
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Receives every device event on the handler's thread and keeps the read sequence and the
     * keep-alive poll; it holds the fragment only weakly.
     */
    private static class MyHandler extends HandlerDispatcher {
        /**
         * Step markers read when a handshake response arrives: idle does nothing more, handshake
         * leads to the time request, set-time leads to the data read, fetch-data leads to deleting
         * stored readings.
         */
        private final int stepIdle = 0;
        private final int stepHandShake = 1;
        private final int stepSetTime = 2;
        private final int stepFetchData = 3;

        /**
         * Used both as the poll period and as the quiet time after which a keep-alive handshake is
         * sent.
         */
        final long pollIntervalMs = 3000;

        /**
         * Weak, so that pending messages do not keep a destroyed fragment alive; onDestroyView
         * also clears it.
         */
        WeakReference<ContecBpDeviceFragment> fragmentRef;

        /**
         * Written both from click handlers and from handleMessage; volatile so each write is
         * visible to the other side.
         */
        volatile int state;
        volatile long lastActivityTime;

        Runnable pollTask;
        public MyHandler(ContecBpDeviceFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
            // The task reposts itself after every run, so once started it repeats every 3000 ms
            // until removeCallbacks stops it.
            pollTask = () -> {
                pollDevice();
                postDelayed(pollTask, pollIntervalMs);
            };
        }

        private void stopPolling() {
            removeCallbacks(pollTask);
        }

        private void pollDevice() {
            long newTime = System.currentTimeMillis();
            // Sends a handshake only after more than 3000 ms without device activity; for example,
            // a last response at 1000 and a poll at 5000 gives 4000, so a handshake goes out.
            if (newTime - lastActivityTime > pollIntervalMs
                    && fragmentRef.get() != null) {
                // Setting idle first makes the keep-alive response only record the version and
                // activity time, without restarting the read sequence.
                state = stepIdle;
                fragmentRef.get().device.shakeHand();
                lastActivityTime = newTime;
            }
        }

        private void startPolling() {
            // Removing any queued task first keeps repeated connections from running two poll
            // chains at once.
            stopPolling();
            postDelayed(pollTask, pollIntervalMs);
        }

        @Override
        public void cleanup() {
            // The poll chain is stopped along with the base cleanup, so no further keep-alive
            // handshakes are sent.
            super.cleanup();
            stopPolling();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContecBpDeviceFragment fragment = fragmentRef.get();

            // Messages that arrive after the fragment is gone or its reference was cleared are
            // dropped.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                //显示连接动画
                case 1001:
                    fragment.showConnecting();
                    break;
                // After a connection the poll starts and the read sequence begins with a handshake
                // in the handshake step.
                case 1002:
                    startPolling();
                    fragment.onConnected();
                    //开始读取数据
                    state = stepHandShake;
                    lastActivityTime = System.currentTimeMillis();
                    fragment.device.shakeHand();
                    break;
                // The message object must be a Throwable; it selects the error texts shown.
                case 1003:
                    fragment.showConnectError((Throwable)msg.obj);
                    break;
                // Both codes stop the poll so no keep-alive handshake is sent to a link that is
                // closing or closed.
                case 1004:
                    stopPolling();
                    fragment.showDisconnecting();
                    break;
                case 1005:
                    stopPolling();
                    fragment.showDisconnected();
                    break;
                // A true answer goes on to set the device time; false skips straight to reading
                // all users' data.
                case 3:
                    boolean set = (Boolean)msg.obj;
                    Timber.d("request to set time ok?: " + set);
                    lastActivityTime = System.currentTimeMillis();
                    if (set) {
                        fragment.device.setTime();
                    }else {
                        fragment.device.readBpData(User.ALL);
                    }
                    break;
                //获取血压原始数据
                case 7:
                    // The packet is shown as a result and then a handshake in the fetch step leads
                    // to deleting the stored readings.
                    BpPacket bpPacket = (BpPacket)msg.obj;
                    Timber.d(String.valueOf(bpPacket));

                    fragment.handleBpPacket(bpPacket);

                    state = stepFetchData;
                    fragment.device.shakeHand();
                    lastActivityTime = System.currentTimeMillis();
                    break;
                // The delete answer is only logged; the sequence ends here, with no further
                // request sent.
                case 5:
                    boolean deleted = (Boolean)msg.obj;
                    Timber.d("delete all bp ok?: " + deleted);
                    lastActivityTime = System.currentTimeMillis();
                    break;
                // Every handshake answer stores the device version before the step decides the
                // next request; in the idle step no request follows.
                case 2:
                    Version version = (Version) msg.obj;
                    Timber.d("shake hand response: " + version);
                    fragment.device.setVersion(version.versionCode);
                    lastActivityTime = System.currentTimeMillis();
                    // 握手后按当前步骤继续
                    if (state == stepHandShake) {
                        fragment.device.requestSetTime();
                    }
                    else if (state == stepSetTime) {
                        fragment.device.readBpData(User.ALL);
                    }
                    else if (state == stepFetchData) {
                        fragment.device.deleteBpData(User.USER1);
                    }
                    break;
                // The answer is only logged: whether or not the time was set, the sequence moves
                // to the set-time step and continues with a handshake.
                case 4:
                    boolean isOk = (Boolean)msg.obj;
                    Timber.d("set time ok?: " + isOk);

                    state = stepSetTime;
                    fragment.device.shakeHand();
                    lastActivityTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built when the fragment is constructed, so the handler already exists when the first device
     * wrapper is given it.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * 读取血压数据
     * @param packet
     */
    private void handleBpPacket(BpPacket packet) {
        // A missing or empty packet only shows a toast; any reading already on screen stays.
        if (packet == null || packet.bpList == null || packet.bpList.isEmpty()) {
            showToast("暂无数据可采集，请检测");
            return;
        }

        // Only the newest entry is used: with three readings in the list, index 2 is taken.
        Bp bp = packet.bpList.get(packet.bpList.size() - 1);
        if (bp == null) {
            return;
        }
        BloodPressure bloodPressure = new BloodPressure();
        bloodPressure.setTestDevId(device.getBluetoothDevice().getAddress());
        // The device's values are narrowed to short to fit the BloodPressure fields; a value
        // outside the short range would wrap.
        bloodPressure.setSystolicPressure((short) bp.systolic);
        bloodPressure.setDiastolicPressure((short) bp.diastolic);
        bloodPressure.setPulse((short) bp.pulse);
        bloodPressure.setTestTime(new Date());
        // Without a resident the record id is filled in later by showResident.
        if (resident != null) {
            bloodPressure.setHealthRecordId(resident.healthRecordId);
        }
        bloodPressure.gradle();

        // Each new reading becomes pending again, even if an earlier one was already submitted.
        resultSubmitted = false;
        showMeasureResult(bloodPressure);
    }

    /**
     * 显示测量结果
     * @param result
     */
    private void showMeasureResult(BloodPressure result) {
        // Stored before the null check, so a null result also clears the pending reading.
        measureResult = result;

        // With no result the connection label returns and the finish button is disabled.
        if (result == null) {
            connectStatusTv.setVisibility(View.VISIBLE);
            measureResultLayout.setVisibility(View.GONE);
            resultGaugePanelView.setVisibility(View.GONE);
            measureFinishBtn.setEnabled(false);
        }else {
            connectStatusTv.setVisibility(View.GONE);
            measureResultLayout.setVisibility(View.VISIBLE);

            underLineTV.setText(result.getResultName());
            underLineTV.setTextColor(result.getColor());
            underLineTV.setUnderLineColor(result.getColor());

            measureTimeTv.setText(CalendarUtil.formatDateTime(result.getTestTime()));
            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);

            //动画
            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
            resultGaugePanelView.setProgressColor(result.getLevel().getColor());
            resultGaugePanelView.clearAnimation();
            float oldProgress = resultGaugePanelView.getProgress();
            float newProgress = result.getProgress();
            float delta = Math.abs(newProgress - oldProgress);
            // The animation lasts 6 ms per progress point: moving from 20 to 70 gives a delta of
            // 50 and 300 ms.
            int duration = (int)(600 * delta / 100.0f);
            // Deltas under about 0.17 truncate to 0 ms, so the gauge jumps to the new value
            // instead of animating.
            if (duration > 0) {
                resultGaugePanelView.animateProgress(oldProgress, newProgress, duration);
            }else {
                resultGaugePanelView.setProgress((int) newProgress);
            }
            systolicPressureTv.setText(String.valueOf(result.getSystolicPressure()));
            diastolicPressureTv.setText(String.valueOf(result.getDiastolicPressure()));

            bloodPressureDiffTv.setText(String.valueOf(result.getBloodPressureDiff()));

            pulseTv.setText(String.valueOf(result.getPulse()));
            measureFinishBtn.setEnabled(true);
        }
    }

    /**
     * 显示设备连接成功
     */
    private void onConnected() {
        int color = mActivity.getResources().getColor(R.color.blue_light);

        // The connected text is only written when no result is showing, so a reading on screen is
        // not covered.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            //连接成功
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("已连接");
            //设置连接状态不可点击
            connectStatusTv.setEnabled(false);
        }

        //停止波纹动画
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        //设置蓝牙状态不可点击
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * 显示设备正在断开连接
     */
    private void showDisconnecting() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        // As with the other status updates, the connection label is left alone while a result is
        // visible; the Bluetooth label always changes.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            //正在断开连接
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("连接正在断开");
        }

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText("连接正在断开");
    }

    /**
     * 显示设备已经断开连接
     */
    private void showDisconnected() {
        int color = mActivity.getResources().getColor(R.color.yellow_middle);
        // Only the labels change here; the ripple animation and the current reading are left as
        // they are.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(R.string.device_measure_disconnect);
        }

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(R.string.device_measure_disconnect);
    }

    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        // The chosen resident comes back through onActivityResult under request code 19.
        PickResidentActivity.launch(null, this, null);
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void toSwitchMeasureDevice() {
        // Same picker as the empty-list prompt, differing in its fourth argument; the chosen
        // device comes back through onActivityResult.
        SelectMeasureDeviceActivity.startForResult(null,
                this,
                true,
                false,
                HealthIndex.BLOOD_PRESSURE,
                deviceFactory);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // A resident passed in the arguments is shown at once; without one the pick button stays
        // visible.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            resident = (HealthMeasureResident) bundle.getSerializable("resident");
        }

        // Two-decimal format string for the gauge value.
        resultGaugePanelView.setFormat("%1$.2f");

        connectStatusTv.setText(R.string.device_measure_disconnect);
        bluetoothStatusTv.setText(R.string.device_measure_disconnect);

        // Runs before any device event, so the resident area is correct from the first frame.
        refreshResident();

        // Registered here and unregistered in onDestroyView, so broadcasts are only handled while
        // the view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(addDeviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(addDeviceReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the receiver goes first, the device is cleaned up, then clearing the
        // weak reference and the message queue makes any late event a no-op and stops the poll.
        presenter.onDestroyView();

        mActivity.unregisterReceiver(addDeviceReceiver);
        if (device != null) {
            device.cleanup();
        }
        // Any message already queued now finds a null fragment and returns early in handleMessage.
        handler.fragmentRef.clear();
        // A null token removes every queued message and callback, including the repeating poll
        // task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built only after the view exists and is given this fragment as its view
        // before loading the saved devices of this type.
        presenter = new MeasurePresenter(null, deviceFactory);
        presenter.addView(this);
        presenter.loadMeasureDevices(null, deviceFactory);
    }

    @Override
    public void onMeasureResult(boolean upload, Object object) {
        // The object must be a Boolean; a null would fail when unboxed.
        boolean save = (boolean) object;
        // An upload takes precedence over the local-save message; with neither flag set no toast
        // appears.
        if (upload) {
            showToast("上传成功");
        }else
        if (save) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }

        Intent intent = new Intent();
        // Marked submitted before leaving, so the back confirmation is no longer needed.
        resultSubmitted = true;
        if (measureResult != null) {
            intent.putExtra("measureResult", measureResult);
        }

        // The caller always gets RESULT_OK; the "measureResult" extra is present only when a
        // reading exists.
        mActivity.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident presendentInfo) {
        // A null resident is ignored and the current one stays.
        if (presendentInfo != null) {
            resident = new HealthMeasureResident(presendentInfo);
            refreshResident();

            // A reading taken before the resident was picked gets the resident's record id, so it
            // can be submitted for that resident.
            if (measureResult != null) {
                measureResult.setHealthRecordId(presendentInfo.healthRecordId);
            }
        }
    }
}
