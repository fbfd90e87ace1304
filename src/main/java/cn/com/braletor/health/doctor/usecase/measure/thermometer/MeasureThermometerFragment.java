/*
 * Runs a Bluetooth thermometer measurement screen. The presenter supplies the saved thermometer
 * devices, and the screen either asks the user to add one or takes the first. It then checks
 * Bluetooth and location and connects. Every connection and measurement callback is moved onto the
 * UI thread and passed through updateMeasureState as a numeric state code. A received byte array
 * becomes a BodyTemp that is shown on screen. On finish, that reading is linked to the selected
 * resident's health record and either uploaded through the presenter or handed back to the calling
 * activity. The fields measureDevice, bodyTemp, healthResident and deviceList are shared by the
 * callbacks, the click handlers and the activity-result handlers.
 */
package cn.com.braletor.health.doctor.usecase.measure.thermometer;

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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTHTD8808eOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the MeasureView of a MeasurePresenter. The presenter calls back into
 * showBluetoothDevices, showResident and onMeasureResult, which continue the flows started here.
 */
public class MeasureThermometerFragment extends BaseFragment implements MeasureView {


    /**
     * Tag passed to Timber by the notify callback's log lines.
     */
    public static final String logTag = MeasureThermometerFragment.class.getSimpleName();
    /**
     * Popup from the add-device prompt in checkDeviceList. It is kept so handleNewDeviceIntent and
     * onPressGoBack can dismiss it if it is still showing.
     */
    private PopupWindow dialogWindow;
    @BindView(R.id.underLineTV)
    UnderLineTextView underLineTV;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;

    /**
     * Used only for adapter checks: whether Bluetooth is supported, whether it is open, and
     * opening it.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    /**
     * Replaced wholesale by the presenter's list in showBluetoothDevices. markDeviceUsed appends
     * to it, so later checks see a device that was connected this session.
     */
    private List<SnailBTMeasureDevice> deviceList = new ArrayList<>();
    // 设备连接管理
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;

    /**
     * Null until a device comes from the arguments, the device list or a selection result.
     * Callbacks overwrite its connection state, and connectBt, changeMeasureDevice and
     * onPressGoBack branch on that state.
     */
    private SnailBTMeasureDevice measureDevice;
    /**
     * Resident the reading belongs to. It comes from the arguments or from showResident, and its
     * healthRecordId is copied onto bodyTemp before upload.
     */
    private HealthMeasureResident healthResident;

    // 测量数值显示容器
    @BindView(R.id.measureDataLayout)
    LinearLayout measureDataLayout;
    // 测量过程中显示容器
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;

    // 测试过程中的雷达图
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;

    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;

    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;

    /**
     * Bound by raw resource id. Its only use here is being hidden in onGetPower.
     */
    @BindView(2131297825)
    TextView lowPowerTips;

    // 测量状态：正在测量，测量结束等的状态查看
    @BindView(R.id.connectingTv)
    TextView connectingTv;

    @BindView(R.id.measureResultTv)
    TextView measureResultTv;

    // 按钮的显示：开始测量，测量结束
    @BindView(2131297932)
    Button measureBtn;

    // 选择测量人时显示的性别
    @BindView(2131297407)
    TextView genderTv;

    /**
     * The same id is the click target of connectBt, so tapping this status text retries the
     * connection.
     */
    @BindView(2131296525)
    TextView bluetoothStatusTv;

    // 测量结果标识
    private BodyTemp bodyTemp = null;

    // 测量的动画
    private Animation measureAnimation;
    /**
     * Created in onViewCreated. Every method that calls it assumes it already exists.
     */
    private MeasurePresenter presenter;
    /**
     * isDestroyed is set in onDestroyView so showBluetoothDevices can drop a device list that
     * arrives after the view is gone.
     */
    private boolean isStarted, isDestroyed;
    /**
     * Counts successful connections. checkDeviceList auto-selects the first device only while this
     * is zero, so a later device list does not replace the device already in use.
     */
    private int measureCount;
    /**
     * Child fragment showing the resident's earlier readings. It is reloaded whenever a resident
     * becomes known.
     */
    ThermometerDataFragment dataFragment;


    /**
     * Listens for the app's ADD_NEW_DEVICE broadcast. Which handler runs depends on whether a
     * device is already chosen: with none, it takes the full readiness path; with one, it switches
     * the connection straight away.
     */
    BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String desc = intent.getAction();
                if (!TextUtils.isEmpty(desc) && desc.equals("ADD_NEW_DEVICE")){
                    if (measureDevice == null){
                        handleNewDeviceIntent(intent);
                    } else {
                        handleSwitchDeviceIntent(intent);
                    }
                }
            }
        }
    };

    /**
     * Device callbacks can arrive off the main thread. Each one that touches views returns early
     * if the fragment is detached, and posts the work through runOnUiThread. The lifecycle
     * callbacks record their state code on measureDevice before updating the UI, so later reads of
     * measureDevice see the latest state.
     */
    SnailBTConnCallback<SnailBTDevice> connCallback = new SnailBTConnCallback<SnailBTDevice>() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onConnectionChanged(SnailBTDevice btDevice) {
            if (!isAdded()) {
                return;
            }
            // The state is copied from the callback's device onto measureDevice, because the rest
            // of the screen reads state only from measureDevice.
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(btDevice.getmConnectionState());
                updateMeasureState(btDevice.getmConnectionState(), btDevice, 0, null);
            });
        }

        @Override
        public void onConnectException(SnailBTDevice device, int errorCode) {
            super.onConnectException(device, errorCode);
            if (isAdded()) {
                mActivity.runOnUiThread(() -> {
                    // 连接异常
                    measureDevice.setmConnectionState(8003);
                    updateMeasureState(device.getmConnectionState(), device, 0, null);
                });
            }
        }


        @Override
        public void onResultReceived(SnailBTDevice device, byte[] result) {
            super.onResultReceived(device, result);
            // A null payload or a detached fragment ends the callback before any state changes, so
            // the screen stays in its previous state.
            if (result == null || !isAdded()){
                return;
            }

            // 测量完成
            measureDevice.setmConnectionState(4003);

            // The raw bytes travel with state 4003 into updateMeasureState, which hands them to
            // parseTemperatureData.
            mActivity.runOnUiThread(() -> updateMeasureState(4003, null, 0, result));
        }

        @Override
        public void onGetPower(int power) {
            super.onGetPower(power);
            if (isAdded()) {
                // Only the tip's visibility changes. The reported power value is not used beyond
                // this.
                lowPowerTips.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRunning(int process) {
            super.onRunning(process);
            if (!isAdded()) {
                return;
            }
            // The progress integer is later shown as plain text in connectingTv by the 4001 case.
            mActivity.runOnUiThread(() -> {
                // 测量中
                measureDevice.setmConnectionState(4001);
                updateMeasureState(4001, null, process, null);
            });
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (isAdded()) {
                mActivity.runOnUiThread(() -> {
                    // The radar animation is stopped here because the 4004 case in
                    // updateMeasureState does not stop it itself.
                    rippleView.stop();
                    // 测量异常
                    measureDevice.setmConnectionState(4004);
                    updateMeasureState(4004, null, 0, null);
                });
            }
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (isAdded()) {
                mActivity.runOnUiThread(() -> {
                    // 测量停止
                    measureDevice.setmConnectionState(4002);
                    updateMeasureState(4002, null, 0, null);
                });
            }
        }
    };

    /**
     * Registered by startNotify once a connection succeeds. Its methods only log or read the
     * characteristic's UUID, so readings reach this screen through connCallback.onResultReceived,
     * not through this callback.
     */
    private SnailBTNotifyCallback<SnailBTDevice> notifyCallback = new SnailBTNotifyCallback<SnailBTDevice>() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onChanged(SnailBTDevice btDevice, BluetoothGattCharacteristic value) {
            value.getUuid();
        }

        @Override
        public void onReady(SnailBTDevice btDevice) {
            Timber.e(logTag, "onReady: ");
        }

        @Override
        public void onNotifySuccess(BluetoothGatt gatt) {
            Timber.e(logTag, "onNotifySuccess is success ");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            Timber.e(logTag, "onServicesDiscovered is success ");
        }

    };

    /**
     * Runs on every connected (3001) event. It stamps the use time, persists the device through
     * the presenter, and adds it to deviceList only if List.contains, which uses equals, does not
     * already find it.
     */
    private void markDeviceUsed() {
        measureCount++;
        measureDevice.setUsedTime(new Date());
        // 修改最后使用时间
        presenter.saveUsedDevice(measureDevice);
        // 若设备列表中不包含该设备则添加
        if (!deviceList.contains(measureDevice)) {
            deviceList.add(measureDevice);
        }
    }

    private void checkLocationAndConnect() {

        // Asks for coarse location and continues in the callback with the grant result.
        mActivity.checkAndRequestPermissions((granted, permission) -> {
            if (granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SnailBTDeviceControl.checkGPSIsOpen(mActivity)) {
                    /**
                     * 高版本下扫描蓝牙设备需要启用定位服务，如果开启失败，就不继续扫描了，防止拿不到device
                     */
                    DialogUtil.showLocationPermissionDialog(mActivity,
                            getString(R.string.device_open_location_title),
                            (dialog, which) -> mActivity.finish(),
                            (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity.startActivityForResult(intent, 15);

                            });
                } else  {
                    // Skips startConnect while a connection attempt is already running, so a
                    // repeated permission result does not trigger a second connect.
                    if (!measureDevice.isConnectting()){
                        startConnect();
                    }
                }
            } else {
                // A denied permission leads only to a rationale dialog. No connection is
                // attempted.
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION,
                        "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Ends the screen when the hardware has no Bluetooth. When Bluetooth is off, it continues only
     * if openBluetooth returns true. When Bluetooth is already on, it initialises at once.
     */
    private void ensureBluetoothReady() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }

        if (!deviceControl.isBluetoothOpened()) {
            if (deviceControl.openBluetooth()) {
                // Initialisation runs 500 ms later instead of straight away, giving the adapter
                // time to come up after the open request. If the adapter is still off by then,
                // this code does not retry.
                new Handler().postDelayed(this::initBluetoothManager, 500);
            }
        } else {
            initBluetoothManager();
        }
    }

    /**
     * Initialises the shared manager with the device-specific option, then moves on to the
     * location check. It needs bluetoothManager, which initFromArguments sets.
     */
    private void initBluetoothManager() {
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTHTD8808eOption();
        bluetoothManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    private void initFromArguments() {
        // Sets the progress view to show two decimals. For example, a value of 36.5 would format
        // as "36.50".
        circleProgressView.setFormat("%1$.2f");
        Bundle args = getArguments();
        if (args != null) {
            // The argument keys are "measureDevice" and "resident". Either may be missing, and
            // then the matching field stays null until a later selection fills it.
            measureDevice = (SnailBTMeasureDevice) args.getSerializable("measureDevice");
            healthResident = (HealthMeasureResident) args
                    .getSerializable("resident");
            updateResidentViews();
        }
        // Fetched whether or not arguments exist, because every later Bluetooth step dereferences
        // bluetoothManager.
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);


    }

    @SuppressLint("StringFormatMatches")
    private void updateResidentViews() {
        // With no resident, the select button shows and the avatar hides; with a resident, the
        // reverse.
        selectResidentBtn.setVisibility(healthResident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(healthResident != null ? View.VISIBLE : View.GONE);

        if (healthResident != null) {
            residentNameTv.setText(healthResident.name);
            // Without a birth date, the age text is left unchanged and not cleared.
            if (healthResident.birthDay != null) {
                residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(healthResident.birthDay)));
            }
            ImageLoadUtil.loadCircleImage(residentAvatar, healthResident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, healthResident.gender));
        }
    }
    /**
     * Has two branches keyed on whether a reading exists. Before a reading, the status text
     * replaces the data area and the button follows the connection state. After a reading, the
     * button stays enabled as "finished" and most states only update the status line. For example,
     * with bodyTemp already set, a 3002 disconnect keeps measureDataLayout visible and only
     * changes bluetoothStatusTv.
     */
    private void updateMeasureState(int state, SnailBTDevice device, int process, byte[] measureResult) {

        // 尚未测量出结果
        if (bodyTemp == null) {

            measureDataLayout.setVisibility(View.GONE);
            connectingTv.setVisibility(View.VISIBLE);
            switch (state) {
                case 3000: // 连接中
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_start));
                    break;
                case 3001: // 已连接
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_start));
                    // The text is set to the start string before performClick, so
                    // startOrFinishMeasure takes its start branch. Because the device now counts
                    // as connected, that branch starts measuring at once.
                    measureBtn.performClick();
                    // Subscribes to notifications for the device object the callback delivered.
                    bluetoothManager.startNotify(device, notifyCallback);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_bp_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    // 连接成功，保存操作记录
                    markDeviceUsed();
                    break;
                case 3002: // 已断开
                    rippleView.stop();
                    stopMeasureAnimation();
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_start));
                    break;
                case 8003: // 连接异常
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_start));
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;

                case 8000: // 连接超时
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_start));
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;

                case 4001: // 测量中
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    // The raw progress integer is shown as-is, with no unit or scaling.
                    connectingTv.setText(String.valueOf(process));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_finished));
                    break;

                case 4003: // 测量完成
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    stopMeasureAnimation();
                    // The button is enabled as "finished" so the user can finish and upload the
                    // new reading.
                    measureBtn.setEnabled(true);
                    measureBtn.setText(getString(R.string.device_measure_finished));
                    // This creates or replaces bodyTemp. Any later call to updateMeasureState then
                    // goes to the else branch.
                    parseTemperatureData(measureResult);
                    break;

                case 4002: // 测量停止
                    stopMeasureAnimation();
                    break;

                case 4004: // 测量异常
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_finished));
                    stopMeasureAnimation();
                    // Confirming this dialog closes the activity, so a measurement error ends the
                    // session.
                    DialogUtil.showBloodPressureDataError(mActivity,
                            () -> mActivity.finish());
                    break;
                default:
                    break;
            }
        } else {
            // Once a reading exists, every state keeps the button usable as "finished", so the
            // user can still submit even if the link drops.
            measureBtn.setEnabled(true);
            measureBtn.setText(getString(R.string.device_measure_finished));
            switch (state) {

                case 3000: // 连接中
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    break;
                case 3001: // 已连接
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                    // 连接成功，保存操作记录
                    markDeviceUsed();
                    break;
                case 3002: // 已断开
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    break;
                case 8003: // 连接异常
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    break;
                case 8000: // 连接超时
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    break;
                // A new measurement hides the earlier result while progress is shown.
                case 4001: // 测量中
                    measureDataLayout.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    connectingTv.setVisibility(View.VISIBLE);
                    connectingTv.setText(String.valueOf(process));
                    break;
                case 4003: // 测量完成
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    stopMeasureAnimation();
                    // A fresh reading replaces the earlier bodyTemp. The earlier one is not kept.
                    parseTemperatureData(measureResult);
                    break;
                case 4002: // 测量停止
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    stopMeasureAnimation();
                    break;
                case 4004: // 测量异常
                    measureDataLayout.setVisibility(View.GONE);
                    connectingTv.setVisibility(View.VISIBLE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    stopMeasureAnimation();
                    DialogUtil.showBloodPressureDataError(mActivity,
                            () -> mActivity.finish());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * If the list is empty, the user is asked to add a device: cancel closes the activity, OK
     * opens the device selector. Otherwise, on the first pass only, the first device in the
     * presenter's order is chosen and the full readiness path begins.
     */
    private void checkDeviceList() {

        if (deviceList == null || deviceList.size() == 0) {

            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity, mActivity.getResources().getString(R.string.device_add_message_thermometer), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // The popup is stored so it can be dismissed when the new device arrives
                    // through handleNewDeviceIntent.
                    dialogWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null,
                            MeasureThermometerFragment.this,
                            true,
                            true,
                            HealthIndex.THERMOMETER,
                            SupportDeviceFactory.HTD_THERMOMETER);
                }
            });
        } else {
            if (measureCount == 0) {
                measureDevice = deviceList.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                ensureBluetoothReady();
            }
        }
    }

    /**
     * Builds a BodyTemp tagged with the device MAC address and the current time. The bytes are
     * decoded with the platform default charset. If there is no 'C' after index 0, bodyTemp keeps
     * the device and time but no temperature.
     */
    private void parseTemperatureData(byte[] measureResult) {
        bodyTemp = new BodyTemp();
        if (measureDevice != null) {
            bodyTemp.setTestDevId(measureDevice.getmMacAddress());
        }
        bodyTemp.setTestTime(new Date());
        String data = new String(measureResult);
        // 查最后一次出现C的位置，获取温度数据
        int weizhi = data.lastIndexOf('C');

        if (weizhi > 0) {
            // The number is read from a fixed window: from index 4 to two characters before the
            // end, not from the position of 'C'. For example, a 12-character string is parsed from
            // characters 4 to 9.
            String tem = data.substring(4, data.length() - 2);
            float tar = 0;
            try {
                tar = Float.parseFloat(tem);
                showTemperatureResult(tar);
                bodyTemp.setBodyTemp(tar);
            } catch (Exception e) {
                // On a parse failure, bodyTemp is cleared so updateMeasureState goes back to its
                // no-reading branch, and the unparsed text is shown instead of a temperature.
                bodyTemp = null;
                underLineTV.setText(tem);
            }
        }
    }

    /**
     * Shows the radar animation, drops any existing link to this MAC address, and then connects.
     * The connect therefore always starts fresh, with connCallback receiving the results.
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
     * Used when no device was chosen before. It closes any pending add-device popup and runs the
     * full Bluetooth, manager and location sequence before connecting. The local variable shadows
     * the field until it is assigned.
     */
    private void handleNewDeviceIntent(Intent data){

        if (data != null) {
            Bundle extra = data.getExtras();
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) extra
                    .getSerializable("measureDevice");
            if (measureDevice != null) {
                if (dialogWindow != null && dialogWindow.isShowing()) {
                    dialogWindow.dismiss();
                }
                this.measureDevice = measureDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                ensureBluetoothReady();
            }
        }
    }

    /**
     * Used once a device already exists. The manager is already initialised, so only the
     * connection is restarted, for the newly selected device.
     */
    private void handleSwitchDeviceIntent(Intent intent){

        if (intent == null){
            return;
        }
        Bundle extra = intent.getExtras();
        if (extra != null) {
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) extra
                    .getSerializable("measureDevice");
            if (measureDevice != null) {
                this.measureDevice = measureDevice;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                startConnect();
            }
        }
    }

    /**
     * A device that is measuring, finished, connecting or connected needs confirmation first, and
     * the message checks those states in that order. A device in none of those states makes the
     * click do nothing. With no device, the selector opens directly.
     */
    @OnClick(2131297933)
    protected void changeMeasureDevice() {
        final Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.THERMOMETER.getFlag());
        bundle.putBoolean("isSwitchDevice", true);

        if (measureDevice != null) {
            if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()
                    || measureDevice.isConnectting() || measureDevice.isConnected()) {

                String dialogTV = null;

                if (measureDevice.isMeasuring()) {
                    dialogTV = getString(R.string.device_measuring_switch_tips);
                } else if (measureDevice.isMeasureFinished()) {
                    dialogTV = getString(R.string.device_measure_switch_finished_tips);
                } else if (measureDevice.isConnectting()) {
                    dialogTV = getString(R.string.device_measure_switch_connecting_tips);
                } else if (measureDevice.isConnected()) {
                    dialogTV = getString(R.string.device_measure_switch_connected_tips);
                }
                DialogUtil.showTitledConfirmDialog(mActivity, dialogTV,
                        (dialog, which) -> {
                            // 断开当前连接设备
                            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                            // The fourth argument is true when there are no saved devices, or when
                            // the only saved one is the device just disconnected.
                            SelectMeasureDeviceActivity.startForResult(null,
                                    this,
                                    true,
                                    deviceList == null || deviceList.isEmpty() || (deviceList.size() == 1 && TextUtils.equals(deviceList.get(0).getmMacAddress(), measureDevice.getmMacAddress())),
                                    HealthIndex.THERMOMETER,
                                    SupportDeviceFactory.HTD_THERMOMETER);
                        });
            }
        } else {
            SelectMeasureDeviceActivity.startForResult(null,
                    this,
                    true,
                    deviceList == null || deviceList.isEmpty(),
                    HealthIndex.THERMOMETER,
                    SupportDeviceFactory.HTD_THERMOMETER);
        }
    }
    /**
     * Retries only after a connection error (8003), a timeout (8000) or a disconnect (3002). In
     * any other state the tap is ignored.
     */
    @OnClick(2131296525)
    protected void connectBt() {
        // 连接异常、连接超时或已断开时重新连接
        if (measureDevice != null && (measureDevice.getmConnectionState() == 8003 ||
                measureDevice.getmConnectionState() == 8000 ||
                measureDevice.getmConnectionState() == 3002)) {
            startConnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (data != null) {
                handleSwitchDeviceIntent(data);
            }
        } else if (requestCode == 18) {
            handleNewDeviceIntent(data);
        } else if (requestCode == 19 && data != null) {
            Resident resident = data.getParcelableExtra("resident");
            // The picked resident is converted to the pick_index Resident type that
            // presenter.loadResident accepts.
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    /**
     * Arguments are read first, so measureDevice, healthResident and bluetoothManager are set
     * before anything uses them. Then the receiver is registered; onDestroyView unregisters it.
     */
    @Override
    protected void onCreateViewInit(View rootView) {
        initFromArguments();

        IntentFilter deviceFilter = new IntentFilter();
        deviceFilter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, deviceFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, deviceFilter);
        }
    }

    /**
     * Disconnects the active device, unregisters the receiver registered in onCreateViewInit, and
     * detaches the presenter. It also sets isDestroyed, so a device list arriving late is ignored.
     */
    @Override
    public void onDestroyView() {
        if (measureDevice != null && bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        mActivity.unregisterReceiver(deviceAddReceiver);
        presenter.onDestroyView();
        isDestroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Without a device, the screen closes at once. Otherwise, a measurement in progress or
     * finished, a connection in progress or made, or a stored reading each bring up a confirm
     * dialog, with the message chosen in that order. Confirming, or having none of those,
     * disconnects the device and closes the screen.
     */
    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }

        if (dialogWindow != null && dialogWindow.isShowing()) {
            dialogWindow.dismiss();
        }

        boolean hasDialog = false;
        String dialogTV = null;

        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()) {
            hasDialog = true;
            if (measureDevice.isMeasuring()) {
                dialogTV = getString(R.string.device_measuring_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                dialogTV = getString(R.string.device_measure_result_back_tips);
            }

        } else if (measureDevice.isConnectting() || measureDevice.isConnected()) {
            hasDialog = true;
            if (measureDevice.isConnectting()) {
                dialogTV = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                dialogTV = getString(R.string.device_measure_back_connected_tips);
            }
        } else if (bodyTemp != null) {
            hasDialog = true;
            dialogTV = getString(R.string.device_measure_result_back_tips);
        }
        if (hasDialog) {
            DialogUtil.showTitledConfirmDialog(mActivity, dialogTV,
                    (dialog, which) -> {
                        // 断开当前连接设备
                        bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                        mActivity.finish();
                    });
        } else {
            // 断开当前连接设备
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
            mActivity.finish();
        }

    }

    /**
     * Creates the presenter and asks for the saved thermometer devices; the answer arrives in
     * showBluetoothDevices. It also puts the history child fragment in place. History loads now
     * only if the arguments supplied a resident.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter(HealthIndex.THERMOMETER.getFlag(), SupportDeviceFactory.HTD_THERMOMETER);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.THERMOMETER.getFlag(), SupportDeviceFactory.HTD_THERMOMETER);

        dataFragment = new ThermometerDataFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.thermometer_container, dataFragment)
                .commit();
        if (healthResident != null) {
            dataFragment.setHealthRecordId(healthResident.healthRecordId);
            dataFragment.loadData();
        }
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        // Drops late presenter results after the view has been destroyed or detached, because
        // checkDeviceList touches views and the toolbar.
        if (isDestroyed || !isAdded()) {
            return;
        }
        deviceList = devices;
        checkDeviceList();
    }

    /**
     * Both parameters are ignored. With a reading present, it is returned to the caller under
     * "measureResult" with RESULT_OK. If the device is still measuring, the user confirms first
     * and the measurement is stopped.
     */
    @Override
    public void onMeasureResult(boolean isSuccess, Object errorData) {
        if (bodyTemp != null){
            Intent data = new Intent();
            data.putExtra("measureResult", bodyTemp);

            if (measureDevice.isMeasuring()) {
                String dialogTV = getString(R.string.device_measuring_finish_tips);
                DialogUtil.showTitledConfirmDialog(mActivity, dialogTV,
                        (dialog, which) -> {
                            // 停止测量
                            bluetoothManager.stopMeasure(measureDevice.getmMacAddress());
                            mActivity.setResult(Activity.RESULT_OK, data);
                            mActivity.finish();
                        });
            } else {
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        }
    }

    /**
     * Opens the resident picker. Its result comes back through onActivityResult with request code
     * 19.
     */
    @OnClick(2131298798)
    protected void selectResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * Start mode: on a live link, the screen switches to the measuring background and animation
     * and starts a measurement; otherwise it only reconnects. Finish mode: a running measurement
     * needs confirmation to stop, then uploads if a reading and a resident exist. A missing
     * reading or resident brings up a popup that either picks a resident or closes the screen.
     * Otherwise the reading is linked to the resident and uploaded.
     */
    @OnClick(2131297932)
    protected void startOrFinishMeasure() {
        if (TextUtils.equals(measureBtn.getText(), getString(R.string.device_measure_start))) {
            if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
                circleProgressView.setVisibility(View.GONE);
                measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
                startMeasureAnimation();
                bluetoothManager.startMeasure(measureDevice.getmMacAddress());
            } else {
                bluetoothManager.connect(measureDevice.getmMacAddress(), connCallback);
            }
        } else if (TextUtils.equals(measureBtn.getText(), getString(R.string.device_measure_finished))) {
            if (measureDevice.isMeasuring()) {
                String dialogTV = getString(R.string.device_measuring_finish_tips);
                DialogUtil.showTitledConfirmDialog(mActivity, dialogTV,
                        (dialog, which) -> {
                            bluetoothManager.stopMeasure(measureDevice.getmMacAddress());
                            if (bodyTemp != null && healthResident != null) {
                                bodyTemp.setHealthRecordId(healthResident.healthRecordId);
                                uploadMeasureResult();
                            }
                        });
            } else if (bodyTemp == null || healthResident == null) {
                DialogUtil.showCustomButtonPopup(measureBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident), mActivity.getResources().getString(R.string.device_select_resident_ok), mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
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
                bodyTemp.setHealthRecordId(healthResident.healthRecordId);
                uploadMeasureResult();
            }
        }
    }

    /**
     * Bands use a strict lower bound and inclusive upper bounds: below 36, 36 to 37, up to 37.7,
     * up to 38.7, up to 39.7, and above. For example, 37.0 counts as normal, while 37.5 falls in
     * the third band.
     */
    protected void showTemperatureResult(float temperature) {
        underLineTV.setText(temperature + "℃");
        if (temperature < 36) {
            measureResultTv.setText("体温低");
        } else if (temperature <= 37) {
            measureResultTv.setText("体温正常");
        } else if (temperature <= 37.7) {
            measureResultTv.setText("体温低热");
        } else if (temperature <= 38.7) {
            measureResultTv.setText("体温中热");
        } else if (temperature <= 39.7) {
            measureResultTv.setText("体温高热");
        } else {
            measureResultTv.setText("体温超高热");
        }
    }

    /**
     * Uploading is the default when the arguments or the flag are missing. With the flag set to
     * false, the reading is returned straight to the calling activity through onMeasureResult.
     */
    private void uploadMeasureResult() {
        if (getArguments() == null || getArguments().getBoolean("extra_measure_to_upload", true)){
            presenter.uploadMeasureResult(bodyTemp);
        } else {
            onMeasureResult(false, false);
        }
    }

    /**
     * Replaces the current resident and refreshes the header. It re-links any existing reading to
     * the new health record and reloads the history fragment for that record.
     */
    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            healthResident = new HealthMeasureResident(resident);
            updateResidentViews();

            if (bodyTemp != null) {
                bodyTemp.setHealthRecordId(resident.healthRecordId);
            }
            if (healthResident != null) {
                dataFragment.setHealthRecordId(healthResident.healthRecordId);
                dataFragment.loadData();
            }
        }
    }

    /**
     * Loads a fresh animation on every start and gives it a linear interpolator, so it runs at
     * constant speed. stopMeasureAnimation only clears the animation on the same layout.
     */
    public void startMeasureAnimation() {
        measureAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.measuring);
        LinearInterpolator lin = new LinearInterpolator();
        measureAnimation.setInterpolator(lin);
        measureResultLayout.startAnimation(measureAnimation);
    }

    public void stopMeasureAnimation() {
        measureResultLayout.clearAnimation();
    }

    /**
     * Layout inflated by the base fragment for this screen.
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_thermometer;
    }
}
