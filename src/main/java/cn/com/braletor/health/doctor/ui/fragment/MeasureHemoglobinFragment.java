/*
 * Runs one hemoglobin measurement screen. The presenter first loads the saved measuring devices.
 * The screen then either picks the first device or asks the user to add one, checks Bluetooth and
 * location, connects, and turns the device's result text into a Hemoglobin record shown in a
 * progress ring. Bluetooth callbacks post onto the UI thread and pass status codes to
 * updateConnectionState. That method shows different things depending on whether a result has been
 * parsed yet. A device can also arrive by an ADD_NEW_DEVICE broadcast or an activity result, and
 * the resident can come from the arguments or be picked later. The finish button uploads or
 * returns the result, and the destroyed flag set in onDestroyView stops late callbacks from
 * touching views.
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
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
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
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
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
 * 血红蛋白
 */

public class MeasureHemoglobinFragment extends BaseFragment implements MeasureView {

    public static final String TAG = MeasureHemoglobinFragment.class.getSimpleName();
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;
    @BindView(R.id.measureResultTv)
    TextView measureResultTv;
    @BindView(R.id.measureDataTv)
    TextView measureDataTv;
    @BindView(R.id.measureUnitTv)
    TextView measureUnitTv;
    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;
    @BindView(R.id.measureTimeLayout)
    LinearLayout measureTimeLayout;
    @BindView(R.id.measureDataLayout)
    LinearLayout measureDataLayout;
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    /**
     * Radar animation shown while a connection is in progress; startConnect and connectBt start
     * it, and most connection statuses stop and hide it.
     */
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;
    @BindView(R.id.residentGenderTv)
    TextView genderTv;
    /**
     * Built in onViewCreated. It loads devices, saves used devices, uploads results and loads
     * residents, and reports back through the MeasureView methods implemented below.
     */
    private MeasurePresenter presenter;

    /**
     * Used here for checking Bluetooth support and on-state, and for switching the adapter on.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    /**
     * Taken in loadArguments and initialised in initBluetoothManager before any connect. Every
     * connect and disconnect below is keyed by the device MAC address.
     */
    private SnailBTBaseManager<SnailBTDevice> deviceManager;
    /**
     * Currently selected device. It is null until the arguments, the device list, a broadcast or
     * an activity result supplies one. Callbacks copy each status code into it, and the back,
     * switch and retry handlers read that state.
     */
    private SnailBTMeasureDevice measureDevice;
    private HealthMeasureResident resident;
    /**
     * Replaced by the list passed to showBluetoothDevices; recordMeasurement appends the connected
     * device if it is not already present.
     */
    private List<SnailBTMeasureDevice> deviceList = new ArrayList<>();
    /**
     * Set in onDestroyView; callbacks and result parsing return early once it is true, so they do
     * not touch released views.
     */
    private boolean destroyed;
    /**
     * Non-null once a result has been parsed. This moves updateConnectionState into its
     * with-result branch and lets the finish button upload.
     */
    private Hemoglobin hemoglobinResult;
    /**
     * Counts connected events. While it is zero, showDeviceListOrPrompt picks the first listed
     * device and starts Bluetooth.
     */
    private int measureCount;
    /**
     * Popup returned by the add-device dialog, kept so it can be dismissed when a new device
     * arrives or on back.
     */
    private PopupWindow changeDevicePopup;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_hemoglobin;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The device list requested here comes back through showBluetoothDevices, which drives the
        // selection and connection flow.
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter(HealthIndex.HEMOGLOBIN.getFlag(), SupportDeviceFactory.ULITE_HEMOGLOBIN);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.HEMOGLOBIN.getFlag(),
            SupportDeviceFactory.ULITE_HEMOGLOBIN);
    }

    @Override
    protected void onCreateViewInit(View view) {
        // Must run first: it fills measureDevice and resident and obtains deviceManager, which the
        // rest of the flow relies on.
        loadArguments();
        // The receiver registered here is removed in onDestroyView, so registration and
        // unregistration pair up per view lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, filter);
        }
    }

    /**
     * Called on every connected status in either branch of updateConnectionState. It stamps the
     * device with the current time and persists it through the presenter. Raising measureCount
     * above zero stops a later device list from replacing the chosen device.
     */
    private void recordMeasurement() {
        ++measureCount;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
        //确保唯一性
        if (!deviceList.contains(measureDevice)) {
            deviceList.add(measureDevice);
        }
    }

    /**
     * Requests coarse location. On API 23 and above the location service must also be on;
     * otherwise a dialog offers to close the activity or to open location settings. A connection
     * starts only if the device is not already connecting, so repeated calls do not restart one in
     * progress. Below API 23 the permission grant alone is enough.
     */
    private void checkLocationAndConnect() {

        mActivity.checkAndRequestPermissions(
            (isGranted, lacked) -> {
                if (isGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (SnailBTDeviceControl.checkGPSIsOpen(mActivity)) {
                            if (!measureDevice.isConnectting()) {
                                startConnect();
                            }
                        } else {
                            DialogUtil
                                .showLocationPermissionDialog(mActivity,
                                    getString(R.string.device_open_location_title),
                                    (dialog, which) -> {
                                        mActivity.finish();
                                    }, (dialog, which) -> {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Opens the system location settings with request code 15.
                                        mActivity.startActivityForResult(intent, 15);
                                    });
                        }
                    } else {
                        if (!measureDevice.isConnectting()) {
                            startConnect();
                        }
                    }
                } else {
                    // When permission is refused, only a rationale with a "取消" button is shown and
                    // no connection is attempted.
                    DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION,
                        "取消", null, null);
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /**
     * Without Bluetooth support the activity closes after a long toast. If the adapter is off,
     * openBluetooth is tried and the manager is initialised 500 ms later, giving the adapter time
     * to come up. If openBluetooth returns false, nothing further happens here.
     */
    private void checkBluetoothAndStart() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt),
                Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        if (!deviceControl.isBluetoothOpened()) {
            if (deviceControl.openBluetooth()) {
                new Handler().postDelayed(() -> {
                    initBluetoothManager();
                }, 500);
            }
        } else {
            initBluetoothManager();
        }
    }

    /**
     * The manager is initialised with a hemoglobin device option before checkLocationAndConnect,
     * which may lead to startConnect and deviceManager.connect.
     */
    private void initBluetoothManager() {
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTULTHemoglobinOption();
        deviceManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    private void loadArguments() {
        // Shows the ring's value with two decimals, so 13.5 displays as "13.50".
        circleProgressView.setFormat("%1$.2f");
        Bundle args = getArguments();
        // Without arguments, measureDevice and resident stay null; the device is then chosen from
        // the list or a broadcast, and the resident through the picker.
        if (args != null) {
            measureDevice = (SnailBTMeasureDevice) args.getSerializable("measureDevice");
            resident = (HealthMeasureResident) args.getSerializable("resident");
            bindResidentInfo();
        }
        // The manager is obtained whether or not arguments exist, because later connect and
        // disconnect calls use it unconditionally.
        deviceManager = SnailBTBaseManager.getInstance(mActivity);
    }

    @SuppressLint("StringFormatMatches")
    private void bindResidentInfo() {
        // With no resident, the select button shows and the avatar hides; with one, the reverse.
        // The name, age and gender texts are only written when a resident exists.
        selectResidentBtn.setVisibility(resident == null ? View.VISIBLE : View.GONE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);

        if (resident != null) {
            residentNameTv.setText(resident.name);
            // Age comes from BaseUser.getAge on the birth day and is formatted into the
            // format_age_sui string.
            residentAgeTv.setText(
                String.format(getString(R.string.format_age_sui),
                    BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity,resident.gender));
        }
    }


    /**
     * Has two modes. Before any result, connectingTv describes the status and the finish button
     * stays disabled; status 4003 instead shows the data layout, enables finish and parses the
     * result. Once a result exists, the data stays visible with finish enabled, and statuses only
     * change bluetoothStatusTv or hide connectingTv. Live value 4001 is not handled there, so it
     * cannot overwrite the result. For example, with no result and status 3001, the text turns
     * blue, the radar stops and measureCount goes from 0 to 1.
     */
    private void updateConnectionState(int connectionStatus, SnailBTDevice bleDevice, int wristValue,
                                       String originResult) {
        if (hemoglobinResult == null) {
            measureDataLayout.setVisibility(View.GONE);
            connectingTv.setVisibility(View.VISIBLE);
            // Codes not listed here still hide the data layout and show connectingTv, because
            // those two lines run before the switch.
            switch (connectionStatus) {
                case 3000: // connecting
                    connectingTv.setTextColor(
                        mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    measureFinishBtn.setEnabled(false);

                    break;
                case 3001: // connected
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    recordMeasurement();

                    break;
                case 3002: // disconnected
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    connectingTv
                        .setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureFinishBtn.setEnabled(false);

                    break;
                case 8003: // connect exception
                    connectingTv
                        .setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv
                        .setText(getString(R.string.device_measure_connect_exception_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    break;
                case 8000: // connect timeout
                    connectingTv
                        .setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv
                        .setText(getString(R.string.device_measure_connect_timeout_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    break;
                case 4001: // real-time value
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    connectingTv.setText(String.valueOf(wristValue));
                    measureFinishBtn.setEnabled(false);

                    break;
                case 4004: // measure exception
                    connectingTv
                        .setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureFinishBtn.setEnabled(false);

                    break;
                case 4003: // result received
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    measureFinishBtn.setEnabled(true);
                    // Parsing runs on an io thread, so the result views fill in later on the main
                    // thread.
                    parseHemoglobinResult(originResult);
                    break;
            }
        } else {
            // With a result in hand, the data layout and finish button stay active whatever status
            // arrives next.
            measureDataLayout.setVisibility(View.VISIBLE);
            measureFinishBtn.setEnabled(true);
            switch (connectionStatus) {
                case 3000:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    break;
                case 3001:
                    connectingTv.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));

                    recordMeasurement();

                    break;
                case 3002:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    break;
                case 8003:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv
                        .setText(getString(R.string.device_measure_connect_exception_tips));
                    break;
                case 8000:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv
                        .setText(getString(R.string.device_measure_connect_timeout_tips));
                    break;
                // Status 4002, set by onRunningStoped, only has a case in this with-result branch.
                case 4002:
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 4003:
                    connectingTv.setVisibility(View.GONE);
                    parseHemoglobinResult(originResult);
                    break;
                case 4004:
                    connectingTv.setVisibility(View.GONE);
                    break;
            }
        }
    }


    /**
     * An empty list shows the add-device popup. Cancel closes the activity; OK keeps the popup and
     * opens the device selector, whose choice returns through the broadcast receiver or
     * onActivityResult. A non-empty list auto-selects its first entry only before any connection
     * has been recorded; afterwards a new list just replaces deviceList.
     */
    private void showDeviceListOrPrompt() {
        if (deviceList == null || deviceList.size() == 0) {//没有设备
            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity,
                mActivity.getResources().getString(R.string.device_add_message_hemo),
                new OnDialogClickListener() {
                    @Override
                    public void onCancleListener() {
                        mActivity.finish();
                    }

                    @Override
                    public void onOKClickListener(PopupWindow popupWindow) {
                        changeDevicePopup = popupWindow;
                        SelectMeasureDeviceActivity
                            .startForResult(null, MeasureHemoglobinFragment.this,
                                true, true,
                                HealthIndex.HEMOGLOBIN,
                                SupportDeviceFactory.ULITE_HEMOGLOBIN);
                    }
                });
        } else {
            if (measureCount == 0) {
                // This replaces any device passed in the arguments with the first listed device.
                measureDevice = deviceList.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                checkBluetoothAndStart();
            }
        }
    }


    /**********************************************************************************************
     * 蓝牙连接回调
     **********************************************************************************************/
    SnailBTConnCallback<SnailBTDevice> connectCallback = new SnailBTConnCallback<SnailBTDevice>() {

        // Each handler returns if the view is destroyed, and runs view work on the UI thread with
        // runOnUiThread. It writes the status into measureDevice before updating views, so later
        // button and back handling sees the latest code.
        @Override
        public void onConnectException(SnailBTDevice bleDevice, int exceptionId) {
            super.onConnectException(bleDevice, exceptionId);
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(8003);
                updateConnectionState(8003, bleDevice, 0, null);
            });
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onConnectionChanged(SnailBTDevice bleDevice) {
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(bleDevice.getmConnectionState());
                updateConnectionState(bleDevice.getmConnectionState(), bleDevice, 0, null);
            });
        }

        @Override
        public void onResultReceived(SnailBTDevice device, String data) {
            super.onResultReceived(device, data);
            if (destroyed) {
                return;
            }
            if (data != null) {
                measureDevice.setmConnectionState(4003);
                mActivity.runOnUiThread(
                    () -> updateConnectionState(4003, null, 0, data));
            }
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                rippleView.stop();
                measureDevice.setmConnectionState(4004);
                updateConnectionState(4004, null, 0, null);
            });

        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (destroyed) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(4002);
                updateConnectionState(4002, null, 0, null);
            });
        }
    };

    /**
     * If the manager already holds a connection to this MAC address, it disconnects first so the
     * shared callback sees a fresh connection sequence.
     */
    private void startConnect() {
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        if (deviceManager.isConnectBT(measureDevice.getmMacAddress())) {
            deviceManager.disconnnect(measureDevice.getmMacAddress());
        }
        deviceManager.connect(measureDevice.getmMacAddress(),
            connectCallback);
    }

    /**
     * Splits the device text on tabs and finds a token equal to "g/dL" or "g/ L" after trimming;
     * the token before it becomes the value. For example, "HB\t13.5\tg/dL" splits into three
     * tokens, index 2 matches, and 13.5 is stored. A later match overwrites an earlier one. Time,
     * type and grading are only set when there are at least two tokens.
     */
    private void parseHemoglobinResult(String bleResult) {
        if (destroyed) {
            return;
        }
        Observable.defer(() -> {
            String[] datas = bleResult.split("\t");
            // The result object is replaced before parsing, so even text without a usable value
            // moves later statuses into the with-result branch.
            hemoglobinResult = new Hemoglobin();
            if (measureDevice != null) {
                hemoglobinResult.setTestDevId(measureDevice.getmMacAddress());
            }
            if (datas != null && datas.length > 1) {
                for (int i = 0; i < datas.length; i++) {
                    if ((datas[i].trim().equals("g/dL") || datas[i].trim().equals("g/ L"))) {
                        if (i != 0) {
                            if (!TextUtils.isEmpty(datas[i - 1].trim())) {
                                hemoglobinResult
                                    .setHemoglobin(Float.parseFloat(datas[i - 1].trim()));
                            }
                        }
                    }
                }
                hemoglobinResult.setTestTime(new Date());
                if (resident != null) {
                    // Without a resident, type is set to byte 1.
                    hemoglobinResult.setType(resident.gender);
                } else {
                    hemoglobinResult.setType((byte) 1);
                }
                hemoglobinResult.gradle();
            }
            // If Float.parseFloat throws, the stream ends in the error consumer, which does
            // nothing, and the result views are not filled.
            return Observable.just(true);
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((result) -> {
                measureResultLayout.setVisibility(View.VISIBLE);
                // The result name and numeric value are only written when present and positive;
                // time, colours and progress are always applied.
                if (!TextUtils.isEmpty(hemoglobinResult.getResultName())) {
                    measureResultTv.setText(hemoglobinResult.getResultName());
                }
                if (hemoglobinResult.getHemoglobin() != null
                    && hemoglobinResult.getHemoglobin() > 0) {
                    measureDataTv.setText(String.valueOf(hemoglobinResult.getHemoglobin()));
                }
                measureTimeLayout.setVisibility(View.VISIBLE);
                measureTimeTv.setText(CalendarUtil.formatDateTime(hemoglobinResult.getTestTime()));
                measureResultTv.setTextColor(hemoglobinResult.getColor());
                measureDataTv.setTextColor(hemoglobinResult.getColor());
                measureUnitTv.setTextColor(hemoglobinResult.getColor());
                circleProgressView.setVisibility(View.VISIBLE);
                circleProgressView.setProgress(hemoglobinResult.getProgress());
                circleProgressView
                    .setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
                circleProgressView.setProgressColor(hemoglobinResult.getColor());
                measureResultLayout.setBackgroundResource(R.drawable.measure_half_circle);
            }, throwable -> {
            });
    }

    /**
     * Responds only to ADD_NEW_DEVICE. With no device yet, the new one goes through the full
     * Bluetooth and permission checks. With a device already chosen, handleSwitchedDeviceIntent
     * connects straight away without those checks.
     */
    BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("ADD_NEW_DEVICE")) {
                    if (measureDevice == null) {
                        handleNewDeviceIntent(intent);
                    } else {
                        handleSwitchedDeviceIntent(intent);
                    }

                }
            }
        }
    };

    /**
     * 绑定新增设备并开始测量
     */
    private void handleNewDeviceIntent(Intent intent) {
        // Dismisses the add-device popup left open by showDeviceListOrPrompt before starting the
        // Bluetooth checks.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) bundle
                .getSerializable("measureDevice");
            if (device != null) {
                if (changeDevicePopup != null && changeDevicePopup.isShowing()) {
                    changeDevicePopup.dismiss();
                }
                measureDevice = device;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                checkBluetoothAndStart();
            }
        }
    }

    /**
     * 切换设备并开始测量
     */
    private void handleSwitchedDeviceIntent(Intent intent) {
        // Goes straight to startConnect. The old device is only disconnected here if it shares the
        // new MAC address; the confirm path in changeMeasureDevice disconnects a busy old device.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) bundle
                .getSerializable("measureDevice");
            if (device != null) {
                measureDevice = device;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                startConnect();
            }
        }
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (destroyed) {
            return;
        }
        if (devices != null) {
            deviceList = devices;
            showDeviceListOrPrompt();
        }
    }

    @OnClick(R.id.measureChangeDeviceTv)
    protected void changeMeasureDevice() {
        Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.HEMOGLOBIN.getFlag());
        bundle.putBoolean("isSwitchDevice", true);
        if (measureDevice == null) {
            return;
        }
        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished() || measureDevice
            .isConnectting() || measureDevice.isConnected()) {
            String message = null;
            if (measureDevice.isMeasureFinished()) {
                message = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                message = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                message = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil
                .showTitledConfirmDialog(mActivity, message, (dialog1, which1) -> {
                    deviceManager.disconnnect(measureDevice.getmMacAddress());
                    SelectMeasureDeviceActivity
                        .startForResult(null, MeasureHemoglobinFragment.this,
                            true, deviceList.size() == 1 &&
                                TextUtils.equals(deviceList.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                            HealthIndex.HEMOGLOBIN,
                            SupportDeviceFactory.ULITE_HEMOGLOBIN);
                });
        } else {
            SelectMeasureDeviceActivity
                .startForResult(null, this, true, deviceList.size() == 1 && TextUtils
                        .equals(deviceList.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                    HealthIndex.HEMOGLOBIN, SupportDeviceFactory.ULITE_HEMOGLOBIN);
        }
    }

    @OnClick(R.id.bluetoothStatusTv)
    protected void connectBt() {
        if (measureDevice != null && (measureDevice.getmConnectionState() == 8003
            || measureDevice.getmConnectionState() == 8000
            || measureDevice.getmConnectionState() == 3002)) {
            deviceManager.connect(measureDevice.getmMacAddress(),
                connectCallback);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.start();
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        if (hemoglobinResult != null && resident != null) {
            hemoglobinResult.setHealthRecordId(resident.healthRecordId);
            if ((!(getArguments() != null) || getArguments().getBoolean("extra_measure_to_upload", true))) {
                presenter.uploadMeasureResult(hemoglobinResult);
            } else {
                onMeasureResult(false, false);
            }
        } else {
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity,
                mActivity.getResources().getString(
                    R.string.device_select_resident),
                mActivity.getResources().getString(
                    R.string.device_select_resident_ok),
                mActivity.getResources().getString(
                    R.string.device_select_resident_cancle),
                new OnDialogClickListener() {
                    @Override
                    public void onCancleListener() {
                        mActivity.finish();
                    }

                    @Override
                    public void onOKClickListener(PopupWindow popupWindow) {
                        selectResident();
                    }
                });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && data != null) {
            handleSwitchedDeviceIntent(data);
        } else if (requestCode == 18) {
            handleNewDeviceIntent(data);
        } else if (requestCode == 19 && data != null) {
            Resident resident = data.getParcelableExtra("resident");
            // The picked Resident is wrapped in the pick_index Resident type and loaded by the
            // presenter, which answers through showResident.
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add("视频教程")
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment.start(getContext(), 19);
                    }
                    return true;
                }
            });
    }


    @Override
    public void onDestroyView() {
        if (measureDevice != null && deviceManager
            .isConnectBT(measureDevice.getmMacAddress())) {
            deviceManager.disconnnect(measureDevice.getmMacAddress());
        }
        mActivity.unregisterReceiver(deviceAddReceiver);
        presenter.onDestroyView();
        destroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }
        if (changeDevicePopup != null && changeDevicePopup.isShowing()) {
            changeDevicePopup.dismiss();
        }

        int dialogType = 0;
        String tips = null;
        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()) {
            dialogType = 1;

            if (measureDevice.isMeasuring()) {
                tips = getString(R.string.device_measuring_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                tips = getString(R.string.device_measure_result_back_tips);
            }
        } else if (measureDevice.isConnectting() || measureDevice.isConnected()) {
            dialogType = 1;

            if (measureDevice.isConnectting()) {
                tips = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                tips = getString(R.string.device_measure_back_connected_tips);
            }
        } else if (hemoglobinResult != null) {
            dialogType = 1;
            tips = getString(R.string.device_measure_result_back_tips);
        }

        if (dialogType != 0) {
            DialogUtil.showTitledConfirmDialog(mActivity, tips,
                (dialog, which) -> {
                    deviceManager.disconnnect(measureDevice.getmMacAddress());
                    mActivity.finish();
                });
        } else {
            deviceManager.disconnnect(measureDevice.getmMacAddress());
            mActivity.finish();
        }
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        // Opens the resident picker; a picked resident comes back to showResident through the
        // presenter.
        PickResidentActivity.launch(null, this,null);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            bindResidentInfo();
            if (hemoglobinResult != null) {
                hemoglobinResult.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

    @Override
    public void onMeasureResult(boolean success, Object object) {
        if (hemoglobinResult != null) {
            Intent intent = new Intent();
            intent.putExtra("measureResult", hemoglobinResult);
            if (measureDevice.isMeasuring()) {
                String tips = getString(R.string.device_measuring_finish_tips);
                DialogUtil
                    .showTitledConfirmDialog(mActivity, tips, (dialog, which) -> {
                        deviceManager.stopMeasure(measureDevice.getmMacAddress());
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    });
            } else {
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }

        }
    }
}
