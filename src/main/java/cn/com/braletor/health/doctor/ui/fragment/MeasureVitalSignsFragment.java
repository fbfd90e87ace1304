/*
 * Runs a single vital-signs measurement. It reads the device and resident from the arguments, and
 * asks the presenter for saved devices; when a non-empty list arrives and nothing has connected
 * yet, it takes the first device. It then makes sure Bluetooth, location permission and the
 * location service are on, and connects through the shared Bluetooth manager. Each library
 * callback is moved to the main thread, stored as a state code on the current device and passed to
 * handleConnectState, which sets the status texts, the radar animation and the finish button. A
 * result string is parsed off the main thread into a VitalSigns object, which is shown and then
 * uploaded or returned to the calling activity. The destroyed flag makes late callbacks return
 * early.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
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
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * "CheckResult" is suppressed because the Rx subscription made in parseMeasureResult is not kept.
 * The class implements MeasureView, so the presenter can push back the device list, the loaded
 * resident and the upload outcome.
 */
@SuppressLint("CheckResult")
public class MeasureVitalSignsFragment extends BaseFragment implements MeasureView {
    public static final String TAG = MeasureVitalSignsFragment.class.getSimpleName();
    /**
     * The device currently in use. It is replaced on every selection, and it also holds the latest
     * connection or measure state code, which back navigation, device switching and connectBt
     * read.
     */
    private SnailBTMeasureDevice measureDevice;
    /**
     * Stays null until it comes from the arguments or a pick. While it is null, the select button
     * is shown and finishing asks for a resident first.
     */
    private HealthMeasureResident resident;
    /**
     * The last parsed result. While it is null, handleConnectState takes its first branch, and
     * finishing asks for a resident instead of submitting.
     */
    private VitalSigns vitalSigns;
    /**
     * Kept so the add-device popup can be dismissed when a new device arrives or back is pressed.
     */
    private PopupWindow devicePopup;
    /**
     * Set in onDestroyView. Bluetooth callbacks and parse requests check it before they touch any
     * views.
     */
    private boolean destroyed;
    /**
     * Goes up on every connected (3001) event. checkDeviceList picks a device by itself only while
     * this is zero, so a device list that arrives after a connection does not restart connecting.
     */
    private int measureCount;

    /**
     * Fetched in initArguments and initialised with the vital-signs option in initManagerAndStart,
     * which runs before checkLocationAndConnect can call startConnect.
     */
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;
    /**
     * Used only for the Bluetooth support, enabled and enable calls in checkBluetoothAndStart.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    private MeasurePresenter presenter;
    /**
     * Starts empty and is replaced as a whole by showBluetoothDevices. recordDeviceUsage appends
     * the connected device when it is not already in the list.
     */
    private List<SnailBTMeasureDevice> devices = new ArrayList<>();

    /**
     * Shown and animated while connecting. It is hidden once connected, and on disconnect, timeout
     * or connection error while no result is held.
     */
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.diaValueTv)
    TextView diaValueTv;
    @BindView(R.id.sysValueTv)
    TextView sysValueTv;
    @BindView(R.id.pulValueTv)
    TextView pulValueTv;
    @BindView(R.id.mapValueTv)
    TextView mapValueTv;
    @BindView(R.id.spo2ValueTv)
    TextView spo2ValueTv;
    @BindView(R.id.tempValueTv)
    TextView tempValueTv;
    @BindView(R.id.measureTimeLayout)
    LinearLayout measureTimeLayout;
    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;
    @BindView(R.id.genderTv)
    TextView genderTv;

    @Override
    protected void onCreateViewInit(View view) {
        // Fills in the device, resident and Bluetooth manager before the receiver below can
        // deliver device changes that depend on them.
        initArguments();
        IntentFilter filter = new IntentFilter();
        // This is the only action the receiver accepts; it delivers a newly added or changed
        // device.
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(connectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Versions older than API 33 have no export flag, so the plain overload is used.
            mActivity.registerReceiver(connectReceiver, filter);
        }
    }

    /**
     * 设备连接成功后，记录设备使用时间并保存
     */
    private void recordDeviceUsage() {
        // Reached from both branches of handleConnectState on state 3001. Every reconnect
        // therefore raises the count and saves a fresh use time for the device.
        measureCount++;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
        // The check keeps the local list free of a second entry that is equal to this device.
        if (!devices.contains(measureDevice)) {
            devices.add(measureDevice);
        }
    }

    /**
     * Location permission is requested first. Below API 23 a grant is enough to connect; from API
     * 23 the location service must also be on. Either way startConnect is skipped while the device
     * is already connecting, so calling this twice does not start a second connection.
     */
    private void checkLocationAndConnect() {
        mActivity.checkAndRequestPermissions((granted, permissions) -> {
            if (granted) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!measureDevice.isConnectting()) {
                        startConnect();
                    }
                } else {
                    boolean locationEnabled = SnailBTDeviceControl.checkGPSIsOpen(mActivity);
                    if (locationEnabled) {
                        if (!measureDevice.isConnectting()) {
                            startConnect();
                        }
                    } else {
                        // With the location service off, the dialog's negative action closes the
                        // whole activity. Its positive action opens the system location settings
                        // with request code 15.
                        DialogUtil.showLocationPermissionDialog(mActivity, getString(R.string.device_open_location_title), (dialog, which) -> mActivity.finish(), (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivityForResult(intent, 15);
                        });
                    }
                }
            } else {
                // On denial, only a rationale with a cancel button is shown, and no connection is
                // attempted.
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Without Bluetooth hardware the screen closes at once. If Bluetooth is off, it is switched on
     * and initManagerAndStart runs after 500 ms, giving the radio time to come up. If enabling
     * fails, nothing further happens and the screen stays idle.
     */
    private void checkBluetoothAndStart() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
        } else {
            if (!deviceControl.isBluetoothOpened()) {
                boolean open = deviceControl.openBluetooth();
                if (open) {
                    new Handler().postDelayed(this::initManagerAndStart, 500);
                }
            } else {
                initManagerAndStart();
            }
        }
    }

    /**
     * Runs again on every start path, for example after each new device, so the manager is
     * re-initialised with the vital-signs option before each connect.
     */
    private void initManagerAndStart() {
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTULTVitalSignsOption();
        bluetoothManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    private void initArguments() {
        // The progress view formats its value as a float with two decimals.
        circleProgressView.setFormat("%1$.2f");
        if (getArguments() != null) {
            // Either value may be missing. "measureDevice" is the same key that device-selection
            // intents carry.
            measureDevice = (SnailBTMeasureDevice) getArguments().getSerializable("measureDevice");
            resident = (HealthMeasureResident) getArguments().getSerializable("resident");

            updateResidentViews();
        }
        // Obtained even when no arguments were given, because onDestroyView, startConnect and
        // onPressGoBack all use it.
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);
    }

    @SuppressLint("StringFormatMatches")
    private void updateResidentViews() {
        // Exactly one of the select button and the avatar is visible. When the resident is null
        // only visibility changes, and any earlier name, age and gender texts stay as they were.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            // The age is computed from the birth day and inserted into the localized age format.
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadAvatar(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * 根据连接/测量状态更新界面
     * 3000 连接中，3001 已连接，3002 已断开，4001 测量中，4002 测量停止，
     * 4003 收到结果，4004 测量异常，8000 连接超时，8003 连接异常
     */
    private void handleConnectState(int value, SnailBTDevice device, int measureValue, String result) {
        // With no result held, the finish button is disabled for every state except 4003, which
        // enables it, and 4002, which changes nothing. Example: a 3001 event makes the text blue,
        // hides the radar and raises measureCount from 0 to 1. States 3002, 8000 and 8003 also
        // stop the radar; these are the same three states from which a tap on bluetoothStatusTv
        // retries the connection.
        if (vitalSigns == null) {
            // The connecting text is made visible for every state in this branch, including 4002,
            // which otherwise changes nothing.
            connectingTv.setVisibility(View.VISIBLE);
            switch (value) {
                case 3000:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 3001:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    recordDeviceUsage();
                    break;
                case 3002:
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureFinishBtn.setEnabled(false);
                    break;

                case 4003:
                    measureFinishBtn.setEnabled(true);
                    parseMeasureResult(result);
                    break;
                case 4002:
                    break;
                case 8000:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                case 8003:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                case 4004:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 4001:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    // Shows the measureValue argument as the live reading.
                    connectingTv.setText(String.valueOf(measureValue));
                    measureFinishBtn.setEnabled(false);
                    break;
            }
        } else {
            // Once a result is held, finish stays enabled whatever the link does, so a disconnect
            // or error never blocks submitting it. State 4001 is not handled here, so the
            // result-time text is not overwritten.
            measureFinishBtn.setEnabled(true);
            switch (value) {
                case 3000:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    break;

                case 3001:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    recordDeviceUsage();
                    break;
                case 3002:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    break;

                case 4003:
                    measureFinishBtn.setEnabled(true);
                    parseMeasureResult(result);
                    break;
                case 4002:
                    // A stop after a result hides the status text altogether.
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 8000:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    break;
                case 8003:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    break;
                case 4004:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    break;
            }
        }
    }

    /**
     * 检查设备列表的处理
     */
    private void checkDeviceList() {
        // An empty list shows the add-device popup anchored to the change-device text. Cancelling
        // closes the activity. OK keeps a reference to the popup so it can be dismissed later,
        // then opens device selection.
        if (devices == null || devices.size() == 0) {
            DialogUtil.showAddDevicePopup(measureChangeDeviceTv, mActivity, mActivity.getResources().getString(R.string.device_add_message_vs), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    devicePopup = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, MeasureVitalSignsFragment.this, true, true, HealthIndex.VITAL_SIGNS, SupportDeviceFactory.ULITE_VITAL_SIGNS);
                }
            });
        } else {
            // The first device in the list is used automatically, but only before any connection
            // has succeeded.
            if (measureCount == 0) {
                measureDevice = devices.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                checkBluetoothAndStart();
            }
        }
    }


    private void startConnect() {
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        // An existing link to the same address is dropped first, so the new connect always starts
        // fresh and reports through connectCallback.
        if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
    }

    /**
     * Shared by startConnect and connectBt. Each method checks destroyed first and then posts its
     * view work to the main thread, because the views may only be changed there.
     */
    SnailBTConnCallback<SnailBTDevice> connectCallback = new SnailBTConnCallback<SnailBTDevice>() {
        @Override
        public void onConnectException(SnailBTDevice device, int errorCode) {
            super.onConnectException(device, errorCode);
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                // Stores 8003 on the device so that connectBt allows a retry. The screen is
                // updated from the state the library device carries.
                measureDevice.setmConnectionState(8003);
                handleConnectState(device.getmConnectionState(), device, 0, null);
            });
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onConnectionChanged(SnailBTDevice device) {
            if (destroyed) {
                return;
            }
            // 连接状态发生变化
            mActivity.runOnUiThread(() -> {
                // The library device's state is copied onto the stored device, so back navigation
                // and switching see the same code that the screen shows.
                measureDevice.setmConnectionState(device.getmConnectionState());
                handleConnectState(device.getmConnectionState(), device, 0, null);
            });
        }

        @Override
        public void onResultReceived(SnailBTDevice device, String result) {
            super.onResultReceived(device, result);
            if (destroyed) {
                return;
            }
            // A null result is ignored. Otherwise the state is set to 4003 before the view update,
            // and the raw text is handed to the parser.
            if (result != null) {
                measureDevice.setmConnectionState(4003);
                mActivity.runOnUiThread(() -> handleConnectState(4003, null, 0, result));
            }
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (destroyed) {
                return;
            }
            // 测量通信发生错误
            mActivity.runOnUiThread(() -> {
                // The radar is stopped here because the 4004 cases in handleConnectState do not
                // touch it.
                rippleView.stop();
                measureDevice.setmConnectionState(4004);
                handleConnectState(4004, null, 0, null);
            });
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                // With a result held, 4002 hides the status text; without one, it only makes the
                // status text visible.
                measureDevice.setmConnectionState(4002);
                handleConnectState(4002, null, 0, null);
            });
        }
    };

    private void parseMeasureResult(String result) {
        // Skipped after destruction; a parse already running still delivers to the subscriber
        // below.
        if (destroyed) return;
        Observable.defer(() -> {
            VitalSigns vitalSigns = new VitalSigns();
            if (measureDevice != null) {
                vitalSigns.setTestDevId(measureDevice.getmMacAddress());
            }
            // The text is split into CRLF lines, and only lines starting with "OBX" are read, as
            // pipe-separated fields: field 3 is the code and field 5 is the value. Example:
            // "OBX|1|NM|SYS||120" splits into OBX, 1, NM, SYS, an empty field and 120, giving a
            // systolic value of 120. Unknown codes are skipped, and the test time is set to now
            // for each OBX line.
            String[] data = result.split("\r\n");
            for (String s1 : data) {
                if (s1.startsWith("OBX")) {
                    vitalSigns.setTestTime(new Date());
                    String[] splits = s1.split("\\|");
                    if (splits[3].equals("SYS")) {
                        // A value that is not a whole number, or a line with fewer than six
                        // fields, throws inside defer. The error handler only logs it, so the
                        // previous vitalSigns and screen values stay.
                        vitalSigns.setSystolicPressure(Short.valueOf(splits[5]));
                    } else if (splits[3].equals("DIA")) {
                        vitalSigns.setDiastolicPressure(Short.valueOf(splits[5]));
                    } else if (splits[3].equals("PUL")) {
                        vitalSigns.setPulse(Short.valueOf(splits[5]));
                    } else if (splits[3].equals("MAP")) {
                        vitalSigns.setMapPressure(Short.valueOf(splits[5]));
                    } else if (splits[3].equals("SPO2")) {
                        vitalSigns.setSpo2(Short.valueOf(splits[5]));
                    } else if (splits[3].equals("TEMP")) {
                        // Temperature is parsed as a float, for example "36.5". The other values
                        // must fit in a short.
                        vitalSigns.setTemp(Float.parseFloat(splits[5]));
                    }
                }
            }
            return Observable.just(vitalSigns);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(parsed -> {
            // The held result is replaced. Fields missing from this result are left null, but
            // their text views keep whatever they showed before.
            vitalSigns = parsed;
            Timber.d(TAG,vitalSigns.toString());
            if (vitalSigns.getSystolicPressure() != null)
                sysValueTv.setText(String.valueOf(vitalSigns.getSystolicPressure()));
            if (vitalSigns.getDiastolicPressure() != null)
                diaValueTv.setText(String.valueOf(vitalSigns.getDiastolicPressure()));
            if (vitalSigns.getMapPressure() != null)
                mapValueTv.setText(String.valueOf(vitalSigns.getMapPressure()));
            if (vitalSigns.getPulse() != null)
                pulValueTv.setText(String.valueOf(vitalSigns.getPulse()));
            if (vitalSigns.getSpo2() != null)
                spo2ValueTv.setText(String.valueOf(vitalSigns.getSpo2()));
            if (vitalSigns.getTemp() != null)
                tempValueTv.setText(String.valueOf(vitalSigns.getTemp()));

            // The time row is shown even when no OBX line set a test time; in that case its text
            // is left unchanged.
            measureTimeLayout.setVisibility(View.VISIBLE);
            if (vitalSigns.getTestTime() != null)
                measureTimeTv.setText(CalendarUtil.formatDateTime(vitalSigns.getTestTime()));
        }, e -> Timber.d(TAG, String.valueOf(e)));
    }


    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (destroyed) return;
        // A null list is ignored. Otherwise the list is replaced and checkDeviceList decides
        // whether to prompt or connect.
        if (devices != null) {
            this.devices = devices;
            checkDeviceList();
        }
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void changeMeasureDevice() {
        // A busy device (measuring, finished, connecting or connected) needs confirmation, and is
        // disconnected before the selection screen opens. An idle device goes straight to
        // selection.
        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished() || measureDevice.isConnectting() || measureDevice.isConnected()) {
            String changeHint = null;
            if (measureDevice.isMeasureFinished()) {
                changeHint = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                changeHint = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                changeHint = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil.showTitledConfirmDialog(mActivity, changeHint, (dialog, which) -> {
                bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                // The fourth argument is true when there are no devices, or when the only device
                // has the same MAC address as the current one.
                SelectMeasureDeviceActivity.startForResult(null, this, true, devices == null || devices.isEmpty()
                                || (devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress())),
                        HealthIndex.VITAL_SIGNS, SupportDeviceFactory.ULITE_VITAL_SIGNS);
            });
        } else {
            SelectMeasureDeviceActivity.startForResult(null, this, true, devices == null || devices.isEmpty()
                            || (devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress())),
                    HealthIndex.VITAL_SIGNS, SupportDeviceFactory.ULITE_VITAL_SIGNS);
        }
    }

    @OnClick(R.id.bluetoothStatusTv)
    protected void connectBt() {
        // Retries are allowed only after an exception (8003), a timeout (8000) or a disconnect
        // (3002). Unlike startConnect, this does not disconnect first.
        if (measureDevice.getmConnectionState() == 8003 ||
                measureDevice.getmConnectionState() == 8000 ||
                measureDevice.getmConnectionState() == 3002) {
            bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.start();
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // If either the result or the resident is missing, a popup offers to pick a resident.
        // Cancelling closes the activity.
        if (vitalSigns == null || resident == null) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident), mActivity.getResources().getString(R.string.device_select_resident_ok), mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    selectResident();
                }
            });
        } else {
            // The resident's health record id is attached just before submitting.
            vitalSigns.setHealthRecordId(resident.healthRecordId);
            boolean canUpload = true;
            if (getArguments() != null) {
                // Defaults to true when the flag is absent. When it is false, the presenter is
                // bypassed and onMeasureResult returns the result to the caller directly.
                canUpload = getArguments().getBoolean("extra_measure_to_upload", true);
            }
            if (canUpload) {
                presenter.uploadMeasureResult(vitalSigns);
            } else {
                onMeasureResult(false, false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 17 with data is treated as a device change and reconnects at once. Code 18 goes
        // through the new-device path, which handles null data itself. Code 19 with data carries a
        // picked resident.
        if (requestCode == 17 && data != null) {
            handleChangedDeviceIntent(data);
        } else if (requestCode == 18) {
            handleNewDeviceIntent(data);
        } else if (requestCode == 19 && data != null) {
            Resident resident = data.getParcelableExtra("resident");
            // The picked resident is converted to the pick_index Resident type that the
            // presenter's loadResident accepts.
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("ADD_NEW_DEVICE")) {
                // With no current device, the intent is handled as the first device, going through
                // the Bluetooth and permission checks. Otherwise it is a change and connects
                // directly.
                if (measureDevice == null) {
                    handleNewDeviceIntent(intent);
                } else {
                    handleChangedDeviceIntent(intent);
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The overflow item opens the association module with code 19, but only when
        // judgeOfflineMode returns true. The click is always consumed.
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(item -> {
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 19);
            }
            return true;
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_vitalsigns;
    }

    private void handleNewDeviceIntent(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            // Here the extras are read without a null check; only the intent itself is checked.
            SnailBTMeasureDevice newDevice = (SnailBTMeasureDevice) extras.getSerializable("measureDevice");
            if (newDevice != null) {
                // The add-device popup is closed because a device is now chosen.
                if (devicePopup != null && devicePopup.isShowing()) {
                    devicePopup.dismiss();
                }
                measureDevice = newDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                // Takes the full start path (Bluetooth on, manager init, location checks), unlike
                // handleChangedDeviceIntent.
                checkBluetoothAndStart();
            }
        }
    }

    private void handleChangedDeviceIntent(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            SnailBTMeasureDevice newDevice = (SnailBTMeasureDevice) extras.getSerializable("measureDevice");
            if (newDevice != null) {
                measureDevice = newDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                // Goes straight to startConnect, relying on an earlier start path having
                // initialised the manager and checked permissions.
                startConnect();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // A live link to the current device is dropped. The receiver registered in
        // onCreateViewInit is unregistered here, as the pair to that registration.
        if (measureDevice != null && bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        mActivity.unregisterReceiver(connectReceiver);
        presenter.onDestroyView();
        // From here on, the callbacks, showBluetoothDevices and parseMeasureResult return without
        // touching views.
        destroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        // With no device yet, there is nothing to disconnect, so the screen just closes.
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }
        //取消设备选择的对话框
        if (devicePopup != null && devicePopup.isShowing()) {
            devicePopup.dismiss();
        }
        String hint = null;
        boolean disconnnect = false;//是否需要先弹出提示
        // Back needs confirmation while measuring, after a finished measurement, while connecting
        // or connected, or while an unsubmitted result is held. Confirming disconnects and closes;
        // declining leaves the screen as it is.
        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()) {
            // 测量中或测量结束时返回需要提示
            if (measureDevice.isMeasuring()) {
                hint = getString(R.string.device_measuring_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                hint = getString(R.string.device_measure_result_back_tips);
            }
            disconnnect = true;
        } else if (measureDevice.isConnectting() || measureDevice.isConnected()) {
            // 连接中或已连接时
            if (measureDevice.isConnectting()) {
                hint = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                hint = getString(R.string.device_measure_back_connected_tips);
            }
            disconnnect = true;
        } else if (vitalSigns != null) {
            hint = getString(R.string.device_measure_result_back_tips);
            disconnnect = true;
        }
        if (disconnnect) {
            DialogUtil.showTitledConfirmDialog(mActivity, hint, (dialog, which) -> {
                bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                mActivity.finish();
            });
        } else {
            // Nothing is in progress, so the device is disconnected and the screen closes without
            // asking.
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
            mActivity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built for the vital-signs index flag, converted to Long, and the
        // supported device type. It then loads the saved devices for the same pair.
        presenter = new MeasurePresenter<>(Long.valueOf(HealthIndex.VITAL_SIGNS.getFlag()), SupportDeviceFactory.ULITE_VITAL_SIGNS);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.VITAL_SIGNS.getFlag(), SupportDeviceFactory.ULITE_VITAL_SIGNS);
    }

    @Override
    public void onMeasureResult(boolean success, Object result) {
        // Both arguments are ignored, and nothing happens while no result is held. The result is
        // returned under "measureResult" with RESULT_OK.
        if (vitalSigns != null) {
            Intent intent = new Intent();
            intent.putExtra("measureResult", vitalSigns);
            // If the device is still measuring, the user must confirm first; the measurement is
            // then stopped before the result is returned.
            if (measureDevice.isMeasuring()) {
                String measureHint = getString(R.string.device_measuring_finish_tips);
                DialogUtil.showTitledConfirmDialog(mActivity, measureHint, (dialog, which) -> {
                    bluetoothManager.stopMeasure(measureDevice.getmMacAddress());
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                });
            } else {
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        }
    }


    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        // Opens the resident picker with no extra options.
        PickResidentActivity.launch(null, this, null);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident model) {
        // A null model is ignored. Otherwise the resident is replaced, the header views are
        // refreshed, and any held result gets the new health record id.
        if (model != null) {
            resident = new HealthMeasureResident(model);
            updateResidentViews();
            if (vitalSigns != null) {
                vitalSigns.setHealthRecordId(model.healthRecordId);
            }
        }
    }


}
