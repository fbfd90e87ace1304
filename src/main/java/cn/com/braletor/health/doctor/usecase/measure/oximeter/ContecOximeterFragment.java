/*
 * Runs a single pulse-oximeter measurement screen. It picks a saved Bluetooth oximeter, drives it
 * through ContecOxygenDevice, turns the newest reading the device sends into a graded BloodOxygen
 * result shown on a gauge, and then uploads it or hands it back to the calling activity. Device
 * callbacks arrive as Message codes on MyHandler. After a connection it walks a fixed chain of
 * requests (version, time sync, stopMeasure, data packets, battery), and it polls every three
 * seconds to request the version again when the device has been quiet. MeasurePresenter, with this
 * fragment registered as its view, loads devices and residents and saves or uploads results. The
 * resultSaved flag decides whether leaving the screen needs confirmation.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.contec.bo.Bo;
import com.brivitec.health.android.device.contec.bo.BoPacket;
import com.brivitec.health.android.device.contec.bo.ContecOxygenDevice;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * Implements MeasureView so the presenter registered in onViewCreated can push device lists,
 * residents and save results into this screen.
 */
public class ContecOximeterFragment extends BaseFragment implements MeasureView {

    /**
     * Views below are injected by Butter Knife from the layout returned by getLayoutResID; some
     * are bound by raw resource ids rather than R constants.
     */
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView  residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView  residentAgeTv;
    @BindView(2131297407)
    TextView  genderTv;

    @BindView(2131297933)
    TextView  measureChangeDeviceTv;

    @BindView(R.id.selectResidentBtn)
    Button    selectResidentBtn;

    @BindView(2131296525)
    TextView  bluetoothStatusTv;
    @BindView(2131296878)
    TextView  connectStatusTv;

    @BindView(2131296877)
    RadarView connectRippleView;

    @BindView(R.id.resultGaugePanelLayout)
    ViewGroup          resultGaugePanelLayout;
    @BindView(2131298671)
    CircleProgressView resultGaugePanelView;

    @BindView(R.id.analysisResultTv)
    TextView analysisResultTv; // 结果解析

    @BindView(R.id.measureUnitTv)
    TextView         measureUnitTv;
    @BindView(R.id.measureResultTv)
    TextView         measureResultTv;
    @BindView(2131297946)
    TextView         measureTimeTv;
    @BindView(R.id.measureResultLayout)
    ViewGroup        measureResultLayout;
    @BindView(R.id.measureFinishBtn)
    Button           measureFinishBtn;

    @BindView(2131298994)
    TextView spo2Tv;

    @BindView(2131298351)
    TextView prTv;
    @BindView(2131298302)
    TextView piTv;

    /**
     * Resident being measured, taken from the "resident" argument at view creation and replaced
     * when one is picked; while null, finishing asks for a resident instead of saving.
     */
    private HealthMeasureResident resident;
    /**
     * Currently attached oximeter; replaced only when a device with a different MAC address is
     * chosen, and cleaned up before replacement and when the view is destroyed.
     */
    private ContecOxygenDevice    oxygenDevice;
    /**
     * Popup from the add-device prompt, kept so connectDevice can dismiss it once a device has
     * been chosen.
     */
    private PopupWindow           devicePopup;
    private MeasurePresenter      presenter;

    /**
     * Latest reading on screen; stays null until a packet with at least one reading arrives.
     */
    private BloodOxygen               bloodOxygenResult;
    /**
     * Handles ADD_NEW_DEVICE broadcasts carrying a SnailBTMeasureDevice under "measureDevice" and
     * attaches it; a missing extra reaches connectDevice as null and is ignored there.
     */
    private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADD_NEW_DEVICE".equals(intent.getAction())) {
                SnailBTMeasureDevice device = (SnailBTMeasureDevice) intent.getSerializableExtra("measureDevice");
                connectDevice(device);
            }
        }
    };
    /**
     * Device type handed to the presenter and the device-selection screen; its name also fills the
     * no-device prompt.
     */
    private SupportDeviceFactory      deviceFactory = SupportDeviceFactory.CONTEC_BO;
    /**
     * Set once onMeasureResult has handled the current reading and cleared by each new packet, so
     * hasBloodOxygenResult reports only readings not yet saved.
     */
    private boolean                   resultSaved;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_contec_oximeter;
    }

    /**
     * 接收设备回调消息
     */

    private static class MyHandler extends HandlerDispatcher {

        /**
         * The fragment is held only weakly, so a pending message or poll does not keep it
         * reachable; handleMessage and the poll both do nothing once it is gone or cleared in
         * onDestroyView.
         */
        WeakReference<ContecOximeterFragment> fragmentRef;

        public MyHandler(ContecOximeterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        private final int  STATE_IDLE         = 0;
        private final int  STATE_HANDSHAKE    = 1; // 已经握手
        /**
         * STATE_HANDSHAKE means the next version reply should continue to syncTime; the keep-alive
         * poll sets STATE_IDLE so its own version requests do not restart the chain.
         * getMeasureResult also writes this field.
         */
        volatile      int  handshakeState; // 0空闲
        /**
         * Total and current index from the last data packet, both zero when the packet was null;
         * they are compared when the device's OK reply arrives.
         */
        int                packetTotal; // 数据包总数
        int                packetIndex;
        /**
         * Epoch milliseconds of the last device message or request; the poll measures silence from
         * here.
         */
        long               lastActivityTime;
        final         long pollIntervalMs    = 3000L;
        Runnable           pollTask;

        {

            // The task reposts itself after every check, so once started it keeps running until
            // cancelPolling or removeCallbacksAndMessages removes it.
            pollTask = () -> {
                sendKeepAliveIfTimedOut();
                postDelayed(pollTask, pollIntervalMs);
            };

        }

        private void cancelPolling() {
            removeCallbacks(pollTask);
        }

        private void sendKeepAliveIfTimedOut() {
            long now = System.currentTimeMillis();
            // Acts only after more than 3000 ms of silence: with last activity at 10000, a check
            // at 13500 sends a version request while one at 12900 does nothing. Updating
            // lastActivityTime afterwards makes it wait a full interval before trying again.
            if (now - lastActivityTime > 3000L && fragmentRef.get() != null) {
                handshakeState = STATE_IDLE;
                fragmentRef.get().oxygenDevice.requestVersion();
                lastActivityTime = now;
            }
        }

        /**
         * Removing first means repeated connect messages leave exactly one pending copy of the
         * task, since it only reposts itself when it runs.
         */
        private void startPolling() {
            cancelPolling();
            postDelayed(pollTask, pollIntervalMs);
        }

        @Override
        public void cleanup() {
            super.cleanup();
            cancelPolling();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages arriving after the fragment was collected or its reference cleared are
            // dropped.
            ContecOximeterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1001:
                    // 连接中
                    fragment.showConnecting();
                    break;
                case 1003:
                    // 连接失败
                    fragment.showConnectError((Throwable) msg.obj);
                    break;
                // On connect: start polling, update the UI, then mark the handshake so the version
                // reply continues to syncTime.
                case 1002:
                    // 连接成功
                    startPolling();
                    fragment.onConnected();
                    handshakeState = STATE_HANDSHAKE;
                    lastActivityTime = System.currentTimeMillis();
                    fragment.oxygenDevice.requestVersion();
                    break;
                case 1004:
                    // 连接断开中
                    cancelPolling();
                    fragment.showDisconnecting();
                    break;
                case 1005:
                    cancelPolling();
                    fragment.showDisconnected();
                    // 连接断开后
                    break;
                // Version reply; syncTime follows only for a handshake begun by connect or
                // getMeasureResult, not for a poll's keep-alive request.
                case 1:
                    lastActivityTime = System.currentTimeMillis();
                    Timber.debug("shake hand response");
                    // 握手成功
                    lastActivityTime = System.currentTimeMillis();
                    if (handshakeState == STATE_HANDSHAKE) {
                        fragment.oxygenDevice.syncTime();
                    }
                    break;
                // Once the time is set, stopMeasure is the next request in the chain.
                case 2:
                    lastActivityTime = System.currentTimeMillis();
                    Timber.debug("set time: " + msg.obj);
                    // 同步时间
                    lastActivityTime = System.currentTimeMillis();
                    fragment.oxygenDevice.stopMeasure();
                    break;
                // Data packet: the UI gets the newest reading (handleBoPacket copes with null),
                // the index counters are kept for the OK reply, and a battery request follows for
                // a non-null packet.
                case 3:
                    lastActivityTime = System.currentTimeMillis();
                    // 数据包
                    BoPacket packet = (BoPacket) msg.obj;
                    Timber.debug("packet: " + packet);
                    fragment.handleBoPacket(packet);
                    this.packetTotal = packet != null ? packet.totalBagCount : 0;
                    this.packetIndex = packet != null ? packet.curBagIndex : 0;
                    if (packet != null) {
                        lastActivityTime = System.currentTimeMillis();
                        fragment.oxygenDevice.requestBattery();
                    }
                    break;
                // While packetIndex is below packetTotal, e.g. index 1 of 3, stopMeasure is sent
                // again; once the index reaches the total this handler requests nothing further.
                case 4:
                    // 正常
                    lastActivityTime = System.currentTimeMillis();
                    Timber.debug("send ok response");
                    if (packetIndex < packetTotal) {
                        lastActivityTime = System.currentTimeMillis();
                        // 未发送完成
                        fragment.oxygenDevice.stopMeasure();
                    }
                    break;
            }
        }

    }

    /**
     * One handler for the fragment's lifetime, set as the dispatcher of every device created in
     * connectDevice.
     */
    private MyHandler handler = new MyHandler(this);

    private void showConnectError(Throwable throwable) {
        int yellowColor = mActivity.getResources()
                                   .getColor(R.color.yellow_middle);

        // The connection status line is changed only while no result is shown; a timeout replaces
        // the generic error text just set.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(yellowColor);
            connectStatusTv.setText(R.string.device_measure_exception_connect);
            if (throwable instanceof ConnectTimeOutException) {
                connectStatusTv.setText(R.string.device_measure_timeout_connect);
            }
        }
        bluetoothStatusTv.setTextColor(yellowColor);

        // The Bluetooth line names the cause: no Bluetooth, no BLE, a timeout, or a generic
        // connection failure.
        if (throwable instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        } else if (throwable instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        } else if (throwable instanceof ConnectTimeOutException) {
            // 连接超时
            bluetoothStatusTv.setText(R.string.device_measure_timeout_connect);
        } else {
            bluetoothStatusTv.setText(R.string.device_measure_exception_connect);
        }


        // Connecting has ended, so the ripple is stopped and hidden.
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
    }

    /**
     * 显示正在连接的状态
     */
    private void showConnecting() {
        int yellowColor = mActivity.getResources()
                                   .getColor(R.color.gray_middle);
        // Status texts are disabled while connecting; the ripple started below runs until
        // onConnected or showConnectError stops it.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setVisibility(View.VISIBLE);
            connectStatusTv.setTextColor(yellowColor);
            connectStatusTv.setText(getString(R.string.device_measure_connecting));
            connectStatusTv.setEnabled(false);
        }

        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();

        bluetoothStatusTv.setTextColor(yellowColor);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    private boolean hasBloodOxygenResult() {
        // True only for a reading that exists and has not yet gone through onMeasureResult.
        return bloodOxygenResult != null && !resultSaved;
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // Exactly one of the pick button and the avatar is visible; the text fields are filled
        // only when a resident exists and otherwise keep what they showed before.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            // Age is computed from birthDay by BaseUser and put into the format_age_sui string.
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param device
     */

    private void connectDevice(SnailBTMeasureDevice device) {
        if (device == null) {
            return;
        }
        // A device with the same MAC address as the current one is ignored, so choosing it again
        // keeps the existing connection and state.
        if (oxygenDevice == null ||
                !TextUtils.equals(oxygenDevice.getBluetoothDevice().getAddress(), device.getmMacAddress())) {
            if (devicePopup != null) {
                devicePopup.dismiss();
            }
            mToolbar.setTitle(device.getDeviceShowName());
            // The previous device is cleaned up before a new one is created and handed the same
            // handler.
            if (oxygenDevice != null) {
                oxygenDevice.cleanup();
            }
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                                                              .getRemoteDevice(device.getmMacAddress());
            oxygenDevice = new ContecOxygenDevice(getActivity(), bluetoothDevice);
            // Routes every callback of the new device into MyHandler.handleMessage.
            oxygenDevice.setMsgDispatcher(handler);
            // Stamps the device as used now and stores it through the presenter.
            device.setUsedTime(new Date());

            presenter.saveUsedDevice(device);
        }
    }

    /**
     * 处理血氧包
     *
     * @param packet
     */

    private void handleBoPacket(BoPacket packet) {

        // A null packet, or one with no readings, only shows a toast and leaves the current result
        // as it is.
        if (packet == null || packet.dataList == null || packet.dataList.isEmpty()) {
            showToast("暂无数据可采集，请检测");
            return;
        }

        // Only the last Bo in the packet is used; earlier readings in the same packet are
        // discarded.
        Bo bo = packet.dataList.get(packet.dataList.size() - 1);
        if (bo != null) {
            BloodOxygen bloodOxygen = new BloodOxygen();
            // Each reading is tagged with the connected device's MAC address and the phone's
            // current time.
            bloodOxygen.setTestDevId(this.oxygenDevice.getBluetoothDevice()
                                                      .getAddress());
            bloodOxygen.setBloodOxygen((float) bo.spo2);
            bloodOxygen.setBpm((short) bo.pulse);
            bloodOxygen.setTestTime(new Date());
            // Without a resident, healthRecordId stays unset until showResident fills it in.
            if (resident != null) {
                bloodOxygen.setHealthRecordId(resident.healthRecordId);
            }
            // gradle runs before display because showBloodOxygenResult reads getLevel for the
            // text, the colours and the gauge position.
            bloodOxygen.gradle();
            // A fresh reading counts as unsaved, so finishing and leaving treat it as pending
            // again.
            resultSaved = false;
            showBloodOxygenResult(bloodOxygen);
        }

    }


    /**
     * 显示测量结果
     *
     * @param result
     */

    private void showBloodOxygenResult(@Nullable final BloodOxygen result) {
        this.bloodOxygenResult = result;

        // Null returns the screen to the connection view and disables finishing; a result swaps in
        // the result panel instead.
        if (result == null) {
            connectStatusTv.setVisibility(View.VISIBLE);
            measureResultLayout.setVisibility(View.GONE);
            resultGaugePanelView.setVisibility(View.GONE);
            measureFinishBtn.setEnabled(false);
        } else {
            connectStatusTv.setVisibility(View.GONE);
            measureResultLayout.setVisibility(View.VISIBLE);

            analysisResultTv.setText(result.getLevel()
                                           .getDescription());
            measureResultTv.setText(String.valueOf(result.getBloodOxygen()
                                                         .intValue()));
            measureTimeTv.setText(CalendarUtil.formatDateTime(result.getTestTime()));

            analysisResultTv.setTextColor(result.getLevel()
                                                .getColor());
            measureResultTv.setTextColor(result.getLevel()
                                               .getColor());
            measureUnitTv.setTextColor(result.getLevel()
                                             .getColor());

            measureUnitTv.setText(HealthIndex.BLOOD_OXYGEN.getUnitRes());

            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);

            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(mActivity.getResources()
                                                         .getColor(R.color.gray_light20));
            resultGaugePanelView.setProgressColor(result.getLevel()
                                                        .getColor());
            resultGaugePanelView.clearAnimation();
            // Animation length scales with the distance moved, 600 ms for a full 100-point sweep:
            // going from 0 to level 2 (58.0) takes 348 ms. A change under about 0.17 points gives
            // 0 ms, and the progress is set directly, truncated to an int.
            float currProgress = resultGaugePanelView.getProgress();
            float nextProgress = getProgressForLevel(result.getLevel());
            float progressAbs  = Math.abs(nextProgress - currProgress);
            int   duration     = (int) (600f * progressAbs / 100f);
            if (duration > 0) {
                resultGaugePanelView.animateProgress(currProgress, nextProgress, duration);
            } else {
                resultGaugePanelView.setProgress((int) nextProgress);
            }

            // Zero or negative values show "--"; PI is never filled from the reading and always
            // shows "--".
            spo2Tv.setText(result.getBloodOxygen() > 0 ? result.getBloodOxygen()
                                                               .toString() : "--");
            prTv.setText(result.getBpm() > 0 ? result.getBpm()
                                                     .toString() : "--");
            piTv.setText("--");

            // A shown result can now be finished, which saves or uploads it.
            measureFinishBtn.setEnabled(true);
        }
    }

    /**
     * 当蓝牙连接上后需要更新UI
     */
    private void onConnected() {
        int yellowColor = mActivity.getResources()
                                   .getColor(R.color.blue_light);
        // Reports the connection on both lines and stops the ripple; as in the other status
        // methods, the status line is skipped while a result is shown.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(yellowColor);
            connectStatusTv.setText("已连接");
            connectStatusTv.setEnabled(false);
        }
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setTextColor(yellowColor);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * 显示连接后断开的状态
     */
    private void showDisconnecting() {
        int yellowColor = mActivity.getResources()
                                   .getColor(R.color.yellow_middle);
        // Both lines show the disconnecting text, with the status line again skipped while a
        // result is shown.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(yellowColor);
            connectStatusTv.setText("连接正在断开");
        }
        bluetoothStatusTv.setTextColor(yellowColor);
        bluetoothStatusTv.setText("连接正在断开");
    }

    private void showDisconnected() {
        int yellowColor = mActivity.getResources()
                                   .getColor(R.color.yellow_middle);
        // Same pattern for the final disconnected state; polling has already been cancelled by the
        // handler.
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(yellowColor);
            connectStatusTv.setText(R.string.device_measure_disconnect);
        }
        bluetoothStatusTv.setTextColor(yellowColor);
        bluetoothStatusTv.setText(R.string.device_measure_disconnect);
    }


    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> measureDevices) {
        // A null or empty list opens an add-device prompt: cancel leaves the screen, OK keeps the
        // popup for connectDevice to dismiss and opens device selection. Otherwise the first
        // device in the list is attached.
        if (measureDevices == null || measureDevices.size() == 0) {
            String format = String.format("您还没有使用过任何%s，请先去搜索添加设备！", deviceFactory.getName());
            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity, format, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    ContecOximeterFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    devicePopup = popupWindow;

                    SelectMeasureDeviceActivity.startForResult(null, ContecOximeterFragment.this, true, true, HealthIndex.BLOOD_OXYGEN, deviceFactory);
                }
            });
        } else {
            connectDevice(measureDevices.get(0));
        }
    }


    @OnClick(2131297441)
    void getMeasureResult() {
        // Manual trigger. A disconnected or failed device is reconnected. A connected one restarts
        // the chain exactly as a fresh connection does, by resetting activity time and handshake
        // state before requesting the version. In any other state, or with no device, nothing
        // happens.
        if (oxygenDevice != null) {
            if (oxygenDevice.isDisconnected() || oxygenDevice.isConnectFailed()) {
                oxygenDevice.connect();
            } else if (oxygenDevice.isConnected()) {
                this.handler.lastActivityTime = System.currentTimeMillis();
                this.handler.handshakeState = this.handler.STATE_HANDSHAKE;
                oxygenDevice.requestVersion();
            }
        }
    }


    /**
     * Maps level values 0 to 5 to gauge positions 37.2, 45.0, 58.0, 73.3, 93.3 and 86.0; a null
     * level or any other value gives 0.
     */
    public float getProgressForLevel(Analysis.Level level) {
        float progress = 0;
        if (level != null) {
            if (level.getValue() == 0) {
                progress = 37.2f;
            } else if (level.getValue() == 1) {
                progress = 45.0f;
            } else if (level.getValue() == 2) {
                progress = 58.0f;
            } else if (level.getValue() == 3) {
                progress = 73.3f;
            } else if (level.getValue() == 4) {
                progress = 93.3f;
            } else if (level.getValue() == 5) {
                progress = 86.0f;
            }
        }
        return progress;
    }

    @OnClick(2131297939)
    protected void measureFinishClicked() {
        // Without an unsaved reading, finishing just leaves the screen.
        if (!hasBloodOxygenResult()) {
            super.onBackPressed();
            return;
        }
        // Without a resident nothing is saved; the dialog either leaves the screen or opens the
        // resident picker.
        if (resident == null) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources()
                                                                                   .getString(R.string.device_select_resident),
                                             mActivity.getResources()
                                                      .getString(R.string.device_select_resident_ok),
                                             mActivity.getResources()
                                                      .getString(R.string.device_select_resident_cancle),
                                             new OnDialogClickListener() {
                                                 @Override
                                                 public void onCancleListener() {
                                                     ContecOximeterFragment.super.onBackPressed();
                                                 }

                                                 @Override
                                                 public void onOKClickListener(PopupWindow popupWindow) {
                                                     toPickResident();
                                                 }
                                             });
            return;
        } else {
            // Uploads through the presenter unless the "extra_measure_to_upload" argument is
            // false, in which case the reading is returned to the activity through onMeasureResult
            // with no toast.
            boolean upload = true;
            if (getArguments() != null) {
                upload = getArguments().getBoolean("extra_measure_to_upload", true);
            }
            if (upload) {
                presenter.uploadMeasureResult(bloodOxygenResult);

            } else {
                onMeasureResult(false, Boolean.FALSE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Codes 17 and 18 both deliver a chosen device; 19
        // delivers a picked resident, which is converted to the pick_index Resident type before
        // the presenter loads it.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 17:
            case 18:
                // 连接设备
                SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                if (measureDevice != null) {
                    connectDevice(measureDevice);
                }
                break;
            case 19:
                // 选择居民
                Resident pickResident = data.getParcelableExtra("resident");
                if (pickResident != null) {
                    presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(pickResident), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no device attached this goes straight back; otherwise an unsaved reading must be
        // confirmed before leaving.
        if (oxygenDevice == null) {
            super.onBackPressed();
            return;
        }
        if (hasBloodOxygenResult()) {
            DialogUtil.showTitledConfirmDialog(mActivity, getString(R.string.device_measure_result_back_tips), (dialog, which) -> ContecOximeterFragment.super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item opens AssociationModuleFragment with 19 only when judgeOfflineMode returns
        // true; the click is always reported as handled.
        menu.add("视频教程")
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            .setOnMenuItemClickListener(item -> {
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(getContext(), 19);
                }
                return true;
            });
    }

    @Override
    protected void onCreateViewInit(View view) {
        // Reads the preselected resident, sets a two-decimal gauge label format and starts both
        // status lines at the disconnected text before the header is filled.
        Bundle arguments = getArguments();
        if (arguments != null) {
            resident = (HealthMeasureResident) arguments.getSerializable("resident");
        }
        resultGaugePanelView.setFormat("%1$.2f");
        connectStatusTv.setText(R.string.device_measure_disconnect);
        bluetoothStatusTv.setText(R.string.device_measure_disconnect);

        refreshResidentInfo();

        // Registers the add-device receiver here; onDestroyView unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(addDeviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(addDeviceReceiver, intentFilter);
        }

    }

    @Override
    public void onDestroyView() {
        // Teardown order: the presenter detaches, the receiver is unregistered and the device
        // cleaned up; then the handler's reference is cleared and its pending messages and poll
        // tasks removed, so no callback reaches the destroyed views.
        presenter.onDestroyView();
        mActivity.unregisterReceiver(addDeviceReceiver);
        if (oxygenDevice != null) {
            oxygenDevice.cleanup();
        }
        handler.fragmentRef.clear();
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
        // The presenter is built once the views exist, this fragment is registered as its view,
        // and the saved devices of this type are requested.
        presenter = new MeasurePresenter<>(null, deviceFactory);
        presenter.addView(this);
        presenter.loadMeasureDevices(null, deviceFactory);
    }

    @Override
    public void onMeasureResult(boolean isUpload, Object result) {
        // result must be a non-null Boolean since it is unboxed; it tells whether the data was
        // stored locally for later sync.
        boolean saveLocal = (boolean) result;
        if (isUpload) {
            showToast("上传成功");
        } else if (saveLocal) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }
        Intent intent = new Intent();
        // Marking the reading saved stops onBackPressed from prompting; the reading is returned
        // with RESULT_OK before leaving.
        resultSaved = true;
        if (bloodOxygenResult != null) {
            intent.putExtra("measureResult", bloodOxygenResult);
        }
        mActivity.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        // Also reached from OK in the finish dialog when no resident is set.
        PickResidentActivity.launch(null, this, null);
    }

    @OnClick(2131297933)
    protected void toSwitchMeasureDevice() {
        // Lets the user choose another device; choosing the current MAC again is ignored in
        // connectDevice.
        SelectMeasureDeviceActivity.startForResult(null, this, true, false, HealthIndex.BLOOD_OXYGEN, deviceFactory);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        // A null resident is ignored. Otherwise the header is refreshed and an existing reading
        // gets the resident's record id, so it can be saved under that resident.
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            refreshResidentInfo();
            if (bloodOxygenResult != null) {
                bloodOxygenResult.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

}
