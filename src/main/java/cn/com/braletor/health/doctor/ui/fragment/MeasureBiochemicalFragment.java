/*
 * Runs one biochemistry-analyser measurement over Bluetooth: it picks a saved device, turns
 * Bluetooth on, checks location permission and services, connects, rebuilds the device's text
 * report from chunks, parses each analyte's value and range, lists them, then uploads the result
 * through the presenter or returns it to the calling activity. Control starts in onViewCreated,
 * where the presenter loads saved devices; showBluetoothDevices then leads through
 * handleDeviceList, checkBluetoothAndInit, initBluetoothManager, checkLocationAndConnect and
 * startConnect. Library callbacks copy the connection state into the stored device and post to the
 * UI thread, where updateConnectionState shows it and passes report bytes to handleResultBytes and
 * parseResult. While the shared biochemical field is null the screen shows connection progress;
 * once it is set the finish button stays enabled.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.dalvimex.bluetooth.library.util.Util;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.adapter.MeasureBiochemicalAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生化仪
 */

public class MeasureBiochemicalFragment extends BaseFragment implements MeasureView{
    /**
     * Log tag for the error logging in the callbacks and in parseResult.
     */
    public static final String TAG = MeasureBiochemicalFragment.class.getSimpleName();

    @BindView(R.id.mtoolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;
    /**
     * Shows the current connection stage, or the progress number in state 4001; it is hidden once
     * a report arrives.
     */
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;
    /**
     * Radar animation that runs while a connection is attempted; it is stopped on success,
     * timeout, abnormal drop, disconnect and running error.
     */
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    /**
     * Enabled only after parseResult has produced a result; in every pre-result state it is
     * explicitly disabled.
     */
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;
    /**
     * Status tip under the connection text; tapping it calls connectBt, which retries only after a
     * timeout, an abnormal drop or a disconnect.
     */
    @BindView(R.id.textView_BloodPressureTips)
    TextView bluetoothStatusTv;
    @BindView(R.id.measure_historylist)
    ListView measureListView;
    @BindView(R.id.measure_btn_title_change_device)
    TextView measureChangeDeviceTv;
    @BindView(R.id.empty_result)
    TextView emptyResultTv;
    @BindView(R.id.tv_measure_datetime)
    TextView measureTimeTv;
    @BindView(R.id.gender_tv)
    TextView genderTv;

    /**
     * Kept so the add-device popup from handleDeviceList can be dismissed when a device arrives or
     * when the user goes back.
     */
    private PopupWindow popupWindow;
    /**
     * The device being measured; callbacks copy the library's connection state into it, and the
     * back and switch dialogs choose their message from it.
     */
    private SnailBTMeasureDevice device;
    /**
     * The person being measured; null until it comes from the arguments or the picker, and
     * measureFinishClicked refuses to finish without it.
     */
    private HealthMeasureResident resident;
    /**
     * Obtained in initArguments and configured in initBluetoothManager; every connect, disconnect,
     * notify and stop call goes through it by MAC address.
     */
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;
    private MeasureBiochemicalAdapter adapter;
    private MeasurePresenter presenter;
    /**
     * Null until a report has been parsed; its nullness decides which branch of
     * updateConnectionState runs and whether finishing is allowed.
     */
    private Biochemical biochemical;
    /**
     * Set when parsing ends, and stamped into the result as its test time in measureFinishClicked.
     */
    private Date measureTime;
    /**
     * Holds the report text across notification chunks; it stays null until the first chunk that
     * starts with the start block.
     */
    private StringBuffer resultBuffer;
    /**
     * True once the end block has been seen; while true, further chunks are not appended.
     */
    private boolean resultComplete;
    /**
     * Backing list for the result adapter: one header row followed by the parsed indexes, rebuilt
     * on every parse.
     */
    private List<HMRBase.SubHealthIndex> subHealthIndexes = new ArrayList<>();
    /**
     * Set in onDestroyView; callbacks and showBluetoothDevices check it so they do no view work
     * after the view is gone.
     */
    private boolean destroyed;
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    /**
     * Saved devices from the presenter; recordMeasureDevice also adds the connected device when
     * the list does not already contain it.
     */
    private List<SnailBTMeasureDevice> devices = new ArrayList<>();
    /**
     * Number of successful connections; while it is zero, handleDeviceList auto-selects the first
     * saved device, and after that it leaves the current device alone.
     */
    private int measureCount;

    /**
     * Connection callbacks from the Bluetooth library. Each one does nothing after destroy and
     * moves view updates onto the UI thread with runOnUiThread.
     */
    SnailBTConnCallback<SnailBTDevice> connectCallback = new SnailBTConnCallback<SnailBTDevice>() {

        @Override
        public void onConnectException(SnailBTDevice device, final int errorCode) {
            super.onConnectException(device, errorCode);
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                MeasureBiochemicalFragment.this.device.setmConnectionState(8003);
                updateConnectionState(device.getmConnectionState(), device, 0, null);
            });
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onConnectionChanged(SnailBTDevice device) {
            // Skips the update after the view is destroyed, so the lambda never touches unbound
            // views.
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                // Copies the library's state into the stored device so that onPressGoBack,
                // changeMeasureDevice and connectBt see the current state.
                MeasureBiochemicalFragment.this.device.setmConnectionState(device.getmConnectionState());
                updateConnectionState(device.getmConnectionState(), device, 0, null);
            });
        }

        @Override
        public void onResultReceived(SnailBTDevice device, byte[] times) {
            super.onResultReceived(device, times);
            if (destroyed) return;

            if (times != null) {
                MeasureBiochemicalFragment.this.device.setmConnectionState(4003);
                mActivity.runOnUiThread(() -> updateConnectionState(4003, null, 0, times));
            }
        }

        @Override
        public void onResultReceived(SnailBTDevice device, String result) {
            // The analyser's report comes as the text its driver decoded from GBK.
            onResultReceived(device, result == null ? null : result.getBytes(java.nio.charset.Charset.forName("gbk")));
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                rippleView.stop();
                MeasureBiochemicalFragment.this.device.setmConnectionState(4004);
                updateConnectionState(4004, null, 0, null);
            });
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (destroyed) return;
            mActivity.runOnUiThread(() -> {
                MeasureBiochemicalFragment.this.device.setmConnectionState(4002);
                updateConnectionState(4002, null, 0, null);
            });
        }
    };

    /**
     * Passed to startNotify when state 3001 arrives; report data reaches this fragment through
     * connectCallback.onResultReceived, not through this callback.
     */
    private SnailBTNotifyCallback<SnailBTDevice> notifyCallback = new SnailBTNotifyCallback<SnailBTDevice>() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onChanged(SnailBTDevice device, BluetoothGattCharacteristic characteristic) {
            characteristic.getUuid();
        }

        @Override
        public void onReady(SnailBTDevice device) {
            // Only logs that notifications are ready; the screen is not updated here.
            Timber.e(TAG, "onReady: ");

        }

        @Override
        public void onNotifySuccess(BluetoothGatt gatt) {

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {

        }


    };

    @Override
    protected int getLayoutResID() {
        // Layout inflated by the base fragment for this screen.
        return R.layout.fragment_measure_biochemical;
    }

    @Override
    protected void onCreateViewInit(View view) {
        initToolbar();
        initArguments();

        // 注册设备添加与蓝牙状态广播
        IntentFilter intentFilter = new IntentFilter();
        // A custom action this app broadcasts; deviceReceiver routes it to onNewDeviceIntent or
        // onSwitchDeviceIntent.
        intentFilter.addAction("ADD_NEW_DEVICE");
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceReceiver, intentFilter);
        }
    }

    /**
     * 记录测量的设备【使用的设备】
     */
    private void recordMeasureDevice() {
        // Runs on every 3001, reconnects included; after the first, handleDeviceList no longer
        // replaces the current device.
        measureCount++;
        // The usage time is stamped before the presenter saves the device.
        device.setUsedTime(new Date());
        presenter.saveUsedDevice(device);

        // Uses the device's equals, so the same device object is not listed twice.
        if (!devices.contains(device)) {
            devices.add(device);
        }

    }

    /**
     * 检查定位权限 并 请求定位权限
     */
    private void checkLocationAndConnect() {
        // Connects only when location permission is granted, and from Android M also only when
        // location services are on. A connection already in progress is left alone so connect is
        // not called twice.
        mActivity.checkAndRequestPermissions((allPermissionGranted, deniedPermissions) -> {
                    if (allPermissionGranted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (SnailBTDeviceControl.checkGPSIsOpen(mActivity)) {
                                if (!device.isConnectting()) {
                                    startConnect();
                                }
                            } else {
                                // Location is off: the negative button finishes the activity, and
                                // the positive button opens the system location settings with
                                // request code 15.
                                DialogUtil.showLocationPermissionDialog(mActivity, getString(R.string.device_open_location_title),
                                        (dialog1, which) -> mActivity.finish()

                                        , (dialog1, which) -> {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            mActivity.startActivityForResult(intent, 15);
                                        });
                            }
                        } else {
                            if (!device.isConnectting()) {
                                startConnect();
                            }
                        }
                    } else {
                        // Permission denied: a rationale dialog is shown with a single cancel
                        // button ("取消") and no connect is made.
                        DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION,
                                "取消", null, null);
                    }
                }
                , Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Finishes the activity with a toast when the phone has no Bluetooth. If Bluetooth is off it
     * tries to turn it on, waits 500 ms so the adapter can come up, then initialises; if
     * openBluetooth returns false, nothing more happens.
     */
    private void checkBluetoothAndInit() {
        if (deviceControl.isBlueToothSupported()) {

            if (!deviceControl.isBluetoothOpened()) {
                boolean open = deviceControl.openBluetooth();
                if (open) {
                    new Handler().postDelayed(this::initBluetoothManager, 500);
                }

            } else {
                initBluetoothManager();
            }


        } else {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
        }
    }

    private void initBluetoothManager() {
        // Configures the manager with the biochemical-analyser option before any connect, then
        // goes on to the permission and location checks.
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTWNXBiochemicalOption();
        bluetoothManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    private void initArguments() {
        // Toolbar colour as a hex RGB string; back navigation goes through onPressGoBack so its
        // dialogs are shown.
        mToolBar.setBackgroundColor(Color.parseColor("#5092f8"));
        mToolBar.setNavigationOnClickListener(v -> MeasureBiochemicalFragment.this.onPressGoBack());
        // The progress value is shown with two decimals, so 3.14159 displays as "3.14".
        circleProgressView.setFormat("%1$.2f");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both values may be absent; a null device is later replaced from the saved list, and
            // a null resident shows the select-resident button.
            device = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            resident = (HealthMeasureResident) bundle.getSerializable("resident");
            showResidentInfo();
        }
        // The manager is fetched here, before initBluetoothManager calls init on it and before any
        // connect.
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);
    }

    @SuppressLint("StringFormatMatches")
    private void showResidentInfo() {
        selectResidentBtn.setVisibility(resident == null ? View.VISIBLE : View.GONE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);

        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui),
                    BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadAvatar(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    private void initToolbar() {
        // The menu is attached both as the activity's action bar menu and by inflating it onto the
        // toolbar directly.
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);
        mToolBar.inflateMenu(R.menu.menu_guide);

        // On API 21 and later the toolbar gets 12 dp of top padding, converted to pixels, while
        // the title's 25 top margin is passed as raw pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolBar.setPadding(0, Tools.dp2px(mActivity, 12.0F), 0, 0);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(0, 25, 0, 0);
            toolbarTitle.setLayoutParams(layoutParam);
        }
    }


    /**
     * Maps a connection-state code to the screen. Before a result it shows full connection
     * messages and keeps finishing disabled. After a result it enables finishing and mostly hides
     * the connection text, so a later disconnect does not cover the results. Every caller passes 0
     * for connectionNo; resultBytes is only non-null for 4003, and device is only needed by 3001.
     */
    private void updateConnectionState(int connectionState, SnailBTDevice device, int connectionNo, byte[] resultBytes) {
        if (biochemical == null) {
            connectingTv.setVisibility(View.VISIBLE);
            switch (connectionState) {
                case 8000://连接超时
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color
                            .yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                case 8003://异常掉线
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color
                            .yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                case 3000://连接同步中
                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.gray_middle));
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_bloodglucose_tips));

                    measureFinishBtn.setEnabled(false);
                    break;
                case 3001://连接成功
                    // Notifications are enabled on the library's device object, which reaches here
                    // only through onConnectionChanged or onConnectException.
                    bluetoothManager.startNotify(device, notifyCallback);

                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.blue_light));
                    connectingTv.setText(getString(R.string.device_measure_please_measure));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));


                    measureFinishBtn.setEnabled(false);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    emptyResultTv.setVisibility(View.VISIBLE);
                    // A connection counts as using the device, so it is saved with the current
                    // time.
                    recordMeasureDevice();
                    break;
                case 4004://运行异常 -- 用户操作错误
                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    measureFinishBtn.setEnabled(false);

                    break;
                case 4003://获取结果
                    connectingTv.setVisibility(View.GONE);
                    // The time shown is the chunk's arrival time; parseResult overwrites it with
                    // the parse time.
                    measureTimeTv.setText(CalendarUtil.formatDateTime(new Date()));

                    // The chunk is appended to the report, and the report is parsed once its end
                    // block is seen.
                    handleResultBytes(resultBytes);
                    break;
                case 3002://断开连接
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    measureFinishBtn.setEnabled(false);
                    break;
                case 4001://百分比更新
                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.green_blue));
                    connectingTv.setText(String.valueOf(connectionNo));
                    measureFinishBtn.setEnabled(false);
                    break;
                default://其他
                    break;
            }

        } else {
            // Once a result exists, finishing stays possible whatever the connection does next.
            measureFinishBtn.setEnabled(true);
            switch (connectionState) {
                case 8000:  //连接超时
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
                    break;
                case 8003:    //异常掉线
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
                    break;
                case 3000:   //连接同步中
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 3001:    //连接成功
                    // Even with a result on screen, a reconnect restarts notifications so a new
                    // report can replace the old one.
                    bluetoothManager.startNotify(device, notifyCallback);
                    connectingTv.setVisibility(View.GONE);

                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);

                    // Counted like a first connection, so the device's usage time is saved again.
                    recordMeasureDevice();
                    break;
                case 4004://运行异常 -- 用户操作错误
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 4002://运行停止 -- 连接成功，没有动作
                    connectingTv.setVisibility(View.GONE);
                    break;
                case 4003://获取结果
                    connectingTv.setVisibility(View.GONE);

                    measureTimeTv.setText(CalendarUtil.formatDateTime(new Date()));
                    handleResultBytes(resultBytes);
                    break;
                case 3002://断开连接
                    connectingTv.setVisibility(View.GONE);

                    bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
                    break;
                case 4001://百分比更新
                    connectingTv.setTextColor(mActivity.getResources().getColor
                            (R.color.green_blue));
                    connectingTv.setVisibility(View.VISIBLE);
                    connectingTv.setText(String.valueOf(connectionNo));
                    break;
                default://其他
                    break;
            }
        }

    }

    /**
     * 处理设备列表
     */
    private void handleDeviceList() {
        if (devices == null || devices.size() == 0) {
            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity,
                    mActivity.getResources().getString(R.string.device_add_message_bio),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow pw) {
                            MeasureBiochemicalFragment.this.popupWindow = pw;
                            SelectMeasureDeviceActivity.startForResult(null,
                                    MeasureBiochemicalFragment.this, true, true, HealthIndex.BIOCHEMICAL,
                                    SupportDeviceFactory.WEINAXIN_BIOCHEMICAL);
                        }
                    });
        } else {
            //第一次开始测量
            if (measureCount == 0) {
                //选择列表中的第一个设备
                device = devices.get(0);

                //设置标题
                toolbarTitle.setText(device.getDeviceShowName());
                // Leads through Bluetooth enabling, manager init and the permission check to
                // startConnect.
                checkBluetoothAndInit();
            }
        }
    }

    //开始连接
    private void startConnect() {
        // The radar runs until a later state such as success, timeout, drop, disconnect or running
        // error stops it.
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();

        // 已连接时先断开再重新连接
        if (bluetoothManager.isConnectBT(device.getmMacAddress())) {
            bluetoothManager.disconnnect(device.getmMacAddress());
        }
        // The outcome arrives asynchronously through connectCallback as a connection-state change
        // or an exception.
        bluetoothManager.connect(device.getmMacAddress(), connectCallback);
    }

    /**
     * 解析测量结果
     */
    private void parseResult() {
        // Parsing runs on the io scheduler and the display update on the main thread. The new
        // Biochemical is assigned on the main thread once parsing ends, which makes
        // updateConnectionState take its "has result" branch from then on. Each parse replaces
        // any earlier result.
        SnailBTMeasureDevice measureDevice = device;
        String text = resultBuffer.toString();
        // defer delays the parsing until subscription, so it runs on the io scheduler and not on
        // the calling UI thread.
        Observable.defer(() -> {
            Biochemical biochemical = new Biochemical();
            if (measureDevice != null) {
                biochemical.setTestDevId(measureDevice.getmMacAddress());
            }

            String result = text;
            // Turns '|' into a space so both separators split alike. For the tokens ALT, 35.2,
            // U/L, 0-40, the value 35.2 is read at i+1 and the range 0-40 at i+3, and i+2 is
            // skipped.
            result = result.replace("|", " ");
            // Splitting on a single space turns doubled spaces into empty tokens, which shift the
            // value and range positions.
            String[] resultArray = result.split(" ");
            for (int i = 0; i < resultArray.length; i++) {
                // Labels are matched exactly and case-sensitively; if a label appears twice, the
                // later value wins. A non-numeric value, or a label within three tokens of the
                // end, throws, and the error handler then only logs it.
                if (resultArray[i].equals("ALT")) {
                    biochemical.setAlt(Float.valueOf(resultArray[i + 1]));
                    biochemical.setAltRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("AST")) {
                    biochemical.setAst(Float.valueOf(resultArray[i + 1]));
                    biochemical.setAstRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("TBIL")) {
                    biochemical.setTbil(Float.valueOf(resultArray[i + 1]));
                    biochemical.setTbilRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("DBIL")) {
                    biochemical.setDbil(Float.valueOf(resultArray[i + 1]));
                    biochemical.setDbilRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("IBIL")) {
                    biochemical.setIbil(Float.valueOf(resultArray[i + 1]));
                    biochemical.setIbilRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("TP")) {
                    biochemical.setTp(Float.valueOf(resultArray[i + 1]));
                    biochemical.setTpRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("ALB")) {
                    biochemical.setAlb(Float.valueOf(resultArray[i + 1]));
                    biochemical.setAlbRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("GLO")) {
                    biochemical.setGlo(Float.valueOf(resultArray[i + 1]));
                    biochemical.setGloRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("A/G")) {
                    biochemical.setAg(Float.valueOf(resultArray[i + 1]));
                    biochemical.setAgRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("UREA")) {
                    biochemical.setUrea(Float.valueOf(resultArray[i + 1]));
                    biochemical.setUreaRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("CRE")) {
                    biochemical.setCre(Float.valueOf(resultArray[i + 1]));
                    biochemical.setCreRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("UA")) {
                    biochemical.setUa(Float.valueOf(resultArray[i + 1]));
                    biochemical.setUaRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("GLU")) {
                    biochemical.setGlu(Float.valueOf(resultArray[i + 1]));
                    biochemical.setGluRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("TG")) {
                    biochemical.setTg(Float.valueOf(resultArray[i + 1]));
                    biochemical.setTgRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("CHOL")) {
                    biochemical.setChol(Float.valueOf(resultArray[i + 1]));
                    biochemical.setCholRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("HDL-C")) {
                    biochemical.setHdlc(Float.valueOf(resultArray[i + 1]));
                    biochemical.setHdlcRange(resultArray[i + 3]);
                }

                if (resultArray[i].equals("LDL-C")) {
                    biochemical.setLdlc(Float.valueOf(resultArray[i + 1]));
                    biochemical.setLdlcRange(resultArray[i + 3]);
                }
            }
            // Emits the filled result; analytes missing from the report keep whatever the
            // Biochemical class sets by default.
            return Observable.just(biochemical);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(parsed -> {
                    // Assigned on the main thread; from here on updateConnectionState takes its
                    // has-result branch.
                    biochemical = parsed;
                    List<HMRBase.SubHealthIndex> indexList = biochemical.getSubHealthIndexData(mActivity);
                    subHealthIndexes.clear();
                    // Header row holding the column titles for name, value and range; it is
                    // inserted at index 0 above the parsed rows.
                    HMRBase.SubHealthIndex subHealthIndex = new HMRBase.SubHealthIndex
                            (getString(R.string.device_measure_result_name),
                                    getString(R.string.device_measure_result_value),
                                    getString(R.string.device_measure_result_range));
                    subHealthIndexes.add(0, subHealthIndex);
                    subHealthIndexes.addAll(indexList);
                    // Creates the adapter on the first result and afterwards just resets its
                    // items.
                    refreshAdapter();

                    measureTime = new Date();
                    measureTimeTv.setText(CalendarUtil.formatDateTime(measureTime));

                    measureFinishBtn.setEnabled(true);
                    emptyResultTv.setVisibility(View.GONE);
                }, throwable -> Timber.e(TAG, "parseResult: " + throwable));
    }

    /**
     * Reassembles one result report from notification chunks. A chunk that starts with the start
     * block <SB> (hex 0B) opens a fresh buffer and clears the complete flag. Chunks are appended
     * only while the report is incomplete. A chunk that ends with the end block <EB><CR> (hex 1C0D)
     * marks it complete, and one chunk can do both. After completion, later chunks are not
     * appended until the next <SB> chunk.
     */
    private void handleResultBytes(byte[] bytes) {
        try {
            // The text is decoded from GBK, while the framing checks below use the hex form of the
            // same bytes.
            String result = new String(bytes, "gbk");
            StringBuilder sb = Util.byte2hex(bytes);
            if (sb.toString().startsWith("0B")) {
                resultComplete = false;
                resultBuffer = new StringBuffer();
            }
            // Chunks that arrive before any start block have nowhere to go and are dropped.
            if (resultBuffer == null) {
                return;
            }
            if (!resultComplete) {
                resultBuffer.append(result);
            }

            // One chunk can both start and end a report, so this check runs after the append.
            if(sb.toString().endsWith("1C0D")) {
                resultComplete = true;
            }
            // Because the flag stays set, each later chunk before the next start block triggers
            // another parse of the same text.
            if(resultComplete) {
                parseResult();
            }
        } catch (UnsupportedEncodingException e) {
            // A missing GBK charset only prints the stack trace, and the chunk is lost.
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // The adapter is given this same list object, which parseResult clears and refills.
        if (adapter == null) {
            adapter = new MeasureBiochemicalAdapter(mActivity, subHealthIndexes);
            measureListView.setAdapter(adapter);
        } else {
            adapter.setItems(subHealthIndexes);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startConnect();
            } else {
                Toast.makeText(mActivity, "蓝牙没有打开", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17 && intent != null) {
            onSwitchDeviceIntent(intent);
        } else if (requestCode == 18 && intent != null) {
            onNewDeviceIntent(intent);
        } else if (requestCode == 19 && intent != null) {
            Resident resident = intent.getParcelableExtra("resident");
            // The picked resident is wrapped in the pick_index Resident type and handed to the
            // presenter to load.
            presenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        }
    }

    /**
     * Used when no device is set yet: dismisses the add-device popup if it is showing, then runs
     * the full Bluetooth and permission path for the new device.
     */
    private void onNewDeviceIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice)
                    bundle.getSerializable("measureDevice");
            if (measureDevice != null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                device = measureDevice;
                toolbarTitle.setText(device.getDeviceShowName());

                checkBluetoothAndInit();

            }

        }
    }

    /**
     * Used once a device exists: it goes straight to startConnect, so the Bluetooth-enable and
     * permission checks are not repeated.
     */
    private void onSwitchDeviceIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice)
                    bundle.getSerializable("measureDevice");
            if (measureDevice != null) {
                device = measureDevice;
                toolbarTitle.setText(device.getDeviceShowName());
                startConnect();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide, menu);
        super.onCreateOptionsMenu(menu, inflater);

        menu.add("视频教程")
                .setShowAsActionFlags(0).setOnMenuItemClickListener(menuItem -> {
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 19);
            }
            return true;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The guide item opens the device guide screen with this analyser's device code in the
        // bundle.
        if (item.getItemId() == R.id.action_guid) {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceIndexCode",
                    SupportDeviceFactory.WEINAXIN_BIOCHEMICAL.getCode());
            ActivityNavigator.navigate(mActivity, DeviceGuideActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // 退出时断开蓝牙连接
        if (device != null && bluetoothManager.isConnectBT(device.getmMacAddress())) {
            bluetoothManager.disconnnect(device.getmMacAddress());
        }
        mActivity.unregisterReceiver(deviceReceiver);
        presenter.onDestroyView();
        // Callbacks check this flag before posting view work, so work that arrives from now on is
        // skipped.
        destroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onPressGoBack();

        if (device == null) {
            mActivity.finish();
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        String message = null;
        boolean needDialog = false;
        if (device.isMeasuring() || device.isMeasureFinished()) {
            if (device.isMeasuring()) {
                message = getString(R.string.device_measuring_back_tips);
            } else if (device.isMeasureFinished()) {
                message = getString(R.string.device_measure_result_back_tips);
            }
            needDialog = true;
        } else if (device.isConnectting() || device.isConnected()) {

            if (device.isConnectting()) {
                message = getString(R.string.device_measure_back_connecting_tips);
            } else if (device.isConnected()) {
                message = getString(R.string.device_measure_back_connected_tips);
            }
            needDialog = true;
        } else if (biochemical != null) {
            message = getString(R.string.device_measure_result_back_tips);
            needDialog = true;
        }
        if (needDialog) {
            DialogUtil.showTitledConfirmDialog(mActivity, message,
                      (dialog1, which) -> {
                          bluetoothManager.disconnnect(device.getmMacAddress());
                          mActivity.finish();
                      });
        } else {
            bluetoothManager.disconnnect(device.getmMacAddress());
            mActivity.finish();
        }

    }

    /**
     * Only ADD_NEW_DEVICE is acted on; the bond-state and adapter-state actions are registered but
     * fall through. With no device the new one goes through the full setup, otherwise straight to
     * a reconnect.
     */
    BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("ADD_NEW_DEVICE")) {
                        if (device == null) {
                            onNewDeviceIntent(intent);
                        } else {
                            onSwitchDeviceIntent(intent);
                        }
                    }
                }
            }
        }
    };

    @OnClick(R.id.measure_btn_title_change_device)
    protected void changeMeasureDevice() {

        Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.BIOCHEMICAL.getFlag());
        bundle.putBoolean("isSwitchDevice", true);

        if (device.isMeasuring() || device.isMeasureFinished() || device.isConnectting() || device.isConnected()) {
            String message = null;
            if (device.isMeasuring()) {
                message = getString(R.string.device_measuring_switch_tips);
            } else if (device.isMeasureFinished()) {
                message = getString(R.string.device_measure_switch_finished_tips);
            } else if (device.isConnectting()) {
                message = getString(R.string.device_measure_switch_connecting_tips);
            } else if (device.isConnected()) {
                message = getString(R.string.device_measure_switch_connected_tips);
            }

            DialogUtil.showTitledConfirmDialog(mActivity, message,
                      (dialog1, which) -> {
                          bluetoothManager.disconnnect(device.getmMacAddress());
                          SelectMeasureDeviceActivity.startForResult(null,
                                  MeasureBiochemicalFragment.this, true, devices.size() == 1 &&
                                          TextUtils.equals(devices.get(0).getmMacAddress(), device.getmMacAddress()), HealthIndex.BIOCHEMICAL,
                                  SupportDeviceFactory.WEINAXIN_BIOCHEMICAL);
                      });
        } else {
            SelectMeasureDeviceActivity.startForResult(null,
                    MeasureBiochemicalFragment.this, true, devices.size() == 1 && TextUtils.equals(devices
                            .get(0).getmMacAddress(), device.getmMacAddress()), HealthIndex.BIOCHEMICAL, SupportDeviceFactory
                            .WEINAXIN_BIOCHEMICAL);
        }
    }

    @OnClick(R.id.textView_BloodPressureTips)
    protected void connectBt() {
        if (device.getmConnectionState() == 8003 ||
                device.getmConnectionState() == 8000 ||
                device.getmConnectionState() == 3002) {
            bluetoothManager.connect(device.getmMacAddress(), connectCallback);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.start();
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {

        if (biochemical == null || resident == null) {
            DialogUtil.showCustomButtonPopup(measureResultLayout, mActivity,
                    mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            MeasureBiochemicalFragment.this.mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow pw) {
                            MeasureBiochemicalFragment.this.selectResident();
                        }
                    });
            return;
        }
        biochemical.setTestTime(measureTime);
        biochemical.setHealthRecordId(resident.healthRecordId);

        boolean upload = true;
        if (getArguments() != null) {
            upload = getArguments().getBoolean("extra_measure_to_upload", true);
        }

        if (upload) {
            presenter.uploadMeasureResult(biochemical);
        } else {
            onMeasureResult(false, false);
        }
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        Bundle bundle = new Bundle();
        PickResidentActivity.launch(null, this, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter(HealthIndex.BIOCHEMICAL
                .getFlag(), SupportDeviceFactory.WEINAXIN_BIOCHEMICAL);
        presenter.addView(this);

        presenter.loadMeasureDevices(HealthIndex.BIOCHEMICAL.getFlag(), SupportDeviceFactory
                .WEINAXIN_BIOCHEMICAL);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            showResidentInfo();

            if (biochemical != null) {
                biochemical.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (destroyed) return;
        if (devices != null) {
            this.devices = devices;
            handleDeviceList();
        }
    }

    @Override
    public void onMeasureResult(boolean uploaded, Object response) {
        Intent intent = new Intent();
        intent.putExtra("measureResult", biochemical);

        if (device.isMeasuring()) {
            String message = getString(R.string.device_measuring_finish_tips);
            DialogUtil.showTitledConfirmDialog(mActivity, message,
                      (dialog1, which) -> {

                          bluetoothManager.stopMeasure(device.getmMacAddress());

                          mActivity.setResult(Activity.RESULT_OK, intent);
                          mActivity.finish();
                      });
        } else {
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

}
