/*
 * Screen that connects to an ECG device and starts or stops a recording for the patient described
 * by JSON params in the launching Intent. onCreate parses those params and registers on the SDK
 * event bus. It then initialises and logs into the SDK, and either connects to the given serial
 * number or enables a button that opens a serial-number dialog. Connecting runs through a device
 * lookup, a location-permission check and doConnect, which shows an overlay and arms a 30-second
 * timeout. Main-thread bus events replace currentDevice and drive updateUI, which sets labels and
 * buttons, cancels the timeout and starts a once-a-second duration ticker on entering Recording.
 */
package com.obrofen.ecg.applib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrofen.ecg.sdk.DeviceStateClass;
import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.LiveWaveView;
import com.obrofen.ecg.sdk.PatientInfo;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.UserInfo;
import com.obrofen.ecg.sdk.event.BatteryLevelEvent;
import com.obrofen.ecg.sdk.event.DeviceConnectFailureEvent;
import com.obrofen.ecg.sdk.event.DeviceStateChangeEvent;
import com.obrofen.ecg.sdk.event.RssiEvent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity for live ECG monitoring.
 */
public class EcgMonitorActivity extends AppCompatActivity implements InputDeviceSnDialog.DialogListener {
    private static final String TAG = EcgMonitorActivity.class.getSimpleName();

    /**
     * Formats the recording start as month/day without leading zeros plus 24-hour time. It is
     * shared, and is only used from main-looper code here: the ticker and main-thread subscribers.
     */
    private static final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat("M/d HH:mm:ss", Locale.ROOT);

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Request codes tell apart the callbacks arriving in onRequestPermissionsResult and
     * onActivityResult.
     */
    private static final int CODE_LOCATION_PERMISSION = 100;

    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    private static final int CODE_CAMERA_PERMISSION = 101;

    private static final int CODE_SCAN_DEVICE_SN = 200;

    /**
     * Bound to the main looper, so the timeout and duration runnables update views on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Armed by doConnect. It is removed when updateUI sees Connected, on a connect-failure event,
     * or in onDestroy. When it fires it only hides the overlay and toasts; it does not call
     * disconnect on the device.
     */
    private final Runnable connectTimeoutHandler = () -> {
        if (this.overlay != null && this.overlay.isShowing()) {
            this.overlay.dismiss();
        }
        Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
    };

    private TextView tvStartTime;
    private TextView tvDuration;

    private ImageView ivBack;
    private ImageView ivMore;
    private TextView tvDeviceAction;

    private Button btnMonitorControl;

    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientAge;

    private LiveWaveView ecgLiveWaveView;

    private TextView tvBatteryLevel;
    private TextView tvSignalLevel;
    private TextView tvDeviceSn;
    private TextView tvDeviceState;
    private ImageView ivDeviceState;

    /**
     * Loading dialog used for SDK init/login and for device lookup. It is reassigned on each show,
     * so only the most recent one is tracked.
     */
    private ProgressHUD hud;

    /**
     * Connecting overlay from doConnect. It is dismissed by the timeout, by a failure event, by
     * the Connected state, or in onDestroy.
     */
    private ProgressOverlay overlay;

    /**
     * Kept so that a serial scanned in ScanDeviceSnActivity can be filled into the dialog when the
     * result returns.
     */
    private InputDeviceSnDialog inputSnDialog;

    /**
     * Replaced by every state-change event. It is also set before a location-permission request,
     * so the permission callback knows which device to connect.
     */
    private EcgDevice currentDevice;

    /**
     * Assigned in onCreate; if parsing fails the activity finishes before listeners or SDK
     * callbacks are set up, so the handlers below read it as non-null.
     */
    private EcgParams params;

    /**
     * Self-rescheduling ticker. For example, with recordStart 90,000 ms ago it shows the start
     * time and passes 90000 to Utils.formatDuration. It stops on its own once currentDevice is
     * null or no longer recording.
     */
    private final Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            if (currentDevice != null && currentDevice.isRecording()) {

                long recordStart = currentDevice.getState().getRecordStart();
                long duration = System.currentTimeMillis() - recordStart;

                tvStartTime.setText(DATE_TIME_FORMATTER.format(recordStart));
                tvDuration.setText(Utils.formatDuration(duration));

                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Stops at the first denied permission; an empty array yields true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One listener shared by four views, dispatched by object identity.
     */
    private void onButtonClicked(View v) {
        // The more icon currently has no action.
        if (v == ivMore) {

        } else if (v == ivBack) {
            onBackPressed();
        } else if (v == btnMonitorControl) {
            // A connected device toggles recording through a confirmation dialog; otherwise the
            // serial-number dialog is opened.
            if (currentDevice != null && currentDevice.isConnected()) {
                if (currentDevice.isRecording()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.stop_recording_confirm_message)
                            .setPositiveButton(R.string.stop, (di, i) -> {
                                di.dismiss();
                                currentDevice.stopRecord();

                                // 停止心电监测后，重置EcgLiveWaveView的状态，并清屏
                                ecgLiveWaveView.clear();
                                ecgLiveWaveView.setMonitoredDevice(null);
                            })
                            .setNegativeButton(R.string.cancel, (di, i) -> di.cancel())
                            .setCancelable(true);

                    builder.create().show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.start_recording_confirm_message)
                            .setPositiveButton(R.string.start, (di, i) -> {
                                di.dismiss();
                                startRecording();
                            })
                            .setNegativeButton(R.string.cancel, (di, i) -> di.cancel())
                            .setCancelable(true);

                    builder.create().show();
                }
            } else {
                // The dialog is prefilled from params.sn first, falling back to the serial of the
                // last known device.
                inputSnDialog = new InputDeviceSnDialog();
                if (params.sn != null) {
                    inputSnDialog.setDeviceSn(params.sn);
                } else if (currentDevice != null) {
                    inputSnDialog.setDeviceSn(currentDevice.getSerialNo());
                }
                inputSnDialog.show(getSupportFragmentManager(), "InputDeviceSnDialog");
            }
        } else if (v == tvDeviceAction) {
            // Acts as a disconnect/reconnect toggle. Reconnecting goes through the permission
            // check, not straight to doConnect.
            if (currentDevice != null) {
                if (currentDevice.isConnected()) {
                    currentDevice.disconnect();
                } else {
                    connectWithPermissionCheck(currentDevice);
                }
            }
        }
    }

    /**
     * Start ECG live monitoring.
     */
    private void startRecording() {
        // Recording needs a device in the ready state; any other case only toasts.
        if (currentDevice == null || !currentDevice.isReady()) {
            Toast.makeText(this, "设备未就绪，无法开始监测", Toast.LENGTH_LONG).show();
            return;
        }
        // Copied to a local so the asynchronous patient callback starts recording on the device
        // checked here, even if a state event replaces currentDevice meanwhile.
        final EcgDevice device = currentDevice;

        // Patient fields come from params; the sex string is converted by Utils.parseGender.
        final PatientInfo.Builder builder = new PatientInfo.Builder();
        builder.identityCardNo(params.patientIdCardNo)
                .name(params.patientName)
                .gender(Utils.parseGender(params.patientSex))
                .age(params.patientAge)
                .weight(params.patientWeight)
                .height(params.patientHeight);
        final PatientInfo patientInfo = builder.build();
        // Asynchronous lookup or creation of the patient. Error code 0 is treated as success and
        // anything else shows the SDK message.
        ObrofenEcg.getInstance().getOrCreatePatient(patientInfo, event -> {

            if (event.getErrorCode() == 0) {
                // Combines the patient user id returned by the SDK with the values already placed
                // in patientInfo.
                final UserInfo userInfo = new UserInfo(event.getPatientUserId(), patientInfo.getGender(), patientInfo.getAge(), patientInfo.getHeight(), patientInfo.getWeight(), patientInfo.getName());
                Log.d(TAG, "Starting record for " + userInfo);
                // A nonzero return is shown as a failure dialog; on zero this method does nothing
                // more.
                if (device.startRecord(userInfo) != 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("错误")
                            .setMessage("开始监测失败")
                            .setPositiveButton(R.string.ok, (di, i) -> di.dismiss())
                            .setCancelable(false)
                            .create()
                            .show();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("获取或创建患者失败")
                        .setMessage(event.getMessage())
                        .setPositiveButton(R.string.ok, (di, i) -> di.dismiss())
                        .setCancelable(false)
                        .create()
                        .show();
            }

        });
    }

    private void connectByDeviceSn(String deviceSn) {
        // The HUD covers the lookup and is dismissed in the callback whatever the outcome.
        hud = ProgressHUD.show(this, "加载中...", false, null);
        ObrofenEcg.getInstance().getDevice(deviceSn, event -> {
            hud.dismiss();
            if (event.getErrorCode() == 0) {
                // On success the found device still has to pass the location-permission check; on
                // error only the message is toasted.
                connectWithPermissionCheck(event.getDevice());
            } else {
                Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 检查{@link Manifest.permission#ACCESS_FINE_LOCATION}权限，
     * 权限有就相当于调用了{@link #doConnect(EcgDevice)}
     *
     * @param device 要连接的设备
     */
    private void connectWithPermissionCheck(final EcgDevice device) {
        // Runtime permissions are requested only from API 23; older versions connect directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(LOCATION_PERMISSIONS)) {
                // Stored first because onRequestPermissionsResult connects whatever currentDevice
                // holds.
                currentDevice = device;
                requestPermissions(LOCATION_PERMISSIONS, CODE_LOCATION_PERMISSION);
                return;
            }
        }

        doConnect(device);
    }

    /**
     * 执行设备连接。注意：没有权限时无法进行，请先调用{@link #connectWithPermissionCheck(EcgDevice)}
     *
     * @param device 要连接的设备
     */
    private void doConnect(EcgDevice device) {
        // Shows the overlay, starts the connect, then arms the timeout at 30 × 1000 = 30000 ms.
        overlay = ProgressOverlay.show(this, "SN: " + device.getSerialNo(), "蓝牙连接中...", false, null);
        device.connect();
        mainHandler.postDelayed(connectTimeoutHandler, 30 * 1000);
    }

    /**
     * 执行扫码
     */
    private void doScanDeviceSn() {
        // The scanned serial comes back through onActivityResult under CODE_SCAN_DEVICE_SN.
        startActivityForResult(new Intent(this, ScanDeviceSnActivity.class), CODE_SCAN_DEVICE_SN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a non-null result Intent is used, and its serial goes into the dialog only while
        // inputSnDialog is set.
        if (requestCode == CODE_SCAN_DEVICE_SN) {
            if (data != null) {
                // This literal equals Constants.RESULT_KEY_DEVICE_SN.
                final String deviceSn = data.getStringExtra("com.obrofen.ecg.device.sn");
                if (inputSnDialog != null) {
                    inputSnDialog.setDeviceSn(deviceSn);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While connected and recording, exit needs confirmation. Confirming disconnects Bluetooth
        // and finishes, and the message tells the user monitoring continues.
        if (currentDevice != null && currentDevice.isConnected() && currentDevice.isRecording()) {
            final EcgDevice device = currentDevice;
            new AlertDialog.Builder(this)
                    .setTitle("退出确认")
                    .setMessage("退出后蓝牙连接将断开，心电监测将继续进行。")
                    .setPositiveButton(R.string.exit, (di, i) -> {
                        di.dismiss();
                        device.disconnect();
                        EcgMonitorActivity.this.finish();
                    })
                    .setNegativeButton(R.string.cancel, (di, i) -> di.cancel())
                    .setCancelable(true)
                    .create()
                    .show();
        } else {
            // Otherwise any connected device is disconnected before the activity finishes.
            if (currentDevice != null && currentDevice.isConnected()) {
                currentDevice.disconnect();
            }
            finish();
        }
    }

    /**
     * Receives the level from the SDK bus on the main thread and formats it with
     * fmt_battery_level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryLevel(BatteryLevelEvent event) {
        tvBatteryLevel.setText(getString(R.string.fmt_battery_level, event.getBatteryLevel()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_monitor);

        tvStartTime = findViewById(R.id.tv_start_time);
        tvDuration = findViewById(R.id.tv_duration);

        ivBack = findViewById(R.id.iv_back);
        ivMore = findViewById(R.id.iv_more);

        btnMonitorControl = findViewById(R.id.btn_monitor_control);
        tvDeviceAction = findViewById(R.id.tv_device_action);

        tvPatientName = findViewById(R.id.tv_patient_name);
        tvPatientGender = findViewById(R.id.tv_patient_gender);
        tvPatientAge = findViewById(R.id.tv_patient_age);

        ecgLiveWaveView = findViewById(R.id.ecg_live_wave_view);

        tvBatteryLevel = findViewById(R.id.tv_battery_level);
        tvSignalLevel = findViewById(R.id.tv_signal_level);
        tvDeviceSn = findViewById(R.id.tv_device_sn);
        tvDeviceState = findViewById(R.id.tv_device_state);
        ivDeviceState = findViewById(R.id.iv_device_state);

        // Registered before the params checks, so an early finish still reaches the matching
        // unregister in onDestroy.
        ObrofenEcg.getInstance().getEventBus().register(this);

        // 1. 从Intent中获取传入的数据
        final String paramsJson = getIntent().getStringExtra("ecg.params");
        if (paramsJson == null) {
            Toast.makeText(EcgMonitorActivity.this, "missing params", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // 2. 解析数据，并检查参数合法性
        try {
            // Both a parse exception and a params object failing hasUserAndPatient end in the same
            // toast-and-finish path.
            params = EcgParams.parse(paramsJson);
            if (!params.hasUserAndPatient()) {
                throw new IllegalArgumentException("无效的参数");
            }
        } catch (Exception e) {
            Toast.makeText(EcgMonitorActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ivBack.setOnClickListener(this::onButtonClicked);
        ivMore.setOnClickListener(this::onButtonClicked);
        btnMonitorControl.setOnClickListener(this::onButtonClicked);
        tvDeviceAction.setOnClickListener(this::onButtonClicked);

        // 开始连接之前，不允许设备交互
        btnMonitorControl.setEnabled(false);

        tvPatientName.setText(params.patientName);
        tvPatientGender.setText(params.patientSex);
        // The age is formatted through fmt_age.
        tvPatientAge.setText(getString(R.string.fmt_age, params.patientAge));
        tvStartTime.setText("");
        tvDuration.setText("");

        // Any earlier HUD is dismissed before the loading HUD is shown.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        hud = ProgressHUD.show(this, "加载中...", false, null);

        // 3. 初始化SDK，并登录
        SdkManager.getInstance().init(this, status -> {
            // The activity may have been closed while init ran; in that case the HUD is dismissed
            // and nothing else happens.
            if (isFinishing()) {
                hud.dismiss();
                return;
            }
            // An init status of 0 counts as success.
            if (status == 0) {
                // The HUD is dismissed before the finishing check, so it never outlives the login
                // callback.
                SdkManager.getInstance().login(params.appSecret, params.userName, params.mobilePhone, params.orgName, success -> {
                    hud.dismiss();
                    if (isFinishing()) {
                        return;
                    }
                    if (success) {
                        // With a preset serial the device is looked up and connected at once;
                        // without one, the button becomes a connect action that opens the serial
                        // dialog.
                        if (params.sn != null) {
                            // 4. 登录成功后尝试根据指定SN来获取设备并连接
                            connectByDeviceSn(params.sn);
                        } else {
                            btnMonitorControl.setText(R.string.connect_device);
                            btnMonitorControl.setEnabled(true);
                        }
                    } else {
                        // A failed login closes the screen.
                        Toast.makeText(EcgMonitorActivity.this, "登录ECG SDK失败！", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            } else {
                hud.dismiss();
                Toast.makeText(EcgMonitorActivity.this, "初始化ECG SDK失败！", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed only while it is resumed.
        if (inputSnDialog != null && inputSnDialog.isResumed()) {
            inputSnDialog.dismiss();
        }

        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }

        if (overlay != null && overlay.isShowing()) {
            overlay.dismiss();
        }

        // Pending timeout and ticker callbacks are removed so neither runs against views of a
        // destroyed activity.
        mainHandler.removeCallbacks(connectTimeoutHandler);
        mainHandler.removeCallbacks(durationUpdater);

        // Pairs with the register call in onCreate.
        ObrofenEcg.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectFailureEvent(DeviceConnectFailureEvent event) {
        // Hides the overlay and cancels the timeout. The Snackbar retry runs the permission check
        // again with the device that failed.
        if (overlay != null && overlay.isShowing()) {
            overlay.dismiss();
        }
        mainHandler.removeCallbacks(connectTimeoutHandler);
        Snackbar.make(btnMonitorControl, "连接失败！", Snackbar.LENGTH_LONG)
                .setAction("重试", (v) -> connectWithPermissionCheck(event.getDevice())).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChange(DeviceStateChangeEvent event) {
        // The event's device becomes currentDevice before the UI is refreshed from its state.
        currentDevice = event.getDevice();
        updateUI(event.getDevice());

        // A move from Recording to Ready marks a finished recording, so the user is offered
        // UsbExtractionActivity.
        if (event.getOldState().getStateClass() == DeviceStateClass.Recording && event.getNewState().getStateClass() == DeviceStateClass.Ready) {
            new AlertDialog.Builder(this)
                    .setTitle("监测已结束")
                    .setMessage("是否进行数据提取？")
                    .setPositiveButton(R.string.extract, (di, i) -> {
                        startActivity(new Intent(this, UsbExtractionActivity.class));
                    })
                    .setNegativeButton(R.string.cancel, (di, i) -> di.cancel())
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    @Override
    public void onDialogConnectDeviceClick(InputDeviceSnDialog dialog) {
        // The dialog is closed first; an empty or null serial stops here.
        dialog.dismiss();
        final String deviceSn = dialog.getDeviceSn();
        if (TextUtils.isEmpty(deviceSn)) {
            return;
        }
        connectByDeviceSn(deviceSn);
    }

    @Override
    public void onDialogScanDeviceSnClick(InputDeviceSnDialog dialog) {
        // 检查相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If permission is missing, the scan resumes from onRequestPermissionsResult once it
            // is granted.
            if (!hasPermissions(CAMERA_PERMISSIONS)) {
                requestPermissions(CAMERA_PERMISSIONS, CODE_CAMERA_PERMISSION);
                return;
            }
        }

        doScanDeviceSn();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry counts as refusal. On grant, the device saved in currentDevice by
        // connectWithPermissionCheck is connected.
        if (requestCode == CODE_LOCATION_PERMISSION) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                doConnect(currentDevice);
            } else {
                Toast.makeText(this, "缺少定位权限无法连接蓝牙设备", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == CODE_CAMERA_PERMISSION) {
            // Same check as above; a grant launches the scanner.
            boolean granted = true;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                doScanDeviceSn();
            } else {
                Toast.makeText(this, "缺少相机权限无法扫描设备编号", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalLevel(RssiEvent event) {
        // The RSSI is mapped to one of four quality labels for display.
        final SignalQuality signalQuality = SignalQuality.of(event.getRssi());
        tvSignalLevel.setText(signalQuality.getLabel());
    }

    /**
     * Resets the time, state, action and button fields first, then the switch sets only what each
     * state needs. A null device changes nothing.
     */
    private void updateUI(EcgDevice device) {
        if (device == null) {
            return;
        }

        // The wave view is rebound only when a different device arrives.
        if (ecgLiveWaveView.getMonitoredDevice() != device) {
            ecgLiveWaveView.setMonitoredDevice(device);
        }

        tvDeviceSn.setText(device.getSerialNo());

        // 初始化设置为不可见
        tvStartTime.setText("");
        tvDuration.setText("");

        tvDeviceState.setText("");

        tvDeviceAction.setVisibility(View.GONE);

        // Disabled by default; only the Disconnected, Ready and Recording cases enable it again.
        btnMonitorControl.setEnabled(false);

        switch (device.getState().getStateClass()) {
            case Disconnected:
                ivDeviceState.setBackgroundResource(R.drawable.bluetooth_grey);
                tvDeviceState.setText(R.string.device_state_disconnected);
                tvBatteryLevel.setText("--");
                tvSignalLevel.setText("--");

                tvDeviceAction.setText(R.string.reconnect);
                tvDeviceAction.setVisibility(View.VISIBLE);

                btnMonitorControl.setText(R.string.connect_device);
                btnMonitorControl.setEnabled(true);
                break;

            // The spinner background is cast to AnimationDrawable and started so it animates while
            // connecting.
            case Connecting:
                tvBatteryLevel.setText("--");
                tvSignalLevel.setText("--");
                ivDeviceState.setBackgroundResource(R.drawable.spinner_dark);
                ((AnimationDrawable) ivDeviceState.getBackground()).start();
                tvDeviceState.setText(R.string.device_state_connecting);
                break;

            // The link is up, so the timeout and overlay end here. The state text still reads
            // connecting until the device reaches Ready.
            case Connected:
                mainHandler.removeCallbacks(connectTimeoutHandler);
                if (overlay != null && overlay.isShowing()) {
                    overlay.dismiss();
                }
                tvDeviceState.setText(R.string.device_state_connecting);
                break;

            // Ready offers disconnect and starting a recording.
            case Ready:
                ivDeviceState.setBackgroundResource(R.drawable.bluetooth_connected);
                tvDeviceState.setText(R.string.device_state_connected);

                tvDeviceAction.setText(R.string.disconnect);
                tvDeviceAction.setVisibility(View.VISIBLE);

                btnMonitorControl.setText(R.string.start_monitoring);
                btnMonitorControl.setEnabled(true);
                break;

            case Recording:
                ivDeviceState.setBackgroundResource(R.drawable.bluetooth_connected);
                tvDeviceState.setText(R.string.device_state_connected);

                // The duration is computed here so the labels are correct before the ticker's
                // first run one second later.
                final long recordStart = device.getState().getRecordStart();
                final long duration = System.currentTimeMillis() - recordStart;

                tvStartTime.setText(DATE_TIME_FORMATTER.format(recordStart));
                tvDuration.setText(Utils.formatDuration(duration));

                tvDeviceAction.setText(R.string.disconnect);
                tvDeviceAction.setVisibility(View.VISIBLE);

                btnMonitorControl.setText(R.string.stop_monitoring);
                btnMonitorControl.setEnabled(true);

                // The ticker is posted only when the last state was not Recording, avoiding a
                // second self-rescheduling chain on repeated Recording events.
                if (device.getLastState().getStateClass() != DeviceStateClass.Recording) {
                    mainHandler.postDelayed(durationUpdater, 1000);
                }
                break;

            // Other state classes keep the reset fields.
            default:
                break;
        }
    }

    /**
     * Four quality bands, each with a one-character display label.
     */
    enum SignalQuality {
        EXCELLENT("优"),
        GOOD("良"),
        OK("中"),
        POOR("差");

        private final String label;

        SignalQuality(String label) {
            this.label = label;
        }

        /**
         * All bounds are strict. For example, -45 gives GOOD, -70 gives OK, and -75 gives POOR.
         */
        static SignalQuality of(int rssi) {
            if (rssi > -45) {
                return EXCELLENT;
            } else if (rssi > -65) {
                return GOOD;
            } else if (rssi > -75) {
                return OK;
            } else {
                return POOR;
            }
        }

        /**
         * Returns the label that onSignalLevel writes into tvSignalLevel.
         */
        String getLabel() {
            return label;
        }
    }
}
