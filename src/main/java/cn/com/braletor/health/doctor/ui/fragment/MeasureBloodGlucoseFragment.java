/*
 * Runs one blood-glucose measurement over Bluetooth inside a host activity: it picks a measuring
 * device, connects to it, parses the text the device sends, shows a graded reading and either
 * uploads it for a chosen resident or hands it back to the caller. onViewCreated asks
 * MeasurePresenter for the stored devices, and showBluetoothDevices then leads through
 * ensureBluetoothOpened, initBluetoothOptions, checkLocationAndConnect and startConnect.
 * Connection events arrive on connCallback, are moved to the UI thread and fed to
 * updateMeasureState, whose state code decides the status text and, on a result, starts
 * parseMeasureAsync and showMeasureResult. The fields measureDevice, bloodGlucose and resident are
 * shared across these handlers, and the destroyed flag makes late callbacks return after the view
 * is gone. Device and resident choices come back through onActivityResult or an ADD_NEW_DEVICE
 * broadcast.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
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

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测量血糖
 */
public class MeasureBloodGlucoseFragment extends BaseFragment implements MeasureView {

    /**
     * Log tag passed to Timber by the notify callbacks and by the parse error handler.
     */
    public static final String TAG = MeasureBloodGlucoseFragment.class.getSimpleName();

    /**
     * Views are bound by ButterKnife from the layout returned by getLayoutResID; connectingTv
     * carries the large status line before a reading exists and is hidden once one does.
     */
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;

    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;

    @BindView(R.id.genderTv)
    TextView genderTv;

    /**
     * Radar animation started by startConnect and connectBt; it is stopped when a connection
     * succeeds, fails, times out or the run errors.
     */
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;

    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;
    @BindView(R.id.measureResultTv)
    TextView measureResultTv;
    @BindView(R.id.measureUnitTv)
    TextView measureUnitTv;
    @BindView(R.id.measureDataTv)
    TextView measureDataTv;
    /**
     * Shows the connection hint text and is also the tap target for connectBt, which reconnects
     * only from states 8003, 8000 and 3002.
     */
    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;
    /**
     * Enabled only once a reading exists: before that, every state handled by updateMeasureState
     * other than 4003 disables it, and after that it stays enabled.
     */
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    @BindView(R.id.measureDataLayout)
    LinearLayout measureDataLayout;

    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;

    /**
     * Meal timing choice read by getSelectedMeasureType; onViewCreated preselects the before-meal
     * button.
     */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.beforeMealRadioBtn)
    RadioButton beforeMealRadioBtn;

    @BindView(R.id.afterMealRadioBtn)
    RadioButton afterMealRadioBtn;

    @BindView(R.id.notSureRadioBtn)
    RadioButton notSureRadioBtn;

    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    /**
     * 当前正在使用的设备
     */
    private SnailBTMeasureDevice measureDevice;

    /**
     * Instance used by ensureBluetoothOpened to check adapter support and state and to switch the
     * adapter on; connecting itself goes through bluetoothManager.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();

    /**
     * 设备列表
     */
    private List<SnailBTMeasureDevice> measureDevices = new ArrayList<>();

    /**
     * Add-device popup captured when its OK button is pressed, so onNewDeviceSelected and
     * onPressGoBack can dismiss it if it is still showing.
     */
    private PopupWindow dialogWindow;

    /**
     * Latest parsed reading; it stays null until parseMeasureData succeeds, and whether it is null
     * decides which half of updateMeasureState runs. It is also the payload returned by
     * onMeasureResult.
     */
    private BloodGlucose bloodGlucose;

    /**
     * Resident the reading belongs to, taken from the arguments or from showResident;
     * measureFinishClicked will not upload or return while it is null.
     */
    private HealthMeasureResident resident;

    /**
     * Created in onViewCreated; it loads and saves devices, loads residents and uploads results,
     * with answers coming back through the MeasureView overrides in this class.
     */
    private MeasurePresenter presenter;

    /**
     * Shared manager from SnailBTBaseManager.getInstance, assigned in initFromArguments; it must
     * be set before any connect, disconnect or notify call, and initBluetoothOptions configures it
     * for the current device model.
     */
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;

    /**
     * Set in onDestroyView; the connection callbacks, showBluetoothDevices and parseMeasureAsync
     * check it so nothing touches the views after teardown.
     */
    private boolean destroyed;

    /**
     * Counts connections recorded by recordMeasureDevice; while it is 0, handleDeviceList may
     * auto-select the first listed device, and after that a reloaded list leaves the current
     * device alone.
     */
    private int measureCount;

    /**
     * Swaps the select-resident button for the avatar once a resident is known. With resident null
     * only the visibility changes, so name, age and gender text from an earlier resident stay in
     * place.
     */
    @SuppressLint("StringFormatMatches")
    private void updateResidentInfo() {
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if(resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadAvatar(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Tears down in order: drops a live link to the current device, unregisters the receiver added
     * in onCreateViewInit on the same activity, releases the presenter and raises destroyed so
     * queued Bluetooth callbacks return early.
     */
    @Override
    public void onDestroyView() {
        if (measureDevice != null && bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        mActivity.unregisterReceiver(deviceAddReceiver);
        presenter.onDestroyView();
        destroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Gate before any Bluetooth work. Without adapter support a toast is shown and the host
     * activity finishes. If the adapter is off, deviceControl is asked to switch it on, and only
     * when that call returns true does setup continue through initBluetoothOptions 500 ms later; a
     * false return stops the flow here. An adapter already on continues at once.
     */
    private void ensureBluetoothOpened() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity,
                    getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        if (!deviceControl.isBluetoothOpened()) {
            if (deviceControl.openBluetooth()) {
                new Handler().postDelayed(() -> initBluetoothOptions(), 500);
            }
        } else {
            initBluetoothOptions();
        }
    }

    /**
     * Called from both 3001 cases of updateMeasureState. It bumps measureCount, stamps the
     * device's last use time, persists it through the presenter and appends it to measureDevices
     * when no equal entry is there, so a device chosen in the selector joins the local list.
     */
    private void recordMeasureDevice() {
        measureCount++;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
        if (!measureDevices.contains(measureDevice)) measureDevices.add(measureDevice);
    }

    /**
     * Requires measureDevice to be set, which handleDeviceList and onNewDeviceSelected do first.
     * The protocol option is chosen by model substring: OGM gets SnailBTAKBloodSugarOption, URIT
     * gets SnailBTULTBloodSugarOption, and any other model leaves options.option unset. The
     * manager is initialised with these options before checkLocationAndConnect, so the connect
     * that follows uses them.
     */
    private void initBluetoothOptions() {
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        if (measureDevice.getModel().contains("OGM")) {
            options.option = new SnailBTAKBloodSugarOption();
        } else if (measureDevice.getModel().contains("URIT")) {
            options.option = new SnailBTULTBloodSugarOption();
        }
        bluetoothManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    /**
     * Requests coarse location before connecting. On API 23 and later the location service must
     * also be on: if checkGPSIsOpen fails, a dialog either finishes the activity or opens the
     * system location settings under request code 15. Below API 23 the permission alone is enough.
     * On both paths startConnect is skipped while the device reports it is already connecting,
     * which keeps a second connect from starting. A denied permission shows the rationale dialog
     * with a 取消 button and does not connect.
     */
    private void checkLocationAndConnect() {
        mActivity.checkAndRequestPermissions((granted, permissions) -> {
            if (granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SnailBTDeviceControl.checkGPSIsOpen(mActivity)) {
                        if (!measureDevice.isConnectting()) startConnect();
                    } else {
                        DialogUtil.showLocationPermissionDialog(mActivity,
                                getString(R.string.device_open_location_title),
                                (dialog, which) -> MeasureBloodGlucoseFragment.this.mActivity.finish(),
                                (dialog, which) -> {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mActivity.startActivityForResult(intent, 15);
                                });
                    }
                } else {
                    if (!measureDevice.isConnectting()) startConnect();
                }
            } else {
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Listens for ADD_NEW_DEVICE on the host activity. With no current device the intent goes to
     * onNewDeviceSelected, which dismisses the add-device popup and runs the full Bluetooth setup;
     * with a device already chosen it goes to onDeviceSelectedAndConnect, which only connects to
     * the new one.
     */
    BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("ADD_NEW_DEVICE")) {
                    if (measureDevice == null) {
                        onNewDeviceSelected(intent);
                    } else {
                        onDeviceSelectedAndConnect(intent);
                    }
                }
            }
        }
    };

    /**
     * Receives connection events from bluetoothManager.connect. Each handler returns early once
     * destroyed is set, mirrors a state onto measureDevice and calls updateMeasureState through
     * runOnUiThread, so the views are only touched on the UI thread.
     */
    SnailBTConnCallback<SnailBTDevice> connCallback = new SnailBTConnCallback<SnailBTDevice>() {
        @Override
        public void onConnectException(SnailBTDevice btDevice, int exceptionCode) {
            super.onConnectException(btDevice, exceptionCode);
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                // The exception path stores 8003 on measureDevice, one of the states from which
                // connectBt allows a retry by tapping the status text.
                measureDevice.setmConnectionState(8003);
                updateMeasureState(btDevice.getmConnectionState(), btDevice, 0, null);
            });
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onConnectionChanged(SnailBTDevice btDevice) {
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(btDevice.getmConnectionState());
                updateMeasureState(btDevice.getmConnectionState(), btDevice, 0, null);
            });
        }

        // A null result is ignored. Otherwise 4003 is stored on measureDevice before the UI update
        // is posted, and the raw text goes to updateMeasureState, which starts the background
        // parse.
        @Override
        public void onResultReceived(SnailBTDevice btDevice, String result) {
            super.onResultReceived(btDevice, result);
            if (destroyed) return;
            if (result != null) {
                measureDevice.setmConnectionState(4003);
                mActivity.runOnUiThread(() -> {
                    updateMeasureState(4003, null, 0, result);
                });
            }
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(4002);
                updateMeasureState(4002, null, 0, null);
            });
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                // The animation is stopped here because neither branch of updateMeasureState stops
                // it for 4004.
                rippleView.stop();
                measureDevice.setmConnectionState(4004);
                updateMeasureState(4004, null, 0, null);
            });
        }
    };

    /**
     * Passed to startNotify when updateMeasureState handles 3001. Its handlers only log or read
     * the characteristic; readings reach this class through connCallback.onResultReceived.
     */
    private SnailBTNotifyCallback<SnailBTDevice> notifyCallback = new SnailBTNotifyCallback<SnailBTDevice>() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onChanged(SnailBTDevice btDevice, BluetoothGattCharacteristic characteristic) {
            characteristic.getUuid();
        }

        @Override
        public void onReady(SnailBTDevice btDevice) {

            Timber.e(TAG, "onReady: ");
        }

        @Override
        public void onNotifySuccess(BluetoothGatt gatt) {
            Timber.e(TAG, "onNotifySuccess is success ");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            Timber.e(TAG, "onServicesDiscovered is success ");
        }
    };

    /**
     * Turns one raw device message into a new BloodGlucose and stores it in the bloodGlucose
     * field, returning false when the text is empty or too short. Only the first
     * carriage-return-separated line is used; a message made only of carriage returns splits into
     * an empty array and returns false. A non-numeric or badly split field throws, and
     * parseMeasureAsync then only logs the error. The test time is set from new Date() when
     * parsing ends.
     */
    private boolean parseMeasureData(String s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        String[] bgs;
        BloodGlucose bloodGlucose = new BloodGlucose();
        if (measureDevice != null) {
            bloodGlucose.setTestDevId(measureDevice.getmMacAddress());
        }
        if (s.contains("\r")) {
            bgs = s.split("\r");
        } else {
            bgs = new String[]{s};
        }
        if (bgs.length == 0) {
            return false;
        }
        // OGM lines are space-separated with at least five fields; field 3 is divided by 18 and
        // rounded half up to one decimal. Example: 108 gives (6.0 + 0.05) × 10 = 60.5, floored to
        // 60, so 6.0; 100 gives 5.6055… × 10 = 56.05, floored to 56, so 5.6.
        if (measureDevice.getModel().contains("OGM")) {
            String bg = bgs[0];
            String[] spilt = bg.split(" ");
            if (spilt.length < 5) return false;
            float floor = (float) Math.floor((Float.parseFloat(spilt[3]) / 18 + 0.05f) * 10) / 10;
            bloodGlucose.setBloodGlucose(floor);
        } else if (measureDevice.getModel().contains("URIT")) {
            // URIT lines are tab-separated with at least six fields. Field 1, field 2 split on a
            // dash and field 3 split on colons are parsed as integers, so a date without a dash or
            // a time with fewer than three parts throws; field 4 is stored as the reading exactly
            // as parsed.
            String bglucose = bgs[0];
            String[] spilt = bglucose.split("\t");
            if (spilt.length < 6) return false;
            int year = Integer.valueOf(spilt[1]);
            String rq = spilt[2];
            String[] split1 = rq.split("-");
            int month = Integer.valueOf(split1[0]);
            int day = Integer.valueOf(split1[1]);
            String time = spilt[3];
            String[] split2 = time.split(":");
            int hour = Integer.valueOf(split2[0]);
            int fen = Integer.valueOf(split2[1]);
            int miao = Integer.valueOf(split2[2]);
            float bloodData = Float.parseFloat(spilt[4]);
            String deW = spilt[5];
            bloodGlucose.setBloodGlucose(bloodData);
        }

        bloodGlucose.setTestTime(new Date());
        // The field is replaced only after parsing finished, so a failed parse leaves any earlier
        // reading in place.
        this.bloodGlucose = bloodGlucose;
        return true;
    }

    /**
     * Maps the checked meal button to a type byte: before meal 0, after meal 1, and 2 for the
     * not-sure button or when nothing is checked.
     */
    @Nullable
    private Byte getSelectedMeasureType() {
        byte type = 2;
        int checkedId = radioGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.afterMealRadioBtn:
                type = 1;
                break;

            case R.id.beforeMealRadioBtn:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Sets the progress label to two decimals, reads the initial device and resident from the
     * fragment arguments, refreshing the header only when arguments exist, and fetches the shared
     * Bluetooth manager. It must run before handleDeviceList reaches ensureBluetoothOpened, since
     * every later step uses bluetoothManager.
     */
    private void initFromArguments() {
        circleProgressView.setFormat("%1$.2f");
        Bundle arguments = getArguments();
        if (arguments != null) {
            measureDevice = (SnailBTMeasureDevice) arguments.getSerializable("measureDevice");
            resident = (HealthMeasureResident) arguments.getSerializable("resident");
            updateResidentInfo();
        }
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);
    }

    /**
     * Renders a connection or measurement state. While no reading exists, connectingTv shows a
     * coloured message per state, and only 4003 enables the finish button and starts parsing. Once
     * a reading exists, the result layout stays visible, the finish button stays enabled and each
     * state only hides connectingTv or changes the hint text, so a later disconnect does not hide
     * a result already on screen. A code matching no case changes nothing beyond the first
     * visibility lines. The data argument is shown only for 4001.
     */
    private void updateMeasureState(int state, SnailBTDevice btDevice, int data, String result) {
        if (bloodGlucose == null) {
            measureDataLayout.setVisibility(View.GONE);
            connectingTv.setVisibility(View.VISIBLE);
            switch (state) {
                case 3000:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    // The text depends on the model substring; a model containing neither OGM nor
                    // URIT keeps the previous text.
                    if (measureDevice.getModel().contains("OGM")) {
                        connectingTv.setText(getString(R.string.device_measure_blood_glucose_connecting));
                        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_bloodglucose_tips));
                    } else if (measureDevice.getModel().contains("URIT")) {
                        connectingTv.setText(getString(R.string.device_measure_connecting));
                        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    }
                    measureFinishBtn.setEnabled(false);
                    break;
                case 3001:
                    // The callback's btDevice is used here, so this case relies on being reached
                    // from onConnectionChanged or onConnectException, which pass it; the result,
                    // stop and error handlers pass null.
                    bluetoothManager.startNotify(btDevice, notifyCallback);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    if (measureDevice.getModel().contains("OGM")) {
                        connectingTv.setText(getString(R.string.device_measure_please_bg_measure));
                    } else if (measureDevice.getModel().contains("URIT")) {
                        connectingTv.setText(getString(R.string.device_measure_please_measure));
                    }
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    // Recording the connection here raises measureCount, which stops
                    // handleDeviceList from re-picking a device when the list is delivered again.
                    recordMeasureDevice();
                    break;
                case 3002:
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 4004:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 4001:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    connectingTv.setText(String.valueOf(data));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 4003:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    measureFinishBtn.setEnabled(true);
                    // Parsing runs on an io thread, and showMeasureResult draws only after it
                    // succeeds.
                    parseMeasureAsync(result);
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
            }
        } else {
            measureDataLayout.setVisibility(View.VISIBLE);
            measureFinishBtn.setEnabled(true);
            switch (state) {
                case 3000:
                    connectingTv.setVisibility(View.GONE);
                    if (measureDevice.getModel().contains("OGM")) {
                        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_bloodglucose_tips));
                    } else if (measureDevice.getModel().contains("URIT")) {
                        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    }
                    break;
                case 3001:
                    connectingTv.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    // Reconnecting after a reading records the device again, so measureCount can
                    // grow past one.
                    recordMeasureDevice();
                    break;
                case 3002:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    break;
                case 4002:
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 4004:
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 4003:
                    connectingTv.setVisibility(View.GONE);
                    // A new result while one is shown is parsed and replaces the displayed
                    // reading.
                    parseMeasureAsync(result);
                    break;
                case 8000:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    break;
                case 8003:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    break;
            }
        }
    }

    /**
     * Acts on the device list from the presenter. A non-empty list selects its first entry and
     * starts Bluetooth setup, but only while no connection has been recorded. An empty or null
     * list shows the add-device popup anchored on the result layout: cancelling finishes the
     * activity, while OK keeps the popup in dialogWindow, so onNewDeviceSelected can dismiss it
     * later, and opens SelectMeasureDeviceActivity for the two supported glucose devices.
     */
    private void handleDeviceList() {
        if (measureDevices != null && measureDevices.size() != 0) {
            if (measureCount == 0) {
                measureDevice = measureDevices.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                ensureBluetoothOpened();
            }
        } else {
            DialogUtil.showAddDevicePopup(measureResultLayout,
                    mActivity,
                    mActivity.getResources().getString(R.string.device_add_message_bg),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialogWindow) {
                            MeasureBloodGlucoseFragment.this.dialogWindow = dialogWindow;
                            SelectMeasureDeviceActivity.startForResult(null, MeasureBloodGlucoseFragment.this, true, true,
                            HealthIndex.BLOOD_GLUCOSE, SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                            SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
                        }
                    });
        }
    }

    /**
     * Shows the radar animation and opens a fresh connection to the current device; an existing
     * link to the same address is dropped first, so the connect call starts from a disconnected
     * state.
     */
    private void startConnect() {
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        bluetoothManager.connect(measureDevice.getmMacAddress(), connCallback);
    }

    /**
     * Runs parseMeasureData on an io scheduler and comes back to the main thread to draw. A true
     * result calls showMeasureResult, false does nothing and a thrown error is only logged. The
     * destroyed check happens once here, before the work starts.
     */
    private void parseMeasureAsync(String s) {
        if (destroyed) return;
        Rx2Utils.wrap(() -> {
            return parseMeasureData(s);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (success) showMeasureResult();
                }, throwable -> Timber.e(TAG, "parseMeasureData error: " + throwable.getMessage()));
    }

    /**
     * 显示测量结果
     */
    private void showMeasureResult() {
        // Returns if no reading exists. The meal type is taken from the radio group at this point
        // and again in measureFinishClicked, so a change made after display still reaches the
        // upload. gradle is called before getResultName, getColor and getProgress are read, so
        // keep it ahead of them.
        if (bloodGlucose == null) return;
        bloodGlucose.setType(getSelectedMeasureType());
        bloodGlucose.gradle();
        measureResultTv.setText(bloodGlucose.getResultName());
        measureDataTv.setText(String.valueOf(bloodGlucose.getBloodGlucose()));
        measureTimeTv.setText(CalendarUtil.formatDateTime(bloodGlucose.getTestTime()));
        measureResultTv.setTextColor(bloodGlucose.getColor());
        measureDataTv.setTextColor(bloodGlucose.getColor());
        measureUnitTv.setTextColor(bloodGlucose.getColor());
        circleProgressView.setVisibility(View.VISIBLE);
        circleProgressView.animateProgress(bloodGlucose.getProgress());
        circleProgressView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
        circleProgressView.setProgressColor(bloodGlucose.getColor());
        measureResultLayout.setBackgroundResource(R.drawable.measure_half_circle);
    }

    /**
     * Handles the first device choice, from request code 18 or from the broadcast when no device
     * is set. A null intent or a missing device is ignored; otherwise the add-device popup is
     * dismissed, the toolbar shows the device name and the full setup in ensureBluetoothOpened
     * runs.
     */
    private void onNewDeviceSelected(Intent data) {
        if (data != null) {
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getExtras().getSerializable("measureDevice");
            if (measureDevice != null) {
                if (dialogWindow != null && dialogWindow.isShowing()) {
                    dialogWindow.dismiss();
                }
                this.measureDevice = measureDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                ensureBluetoothOpened();
            }
        }
    }

    /**
     * Handles a device switch, from request code 17 or from the broadcast when a device is already
     * set. It replaces measureDevice and goes straight to startConnect, without running
     * initBluetoothOptions or the permission check again.
     */
    private void onDeviceSelectedAndConnect(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            if (measureDevice != null) {
                this.measureDevice = measureDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                startConnect();
            }
        }
    }

    /**
     * Presenter callback with the stored devices; the given list replaces measureDevices, so later
     * recordMeasureDevice calls add to it.
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (destroyed) return;
        this.measureDevices = devices;
        handleDeviceList();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_blood_glucose;
    }

    /**
     * Loads the arguments first, then registers deviceAddReceiver for ADD_NEW_DEVICE on the host
     * activity; onDestroyView unregisters it from the same activity.
     */
    @Override
    protected void onCreateViewInit(View view) {
        initFromArguments();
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
     * Opens the device selector and assumes a device has already been chosen, since measureDevice
     * and measureDevices are read without null checks. If the current device is measuring,
     * finished, connecting or connected, a confirm dialog comes first, and confirming disconnects
     * before the selector opens. The fourth argument to startForResult is true only when the list
     * holds exactly one device with the current device's address.
     */
    @OnClick(R.id.measureChangeDeviceTv)
    protected void changeMeasureDevice() {
        Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.BLOOD_GLUCOSE.getFlag());
        bundle.putBoolean("isSwitchDevice", true);
        if (measureDevice.isMeasuring() ||
                measureDevice.isMeasureFinished() ||
                measureDevice.isConnectting() ||
                measureDevice.isConnected()) {
            String string = null;
            if (measureDevice.isMeasureFinished()) {
                string = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                string = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                string = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil.showTitledConfirmDialog(mActivity, string, (dialog, which) -> {
                bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                SelectMeasureDeviceActivity.startForResult(null, this, true,
                        measureDevices.size() == 1 && TextUtils.equals(measureDevices.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                        HealthIndex.BLOOD_GLUCOSE,
                        SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                        SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
            });
        } else {
            SelectMeasureDeviceActivity.startForResult(null, this, true,
                    measureDevices.size() == 1 && TextUtils.equals(measureDevices.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                    HealthIndex.BLOOD_GLUCOSE,
                    SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                    SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
        }
    }

    /**
     * Tapping the status text reconnects only when the stored state is 8003, 8000 or 3002; any
     * other state ignores the tap. Unlike startConnect it does not drop an existing link first.
     */
    @OnClick(R.id.bluetoothStatusTv)
    protected void connectBt() {
        if (measureDevice.getmConnectionState() == 8003 ||
                measureDevice.getmConnectionState() == 8000 ||
                measureDevice.getmConnectionState() == 3002) {
            bluetoothManager.connect(measureDevice.getmMacAddress(), connCallback);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.start();
        }
    }

    /**
     * Finishing needs both a reading and a resident. If either is missing, a popup offers to pick
     * a resident, and cancelling finishes the activity. Otherwise the meal type and health record
     * id are attached and the reading is uploaded through the presenter, unless the
     * extra_measure_to_upload argument is false, in which case onMeasureResult is called directly.
     * A missing argument bundle or key counts as upload.
     */
    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        if (bloodGlucose == null || resident == null) {
            DialogUtil.showCustomButtonPopup(measureFinishBtn,
                    mActivity,
                    mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialogWindow) {
                            selectResident();
                        }
                    });
        } else {
            bloodGlucose.setType(getSelectedMeasureType());
            bloodGlucose.setHealthRecordId(resident.healthRecordId);
            boolean upload = true;
            if (getArguments() != null) {
                upload = getArguments().getBoolean("extra_measure_to_upload", true);
            }
            if (upload) {
                presenter.uploadMeasureResult(bloodGlucose);
            } else {
                onMeasureResult(false, Boolean.FALSE);
            }
        }
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {                                                           //选择居民
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * Routes returned screens by request code: 17 with data switches to the chosen device and
     * connects; 18 is treated as a first device choice and may pass a null intent, which
     * onNewDeviceSelected ignores; 19 with data carries the picked resident, which is converted to
     * the pick_index Resident type and loaded through the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && data != null) {
            onDeviceSelectedAndConnect(data);
        } else if (requestCode == 18) {
            onNewDeviceSelected(data);
        } else if (requestCode == 19 && data != null) {                                         //选中居民
            Resident resident = data.getParcelableExtra("resident");
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    /**
     * A null resident keeps the current one. Otherwise it is wrapped as a HealthMeasureResident,
     * the header is refreshed and an existing reading gets the resident's health record id at
     * once.
     */
    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {                   //展示居民
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            updateResidentInfo();
            if (bloodGlucose != null) bloodGlucose.setHealthRecordId(resident.healthRecordId);
        }
    }


    /**
     * With no device chosen the activity finishes at once. Otherwise any add-device popup is
     * dismissed, and if the device is measuring, finished, connecting or connected, or a reading
     * exists, a confirm dialog guards leaving; confirming disconnects and finishes. In the
     * remaining case it disconnects and finishes without asking. The message follows the if chain
     * in order: measuring, then finished, then connecting, then connected.
     */
    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }
        String message = null;
        boolean show = false;
        if (dialogWindow != null && dialogWindow.isShowing()) {
            dialogWindow.dismiss();
        }
        if (measureDevice.isMeasuring() ||
                measureDevice.isMeasureFinished() ||
                measureDevice.isConnectting() || measureDevice.isConnected()) {
            if (measureDevice.isMeasuring()) {
                message = getString(R.string.device_measuring_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                message = getString(R.string.device_measure_result_back_tips);
            } else if (measureDevice.isConnectting()) {
                message = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                message = getString(R.string.device_measure_back_connected_tips);
            }
            show = true;
        } else {
            if (bloodGlucose != null) {
                message = getString(R.string.device_measure_result_back_tips);
                show = true;
            }
        }
        if (show) {
            DialogUtil.showTitledConfirmDialog(mActivity, message, (dialog, which) -> {
                bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                mActivity.finish();
            });
        }else {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
            mActivity.finish();
        }
    }

    /**
     * Creates the presenter for blood glucose with the two supported device types, attaches this
     * view and starts loading stored devices, whose delivery to showBluetoothDevices begins the
     * connect flow. The before-meal button is checked as the default meal type.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter(HealthIndex.BLOOD_GLUCOSE.getFlag(),
                SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.BLOOD_GLUCOSE.getFlag(),
                SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE,
                SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
        radioGroup.check(R.id.beforeMealRadioBtn);
    }

    /**
     * Returns the reading to the calling activity as the measureResult extra with RESULT_OK and
     * finishes. If the device is still measuring, the user must confirm first, and confirming
     * stops the measurement before the result is set.
     */
    @Override
    public void onMeasureResult(boolean ok, Object result) {
        Intent intent = new Intent();
        intent.putExtra("measureResult", bloodGlucose);
        if (measureDevice.isMeasuring()) {
            String message = getString(R.string.device_measuring_finish_tips);
            DialogUtil.showTitledConfirmDialog(mActivity, message, (dialog, which) -> {
                bluetoothManager.stopMeasure(measureDevice.getmMacAddress());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            });
        } else {
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Inflates menu_guide but hides its guide item, then appends an overflow item labelled 视频教程
     * that opens AssociationModuleFragment with 20 when judgeOfflineMode returns true; the click
     * returns true either way.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide, menu);
        menu.findItem(R.id.action_guid).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.add("视频教程");
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    // 点击事件
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (judgeOfflineMode()) {
                            AssociationModuleFragment.start(getContext(), 20);
                        }

                        return true;
                    }
                });
    }

    /**
     * The guide item opens DeviceGuideActivity with the AIKANG glucose device code; every item is
     * then passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_guid) {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceIndexCode", SupportDeviceFactory.AIKANG_BLOOD_GLUCOSE.getCode());
            ActivityNavigator.navigate(mActivity, DeviceGuideActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }
}
