/*
 * Runs one blood-pressure measuring screen. It chooses a Bluetooth device from the fragment
 * arguments, the presenter's saved list, an ADD_NEW_DEVICE broadcast or an activity result, then
 * checks Bluetooth support, power-on and location permission before connecting through the shared
 * Bluetooth manager. Connection and measuring events arrive in connectCallback, which stores a
 * state code on measureDevice and passes it to updateMeasureState. For a 4003 event the raw bytes
 * go to parseMeasureResult, which turns them into a BloodPressure. The buttons act on their
 * current label, so the labels set in updateMeasureState decide what the next click does, and a
 * finished result is either uploaded through MeasurePresenter or returned to the calling activity.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.annotation.SuppressLint;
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
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTMBBBloodPressureOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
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
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 设备测量界面
 */
public class MeasureBloodPressureFragment extends BaseFragment
        implements MeasureView {
    /**
     * Log tag used by the Timber calls in notifyCallback.
     */
    public static final String TAG = MeasureBloodPressureFragment.class
            .getSimpleName();

    /**
     * Set by startMeasuringAnimation on measureResultLayout; clearResultAnimation cancels it
     * through that layout.
     */
    private Animation measureAnimation;
    /**
     * Obtained in initData and configured in initBluetoothManager. Every connect, measure, notify
     * and disconnect call goes through it, keyed by measureDevice's MAC address.
     */
    private SnailBTBaseManager<SnailBTDevice> bluetoothManager;
    /**
     * Used only by checkBluetoothAndInit, for the support and power-on checks.
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    /**
     * Replaced by the presenter's list in showBluetoothDevices, and extended by recordMeasurement
     * with devices it does not already hold; onDeviceListReceived picks its first entry.
     */
    private List<SnailBTMeasureDevice> deviceList = new ArrayList<>();
    // 当前正在测量的设备
    private SnailBTMeasureDevice measureDevice;
    /**
     * Resident the result belongs to, set from the arguments or by showResident. It stays null
     * until one is chosen, and startOrFinishMeasure uploads only when it is set.
     */
    private HealthMeasureResident resident;
    // 当前测量的设备已测次数
    private int measureCount;
    // 是否停止测量
    private boolean stopRequested;
    /**
     * Null until parseMeasureResult succeeds once. updateMeasureState chooses its layout branch by
     * this field, and onPressGoBack, startOrFinishMeasure and onMeasureResult also read it.
     */
    private BloodPressure bloodPressure;
    /**
     * Time of the latest parsed result; shown in measureTimeTv and stamped on the device by
     * recordMeasurement.
     */
    private Date measureTime;
    /**
     * Set in onDestroyView. Every connectCallback method returns early once it is true, and
     * showBluetoothDevices ignores lists that arrive after that.
     */
    private boolean viewDestroyed;
    /**
     * Created in onViewCreated. It loads saved devices, saves used devices, loads residents and
     * uploads results, and this class receives its replies through the MeasureView methods it
     * overrides.
     */
    private MeasurePresenter presenter;
    // 临时弹出层
    private static PopupWindow pendingPopup;

    @BindView(R.id.mtoolbar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;
    @BindView(R.id.underLineTV)
    UnderLineTextView underLineTV;
    /**
     * Shows connection status text, and during measuring the running pressure value passed to
     * onRunning.
     */
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.measureDataLayout)
    LinearLayout measureDataLayout;
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;
    @BindView(R.id.measureAgainBtn)
    Button measureAgainBtn;
    @BindView(R.id.connnectRipeView)
    RadarView rippleView;
    @BindView(R.id.lowPower)
    TextView lowPowerTips;
    @BindView(R.id.measureChangeTv)
    TextView measureChangeDeviceTv;
    @BindView(R.id.systolicPressure)
    TextView systolicPressureTv;
    @BindView(R.id.diastolicPressure)
    TextView diastolicPressureTv;
    @BindView(R.id.bloodPressureDiff)
    TextView bloodPressureDiffTv;
    @BindView(R.id.pulse)
    TextView pulseTv;

    @BindView(R.id.measureTime)
    TextView measureTimeTv;

    @BindView(R.id.btStatus)
    TextView bluetoothStatusTv;
    @BindView(R.id.measureBtn)
    Button measureBtn;
    @BindView(R.id.genderTv)
    TextView genderTv;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_blood_pressure;
    }

    /**
     * initData reads the device and resident from the arguments and obtains the Bluetooth manager
     * before the receiver is registered. The registration here is paired with the unregister in
     * onDestroyView.
     */
    @Override
    protected void onCreateViewInit(View view) {
        setupToolbar();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        // The only action handled; onReceive compares against the same string.
        intentFilter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, intentFilter);
        }
    }

    /**
     * The presenter is built for the blood-pressure index and this one device type, registers this
     * view, then loads saved devices. The list comes back in showBluetoothDevices, which can start
     * the Bluetooth path through onDeviceListReceived.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MeasurePresenter(HealthIndex.BLOOD_PRESSURE.getFlag(), SupportDeviceFactory.MAIBOBO_BLOOD_PRESSURE_BLE);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.BLOOD_PRESSURE.getFlag(), SupportDeviceFactory.MAIBOBO_BLOOD_PRESSURE_BLE);
    }

    /**
     * Disconnects the current device if it is still connected, and unregisters the receiver added
     * in onCreateViewInit. It also sets viewDestroyed, so Bluetooth callbacks that arrive later do
     * nothing.
     */
    @Override
    public void onDestroyView() {
        if (measureDevice != null && bluetoothManager
                .isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice.getmMacAddress());
        }
        mActivity.unregisterReceiver(deviceAddReceiver);
        presenter.onDestroyView();
        viewDestroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Adds an overflow item labelled 视频教程 next to the guide menu. Clicking it opens
     * AssociationModuleFragment with 19 only when judgeOfflineMode returns true, and the click is
     * consumed either way.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                .setOnMenuItemClickListener(item -> {
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment
                                .start(getContext(), 19);
                    }
                    return true;
                });
    }

    /**
     * Handles only action_guid, which opens DeviceGuideActivity with an empty bundle. The item
     * added in onCreateOptionsMenu uses its own listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_guid) {
            Bundle bundle = new Bundle();
            ActivityNavigator.startActivity(mActivity,
                    DeviceGuideActivity.class, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the toolbar the activity's action bar and turns on options-menu callbacks. On API 21
     * and up the toolbar gets a 12 dp top padding, converted by Tools.dip2px. The title's top
     * margin of 25 goes to setMargins, which takes pixels, not dp.
     */
    private void setupToolbar() {
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);
        mToolBar.inflateMenu(R.menu.menu_guide);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolBar.setPadding(0, Tools
                    .dip2px(mActivity, 12.0F), 0,
                    0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 25, 0, 0);
            toolbarTitle
                    .setLayoutParams(layoutParams);
        }
    }

    /**
     * Stops the animation started by startMeasuringAnimation.
     */
    public void clearResultAnimation() {
        measureResultLayout.clearAnimation();
    }

    /**
     * With no device chosen, the activity finishes at once. Otherwise any pending popup is
     * dismissed, and a confirm dialog appears when the device is measuring, finished, connecting
     * or connected, or when a result exists. The tip text follows the first of these that matches.
     * Confirming disconnects and finishes, and with none of these true it disconnects and finishes
     * without asking.
     */
    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }
        if (pendingPopup != null && pendingPopup.isShowing()) {
            pendingPopup.dismiss();
        }
        String content = null;
        boolean isShowConfirm = false;
        if (measureDevice.isMeasuring()
                || measureDevice.isMeasureFinished()) {
            if (measureDevice.isMeasuring()) {
                content = getString(R.string
                        .device_measuring_back_tips);
            } else if (measureDevice
                    .isMeasureFinished()) {
                content = getString(R.string
                        .device_measure_result_back_tips);
            }
            isShowConfirm = true;
        } else if (measureDevice.isConnectting()
                || measureDevice.isConnected()) {
            if (measureDevice.isConnectting()) {
                content = getString(R.string
                        .device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                content = getString(R.string
                        .device_measure_back_connected_tips);
            }
            isShowConfirm = true;
        } else if (bloodPressure != null) {
            content = getString(R.string
                    .device_measure_result_back_tips);
            isShowConfirm = true;
        }
        if (isShowConfirm) {
            DialogUtil.showTitledConfirmDialog(
                    mActivity, content, (dialog, which) -> {
                        bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                        mActivity.finish();
                    });
            return;
        }
        bluetoothManager.disconnnect(measureDevice
                .getmMacAddress());
        mActivity.finish();
    }

    /**
     * Paints the toolbar and routes its navigation click to onPressGoBack. When arguments exist,
     * measureDevice and resident are read as Serializable extras and the resident header is drawn.
     */
    private void initData() {
        mToolBar.setBackgroundColor(
                Color.parseColor("#5092f8"));
        mToolBar.setNavigationOnClickListener(view -> onPressGoBack());
        // The ring's text gets two decimals; for example 0.5 is drawn as 0.50.
        circleProgressView.setFormat("%1$.2f");
        Bundle arguments = getArguments();
        if (arguments != null) {
            measureDevice = (SnailBTMeasureDevice) arguments
                    .getSerializable("measureDevice");
            resident = (HealthMeasureResident) arguments
                    .getSerializable("resident");
            bindResidentInfo();
        }
        // Only obtained here; it is initialized later, in initBluetoothManager.
        bluetoothManager = SnailBTBaseManager.getInstance(mActivity);
    }

    /**
     * Shows either the select-resident button (no resident) or the avatar (resident present).
     * Name, avatar and gender are filled when a resident exists. Age is written only when birthDay
     * is set, so a resident without one leaves the age text as it was.
     */
    @SuppressLint("StringFormatMatches")
    private void bindResidentInfo() {
        selectResidentBtn
                .setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar
                .setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            if (resident.birthDay != null) {
                residentAgeTv.setText(String.format(
                        getString(R.string
                                .format_age_sui), BaseUser
                                .getAge(resident.birthDay)));
            }
            ImageLoadUtil
                    .loadCircleImage(residentAvatar,
                            resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Redraws the screen for a state code, with two layouts. With no parsed result yet
     * (bloodPressure null), the status text in connectingTv is the focus. Once a result exists,
     * the data panel mostly stays visible, status goes to bluetoothStatusTv, and measureBtn stays
     * enabled with the finished label. bressure is used only for 4001 and bytes only for 4003;
     * unknown codes change nothing.
     */
    private void updateMeasureState(int connectState, SnailBTDevice device,
                                    int bressure, byte[] bytes) {
        if (bloodPressure == null) {
            measureDataLayout.setVisibility(View.GONE);
            connectingTv.setVisibility(View.VISIBLE);
            switch (connectState) {
                case 3000:
                    connectingTv.setTextColor(mActivity
                            .getResources()
                            .getColor(R.color.gray_middle));
                    connectingTv.setText(getString(R
                            .string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connecting_tips));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R
                            .string.device_measure_start));
                    measureAgainBtn.setVisibility(View.GONE);
                    break;
                // The start label is set before performClick, so startOrFinishMeasure takes its
                // start branch: it starts measuring if the manager reports the MAC connected, and
                // connects again otherwise. Notifications start after that click, and then the
                // device use is recorded.
                case 3001:
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    measureBtn.setEnabled(true);
                    measureBtn
                            .setText(getString(R.string.device_measure_start));
                    measureBtn.performClick();
                    bluetoothManager
                            .startNotify(device, notifyCallback);
                    connectingTv.setTextColor(mActivity
                            .getResources().getColor(R.color.blue_light));
                    connectingTv.setText(getString(R
                            .string.device_measure_bp_measure));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connected_tips));
                    measureAgainBtn.setVisibility(View.GONE);
                    recordMeasurement();
                    break;
                // This failure branch, like 8000 below, stops the radar and disables measureBtn;
                // connectBt lets a tap on the status text retry from here.
                case 8003:
                    connectingTv.setTextColor(mActivity
                            .getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R
                            .string.device_measure_exception_connect));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connect_exception_tips));
                    measureBtn.setEnabled(false);
                    measureBtn
                            .setText(getString(R.string.device_measure_start));
                    measureAgainBtn.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                case 8000:
                    connectingTv.setTextColor(mActivity
                            .getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R
                            .string.device_measure_timeout_connect));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connect_timeout_tips));
                    measureBtn.setEnabled(false);
                    measureBtn
                            .setText(getString(R.string.device_measure_start));
                    measureAgainBtn.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    break;
                // Another state from which connectBt reconnects; measuring cannot restart from
                // measureBtn because it is disabled.
                case 3002:
                    rippleView.stop();
                    clearResultAnimation();
                    connectingTv.setTextColor(mActivity
                            .getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R
                            .string.device_measure_disconnect_connect));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_disconnect_tips));
                    measureBtn.setEnabled(false);
                    measureBtn
                            .setText(getString(R.string.device_measure_start));
                    measureAgainBtn.setVisibility(View.GONE);
                    break;
                // A running reading: the value from onRunning appears in connectingTv.
                // measureAgainBtn acts as a stop button until the user stops; after that,
                // stopRequested keeps the measure-again label on later readings.
                case 4001:
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    connectingTv.setText(String.valueOf(bressure));
                    measureBtn.setEnabled(false);
                    measureBtn.setText(getString(R.string.device_measure_finished));
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setEnabled(true);
                    if (stopRequested) {
                        measureAgainBtn
                                .setText(getString(R
                                        .string.device_measure_measure_again));
                    } else {
                        measureAgainBtn.setText(getString(R.string.device_measure_stop));
                    }
                    break;
                // Only stops the animation and relabels measureAgainBtn; the other views keep
                // their last state.
                case 4002:
                    clearResultAnimation();
                    measureAgainBtn
                            .setText(getString(R.string.device_measure_measure_again));
                    break;
                // Shows the error text and an error dialog whose callback finishes the activity.
                case 4004:
                    connectingTv.setTextColor(mActivity
                            .getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R
                            .string.device_measure_exception_measure));
                    measureBtn.setEnabled(false);
                    measureBtn
                            .setText(getString(R.string.device_measure_finished));
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setEnabled(true);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    clearResultAnimation();
                    DialogUtil
                            .showBloodPressureDataError(mActivity,
                                    () -> mActivity
                                            .finish());
                    break;
                // Switches to the data panel, then parses the bytes. Parsing runs off the main
                // thread, so the numbers appear later, and bloodPressure is still null right after
                // this call.
                case 4003:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    clearResultAnimation();
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn
                            .setEnabled(true);
                    measureAgainBtn
                            .setText(getString(R
                                    .string.device_measure_measure_again));
                    measureBtn.setEnabled(true);
                    measureBtn
                            .setText(getString(R.string.device_measure_finished));
                    parseMeasureResult(bytes);
                    break;
                default:
                    break;
            }
        } else {
            // With a result present, measureBtn is enabled as finished for every code, so its
            // click leads to upload or to resident selection.
            measureBtn.setEnabled(true);
            measureBtn
                    .setText(getString(R.string.device_measure_finished));
            switch (connectState) {
                case 3000:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    measureAgainBtn
                            .setEnabled(false);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connecting_tips));
                    break;
                // Unlike the no-result branch, this neither clicks measureBtn nor starts
                // notifications; a new measurement waits for measureAgainBtn.
                case 3001:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    rippleView.stop();
                    rippleView.setVisibility(View.GONE);
                    measureAgainBtn
                            .setEnabled(true);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn
                            .setText(getString(R
                                    .string.device_measure_measure_again));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connected_tips));
                    recordMeasurement();
                    break;
                case 8003:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connect_exception_tips));
                    measureAgainBtn
                            .setEnabled(false);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    break;
                case 8000:
                    connectingTv.setVisibility(View.GONE);
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_connect_timeout_tips));
                    measureAgainBtn
                            .setEnabled(false);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    break;
                case 3002:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    measureAgainBtn
                            .setEnabled(false);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn
                            .setText(getString(R
                                    .string.device_measure_measure_again));
                    bluetoothStatusTv.setText(getString(R
                            .string.device_measure_disconnect_tips));
                    break;
                // A new running reading hides the old data panel and shows the running pressure
                // instead.
                case 4001:
                    measureDataLayout.setVisibility(View.GONE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.green_blue));
                    connectingTv.setVisibility(View.VISIBLE);
                    connectingTv.setText(String.valueOf(bressure));
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setEnabled(true);
                    if (stopRequested) {
                        measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    } else {
                        measureAgainBtn.setText(getString(R.string.device_measure_stop));
                    }
                    break;
                case 4002:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    clearResultAnimation();
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    break;
                case 4004:
                    measureDataLayout.setVisibility(View.GONE);
                    connectingTv.setVisibility(View.VISIBLE);
                    connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
                    connectingTv.setText(getString(R.string.device_measure_exception_measure));
                    clearResultAnimation();
                    measureAgainBtn.setEnabled(true);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    DialogUtil
                            .showBloodPressureDataError(mActivity,
                                    () -> mActivity
                                            .finish());
                    break;
                // Parsing again replaces bloodPressure with a new object built from these bytes.
                case 4003:
                    measureDataLayout.setVisibility(View.VISIBLE);
                    connectingTv.setVisibility(View.GONE);
                    clearResultAnimation();
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn.setEnabled(true);
                    measureAgainBtn.setText(getString(R.string.device_measure_measure_again));
                    measureAgainBtn
                            .setEnabled(true);
                    measureAgainBtn.setVisibility(View.VISIBLE);
                    measureAgainBtn
                            .setText(getString(R
                                    .string.device_measure_measure_again));
                    parseMeasureResult(bytes);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each method returns early once the view is destroyed. The methods other than onGetPower post
     * their view work through runOnUiThread, and the state code is stored on measureDevice before
     * updateMeasureState runs.
     */
    SnailBTConnCallback<SnailBTDevice> connectCallback = new SnailBTConnCallback<SnailBTDevice>() {
        @Override
        public void onConnectException(SnailBTDevice device,
                                       int status) {
            super.onConnectException(device, status);
            if (viewDestroyed) {
                return;
            }
            // measureDevice gets 8003, while the redraw uses the state that the callback's device
            // reports.
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(
                        8003);
                updateMeasureState(
                        device.getmConnectionState(), device, 0,
                        null);
            });
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onConnectionChanged(SnailBTDevice device) {
            if (viewDestroyed) {
                return;
            }
            // Copies the device's reported state onto measureDevice and redraws with it.
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(
                        device.getmConnectionState());
                updateMeasureState(
                        device.getmConnectionState(), device, 0,
                        null);
            });
        }

        @Override
        public void onResultReceived(SnailBTDevice device, byte[] bytes) {
            super.onResultReceived(device, bytes);
            if (viewDestroyed) {
                return;
            }
            // A null payload is dropped. Otherwise the state becomes 4003 before the post, and the
            // bytes reach parseMeasureResult through updateMeasureState.
            if (bytes != null) {
                measureDevice.setmConnectionState(
                        4003);
                mActivity.runOnUiThread(() -> updateMeasureState(4003,
                        null, 0, bytes));
            }
        }

        @Override
        public void onGetPower(int voltage) {
            super.onGetPower(voltage);
            if (viewDestroyed) {
                return;
            }
            // Readings above 3600 hide the low-power tip; 3600 and below show it.
            if (voltage > 3600) {
                lowPowerTips.setVisibility(View.GONE);
            } else {
                lowPowerTips.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRunning(int bpress) {
            super.onRunning(bpress);
            if (viewDestroyed) {
                return;
            }
            // Each running update stores 4001 and passes the value on as bressure.
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(
                        4001);
                updateMeasureState(
                        4001, null,
                        bpress, null);
            });
        }

        @Override
        public void onRunningError() {
            super.onRunningError();
            if (viewDestroyed) {
                return;
            }
            // The radar is stopped here because the 4004 branches of updateMeasureState do not
            // stop it.
            mActivity.runOnUiThread(() -> {
                rippleView.stop();
                measureDevice.setmConnectionState(
                        4004);
                updateMeasureState(
                        4004, null,
                        0, null);
            });
        }

        @Override
        public void onRunningStoped() {
            super.onRunningStoped();
            if (viewDestroyed) {
                return;
            }
            // Stores 4002; updateMeasureState then relabels measureAgainBtn to measure again.
            mActivity.runOnUiThread(() -> {
                measureDevice.setmConnectionState(
                        4002);
                updateMeasureState(
                        4002, null,
                        0, null);
            });
        }
    };
    /**
     * Passed to startNotify from the no-result 3001 branch. Its methods only log, so readings
     * reach the screen through connectCallback.
     */
    private SnailBTNotifyCallback<SnailBTDevice> notifyCallback = new SnailBTNotifyCallback<SnailBTDevice>() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onChanged(SnailBTDevice device,
                              BluetoothGattCharacteristic characteristic) {
            characteristic.getUuid();
        }

        @Override
        public void onReady(SnailBTDevice device) {
            Timber.e(TAG, "onReady: ");
        }

        @Override
        public void onNotifySuccess(BluetoothGatt bluetoothGatt) {
            Timber.e(TAG, "onNotifySuccess is success ");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt) {
            Timber.e(TAG, "onServicesDiscovered is success ");
        }
    };

    /**
     * Acts on measureBtn's current label. With the start label it begins measuring when connected,
     * hiding the ring and starting the animation first, and connects otherwise. With the finished
     * label there are three cases: while measuring, a confirm dialog stops measuring; with a
     * result and resident it uploads at once; otherwise a popup asks for a resident, and its
     * cancel finishes the activity.
     */
    @OnClick({R.id.measureBtn})
    protected void startOrFinishMeasure() {
        if (TextUtils
                .equals(measureBtn.getText(), getString(R
                        .string.device_measure_start))) {
            if (bluetoothManager
                    .isConnectBT(measureDevice.getmMacAddress())) {
                circleProgressView.setVisibility(View.GONE);
                measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
                startMeasuringAnimation();
                bluetoothManager.startMeasure(measureDevice.getmMacAddress());
            } else {
                // Only a connect is issued here; measuring starts when the 3001 branch clicks
                // measureBtn again.
                bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
            }
        } else if (TextUtils.equals(measureBtn.getText(),
                getString(R.string.device_measure_finished))) {
            if (measureDevice
                    .isMeasuring()) {
                String message = getString(R
                        .string.device_measuring_finish_tips);
                DialogUtil.showTitledConfirmDialog(
                        mActivity, message, (dialog, which) -> {
                            bluetoothManager
                                    .stopMeasure(measureDevice.getmMacAddress());
                            // The upload runs only with both a result and a resident; otherwise
                            // confirming just stops measuring.
                            if (bloodPressure != null && resident != null) {
                                uploadOrFinish();
                            }
                        });
            } else if (bloodPressure != null && resident != null) {
                uploadOrFinish();
            } else {
                DialogUtil.showCustomButtonPopup(measureBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident),
                        mActivity.getResources().getString(R.string.device_select_resident_ok),
                        mActivity.getResources().getString(R.string.device_select_resident_cancle),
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
    }

    /**
     * Reconnects only from states 8003, 8000 or 3002; taps in any other state are ignored.
     */
    @OnClick(R.id.btStatus)
    protected void connectBt() {
        if (measureDevice
                .getmConnectionState() == 8003 ||
                measureDevice.getmConnectionState() == 8000 ||
                measureDevice.getmConnectionState() == 3002) {
            startConnect();
        }
    }

    /**
     * Opens PickResidentActivity with this fragment as the launching component.
     */
    @OnClick({R.id.selectResidentBtn})
    protected void selectResident() {
        PickResidentActivity.launch(
                null, this, null);
    }

    /**
     * Label-driven like startOrFinishMeasure. Stop asks the manager to stop and sets
     * stopRequested, so later 4001 redraws keep the measure-again label. Measure again clears the
     * flag, then either starts measuring on a live connection, with the ring hidden and the
     * animation started, or connects.
     */
    @OnClick(R.id.measureAgainBtn)
    protected void measureAgainOrStop() {
        if (TextUtils
                .equals(measureAgainBtn.getText(), getString(R
                        .string.device_measure_stop))) {
            bluetoothManager.stopMeasure(measureDevice.getmMacAddress());
            stopRequested = true;
        } else if (TextUtils
                .equals(measureAgainBtn.getText(), getString(R
                        .string.device_measure_measure_again))) {
            stopRequested = false;
            if (bluetoothManager.isConnectBT(measureDevice.getmMacAddress())) {
                bluetoothManager.startMeasure(measureDevice.getmMacAddress());
                circleProgressView.setVisibility(View.GONE);
                measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
                startMeasuringAnimation();
            } else {
                bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
            }
        }
    }

    /**
     * When the device is measuring, finished, connecting or connected, a confirm dialog with a
     * state-specific tip is shown. The tip follows the first state that matches, in that order.
     */
    @OnClick(R.id.measureChangeTv)
    protected void changeMeasureDevice() {
        Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.BLOOD_PRESSURE.getFlag());
        bundle.putBoolean("isSwitchDevice", true);
        if (measureDevice.isMeasuring()
                || measureDevice.isMeasureFinished()
                || measureDevice.isConnectting()
                || measureDevice.isConnected()) {
            String content = null;
            if (measureDevice.isMeasuring()) {
                content = getString(R.string.device_measuring_switch_tips);
            } else if (measureDevice.isMeasureFinished()) {
                content = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                content = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                content = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil.showTitledConfirmDialog(mActivity, content,
                    (dialog, which) -> {
                        // Confirming disconnects the current device from the manager.
                        bluetoothManager.disconnnect(measureDevice.getmMacAddress());
                        if (deviceList.size() == 1) {
                            TextUtils.equals(
                                    deviceList.get(0).getmMacAddress(), measureDevice
                                            .getmDeviceName());
                        }
                    });
        } else {
            if (deviceList.size() == 1) {
                TextUtils.equals(deviceList.get(0).getmMacAddress(), measureDevice
                        .getmDeviceName());
            }
        }
    }

    /**
     * Called from both 3001 branches, so measureCount counts connections, not parsed results; once
     * it is non-zero, onDeviceListReceived no longer replaces measureDevice. The device is stamped
     * with measureTime from the last parsed result, saved through the presenter, and appended to
     * deviceList unless the list already contains it by its equals.
     */
    private void recordMeasurement() {
        measureCount++;
        measureDevice.setUsedTime(measureTime);
        presenter.saveUsedDevice(measureDevice);
        if (!deviceList.contains(measureDevice)) {
            deviceList.add(measureDevice);
        }
    }

    /**
     * Requests ACCESS_COARSE_LOCATION. If it is granted on API 23 and up, location must also be
     * on: then it connects unless a connection is already in progress. If location is off, a
     * dialog either finishes the activity or opens location settings with request code 15. Below
     * API 23 it connects under the same in-progress check, and a refusal shows a rationale and
     * connects nothing.
     */
    private void checkLocationAndConnect() {
        mActivity.checkAndRequestPermissions((granted, permissions) -> {
            if (granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isGPSOpen = SnailBTDeviceControl
                            .checkGPSIsOpen(mActivity);
                    if (isGPSOpen) {
                        if (!measureDevice.isConnectting()) {
                            startConnect();
                        }
                    } else {
                        DialogUtil.showLocationPermissionDialog(mActivity,
                                getString(R.string.device_open_location_title), (dialog,
                                                                                 which) -> mActivity
                                        .finish(), (dialog, which) -> {
                                    Intent intent = new Intent(
                                            "android.settings.LOCATION_SOURCE_SETTINGS");
                                    mActivity.startActivityForResult(intent, 15);
                                });
                    }
                } else {
                    if (!measureDevice.isConnectting()) {
                        startConnect();
                    }
                }
            } else {
                DialogUtil.showPermissionRationale(mActivity,
                        "android.permission.ACCESS_COARSE_LOCATION", "取消",
                        null, null);
            }
        }, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * With no Bluetooth support, a toast is shown and the screen ends. With the adapter off,
     * openBluetooth is tried, and only when it returns true is initialization posted 500 ms later;
     * on false nothing more happens. An adapter that is already on is initialized at once.
     */
    private void checkBluetoothAndInit() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity,
                    getString(R.string.device_not_support_bt),
                    Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        } else if (!deviceControl.isBluetoothOpened()) {
            boolean isOpenBluetooth = deviceControl
                    .openBluetooth();
            if (isOpenBluetooth) {
                // new Handler() posts to the looper of the thread calling this method.
                new Handler().postDelayed(() -> initBluetoothManager(),
                        500);
            }
        } else {
            initBluetoothManager();
        }
    }

    /**
     * Gives the shared manager the blood-pressure device option before any connect;
     * checkLocationAndConnect then makes the first connection wait on permission.
     */
    private void initBluetoothManager() {
        SnailBTBaseManager.Options options = new SnailBTBaseManager.Options();
        options.option = new SnailBTMBBBloodPressureOption();
        bluetoothManager.init(mActivity, options);
        checkLocationAndConnect();
    }

    /**
     * Shows and starts the radar, drops any existing link to the same MAC, then connects, with
     * events coming back through connectCallback. Several updateMeasureState branches and
     * onRunningError stop the radar again.
     */
    private void startConnect() {
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        if (bluetoothManager
                .isConnectBT(measureDevice.getmMacAddress())) {
            bluetoothManager.disconnnect(measureDevice
                    .getmMacAddress());
        }
        bluetoothManager.connect(measureDevice.getmMacAddress(), connectCallback);
    }

    /**
     * Decodes a result frame on an IO thread, writing bloodPressure and measureTime there; the
     * main-thread subscriber then fills the result views. A null or short frame emits false and
     * leaves the views and bloodPressure unchanged. Each successful parse builds a new
     * BloodPressure and sets the device and resident ids on it again.
     */
    private void parseMeasureResult(byte[] datas) {
        Observable.defer(() -> {
            // 需要读取到 datas[12]
            if (datas == null || datas.length < 13) {
                return Observable.just(false);
            }
            // 处理返回数据
            bloodPressure = new BloodPressure();
            if (measureDevice != null) {
                bloodPressure.setTestDevId(measureDevice.getmMacAddress());
            }
            // 高血压=datas[7]*256+datas[8]
            int highBloodPressure =
                    (datas[7] & 0xFF) * (int) Math.pow(2, 8) + (datas[8] & 0xFF);
            bloodPressure.setSystolicPressure((short) Math.abs(highBloodPressure));
            // 低血压=datas[10]
            int lowBloodPressure = datas[10] & 0xFF;
            bloodPressure.setDiastolicPressure((short) Math.abs(lowBloodPressure));
            // 脉率
            int pulseRate = ((datas[11] & 0xFF) << 4) + (datas[12] & 0xFF);
            measureTime = new Date();
            bloodPressure.setPulse((short) pulseRate);
            // Called after the three readings are set and before the subscriber reads the result
            // name, colour and progress.
            bloodPressure.gradle();
            bloodPressure.setTestTime(measureTime);
            if (resident != null) {
                bloodPressure.setHealthRecordId(resident.healthRecordId);
            }
            BLog.d(SnailBTBaseManager.TAG, "MeasureBloodPressureFragemnt 收到data: "
                    + bloodPressure.getDiastolicPressure());
            return Observable.just(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (!success) {
                        return;
                    }
                    systolicPressureTv.setText(String.valueOf(bloodPressure.getSystolicPressure()));
                    diastolicPressureTv.setText(String.valueOf(bloodPressure.getDiastolicPressure()));
                    bloodPressureDiffTv.setText(String.valueOf(bloodPressure.getBloodPressureDiff()));
                    pulseTv.setText(String.valueOf(bloodPressure.getPulse()));
                    circleProgressView.setVisibility(View.VISIBLE);
                    underLineTV.setText(bloodPressure.getResultName());
                    underLineTV.setTextColor(bloodPressure.getColor());
                    underLineTV.setUnderLineColor(bloodPressure.getColor());
                    measureTimeTv
                            .setText(CalendarUtil.formatDateTime(measureTime));
                    circleProgressView.animateProgress(bloodPressure.getProgress());
                    circleProgressView.setNormalColor(mActivity.getResources()
                            .getColor(R.color.gray_light20));
                    circleProgressView.setProgressColor(bloodPressure.getColor());
                    measureResultLayout.setBackgroundResource(R.drawable.measure_half_circle);
                    BLog.d(SnailBTBaseManager.TAG, "MeasureBloodPressureFragemnt 解析data: "
                            + bloodPressure.getDiastolicPressure());
                });
    }

    /**
     * With no device chosen yet, a broadcast device goes through selectInitialDevice, which runs
     * the Bluetooth init path; with a device already chosen, it is switched in and reconnected.
     */
    BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action
                    .equals("ADD_NEW_DEVICE")) {
                if (measureDevice == null) {
                    selectInitialDevice(intent);
                } else {
                    switchMeasureDevice(intent);
                }
            }
        }
    };

    /**
     * Replaces measureDevice with the Serializable measureDevice extra and reconnects straight
     * away, without the checkBluetoothAndInit path. A missing bundle or extra leaves the current
     * device in place.
     */
    private void switchMeasureDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice snailBTMeasureDevice = (SnailBTMeasureDevice)
                    bundle.getSerializable("measureDevice");
            if (snailBTMeasureDevice != null) {
                measureDevice = snailBTMeasureDevice;
                toolbarTitle.setText(snailBTMeasureDevice.getDeviceShowName());
                startConnect();
            }
        }
    }

    /**
     * For the first device: it dismisses any pending add-device popup, adopts the device and its
     * title, then runs the full check, init, permission and connect sequence.
     */
    private void selectInitialDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        SnailBTMeasureDevice snailBTMeasureDevice = (SnailBTMeasureDevice) bundle
                .getSerializable("measureDevice");
        if (snailBTMeasureDevice != null) {
            if (pendingPopup != null && pendingPopup.isShowing()) {
                pendingPopup.dismiss();
            }
            measureDevice = snailBTMeasureDevice;
            toolbarTitle.setText(snailBTMeasureDevice.getDeviceShowName());
            checkBluetoothAndInit();
        }
    }

    /**
     * extra_measure_to_upload counts as true when it is absent or when there are no arguments.
     * When it is false, the result goes back to the caller through onMeasureResult without an
     * upload; otherwise the presenter uploads bloodPressure.
     */
    private void uploadOrFinish() {
        if (!(getArguments() != null
                ? getArguments().getBoolean("extra_measure_to_upload", true) : true)) {
            // Boolean.FALSE goes in as the result argument, which onMeasureResult does not read.
            onMeasureResult(false, Boolean.FALSE);
            return;
        }
        presenter.uploadMeasureResult(bloodPressure);
    }

    /**
     * Presenter callback, ignored after the view is destroyed or for a null list. An empty list
     * still goes through and leads to the add-device popup.
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> bluetoothDevices) {
        if (viewDestroyed) {
            return;
        }
        if (bluetoothDevices == null) {
            return;
        }
        deviceList = bluetoothDevices;
        onDeviceListReceived();
    }

    /**
     * An empty list shows the add-device popup: cancel finishes the activity, and OK only keeps
     * the popup in pendingPopup so that a later first device can dismiss it. A non-empty list
     * gives up its first device only while measureCount is zero, so a list arriving after a
     * connection does not replace the device in use.
     */
    private void onDeviceListReceived() {
        if (deviceList == null || deviceList.size() == 0) {
            DialogUtil
                    .showAddDevicePopup(measureResultLayout, mActivity, mActivity.getResources().getString(R.string.device_add_message_bp), new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow popupWindow) {
                            pendingPopup = popupWindow;
                        }
                    });
        } else {
            if (measureCount == 0) {
                measureDevice = deviceList.get(0);
                toolbarTitle.setText(measureDevice.getDeviceShowName());
                checkBluetoothAndInit();
            }
        }
    }

    /**
     * Code 17 with data switches devices. Code 18 treats the result as a first device even when
     * data is null, in which case selectInitialDevice just returns. Code 19 with data reads a
     * parcelable resident, converts it to the pick_index Resident and asks the presenter to load
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 &&
                data != null) {
            switchMeasureDevice(data);
            return;
        } else if (requestCode == 18) {
            selectInitialDevice(data);
            return;
        } else if (requestCode == 19 && data != null) {
            Resident resident = data.getParcelableExtra("resident");
            presenter
                    .loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index
                                    .Resident(resident),
                            null);
        }
    }

    /**
     * A null resident is ignored. Otherwise the wrapped resident replaces the field, the header is
     * redrawn, and any existing result is tagged with the resident's health record id.
     */
    @Override
    public void showResident(
            @android.support.annotation.Nullable
                    cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            bindResidentInfo();
            if (bloodPressure != null) {
                bloodPressure.setHealthRecordId(resident.healthRecordId);
            }
            if (bloodPressure != null) {
                bloodPressure.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

    /**
     * Whatever success and result hold, it returns the current bloodPressure, possibly null, under
     * measureResult with RESULT_OK and finishes the activity.
     */
    @Override
    public void onMeasureResult(boolean success, Object result) {
        Intent data = new Intent();
        data.putExtra("measureResult", bloodPressure);
        mActivity.setResult(mActivity.RESULT_OK, data);
        mActivity.finish();
    }

    /**
     * 开始测量动画
     */
    public void startMeasuringAnimation() {
        // A new animation is loaded on each call with a linear interpolator and replaces the
        // field; clearResultAnimation stops it on the layout.
        measureAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.measuring);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        measureAnimation.setInterpolator(linearInterpolator);
        measureResultLayout.startAnimation(measureAnimation);
    }

}
