/*
 * Runs a blood-fat measurement screen. The presenter loads the saved measuring devices, and the
 * first device, or one that is newly added or switched to, is connected over Bluetooth through the
 * iGate client. Connecting runs as a chain: checkBluetoothAndConnect, then the location permission
 * and GPS check, then startConnect. After that the client callbacks scan, stop at the first device
 * found, connect, bond the service and mark the selected device connected. Text chunks the meter
 * sends are appended to a shared buffer under the fragment's lock until an end marker arrives,
 * parsed into a BloodFat on an IO thread and shown on the main thread. A receiver registered in
 * onCreateViewInit and removed in onDestroyView feeds bond, adapter and device-added events back
 * into the same flow, and onDestroyView nulls the client so late callbacks return early.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.dalvimex.bluetooth.library.util.Util;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter;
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
import cn.soltefen.ble.iGate;
import cn.soltefen.ble.iGateCallBacks;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MeasureBloodFatFragment extends BaseFragment implements MeasureView, iGateCallBacks {

    public static final String TAG = MeasureBloodFatFragment.class.getSimpleName();

    /**
     * Passed to the iGate constructor in onViewCreated; every scan and connection on this screen
     * goes through that one client instance.
     */
    public static UUID serviceUuid = UUID.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631");

    @BindView(R.id.bluetoothStatus_tv)
    TextView bluetoothStatusTv;

    @BindView(R.id.connectingTv)
    TextView connectingTv;

    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;

    @BindView(R.id.connnectRipeView)
    RadarView rippleView;

    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;

    @BindView(R.id.genderTv)
    TextView genderTv;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;

    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;

    /**
     * Remembered when the user picks OK in the empty-device popup, so onNewDeviceAdded and
     * onPressGoBack can dismiss it once a device arrives or the user leaves.
     */
    private PopupWindow devicePopupWindow;

    /**
     * Incremented each time the selected device's service is bonded (recordDeviceUse). While it is
     * still 0, handleDeviceList treats an incoming device list as the first load and auto-selects
     * and connects the first entry; later lists leave the selection alone.
     */
    private int measureCount;

    /**
     * Person being measured, filled from the arguments or from the resident picker via
     * showResident; measureFinishClicked will not save a result without it.
     */
    private HealthMeasureResident resident;

    /**
     * Rows for the result list: a header row at index 0 followed by the BloodFat sub-indexes. The
     * adapter is created over this same list, so it is cleared and refilled rather than replaced.
     */
    private List<HMRBase.SubHealthIndex> subHealthIndexes = new ArrayList<>();

    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;

    private MeasureIgatAdapter measureAdapter;

    @BindView(R.id.measureChangeDeviceTv)
    TextView measureChangeDeviceTv;

    @BindView(R.id.measureListView)
    ListView measureListView;

    @BindView(R.id.empty_result_tv)
    TextView emptyResultTv;

    private MeasurePresenter measurePresenter;

    /**
     * Saved devices from the presenter. handleDeviceList picks from it, recordDeviceUse appends
     * the connected device when contains finds no equal entry, and changeMeasureDevice reads its
     * size for the single-device flag.
     */
    private List<SnailBTMeasureDevice> devices;

    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();

    /**
     * Currently selected device. The client callbacks write its connection-state codes, and
     * changeMeasureDevice, connectBt and onPressGoBack read them. Those callers expect it to have
     * been set by the arguments, handleDeviceList or a device-added event.
     */
    private SnailBTMeasureDevice measureDevice;

    /**
     * Created in onViewCreated and set to null in onDestroyView. The callbacks that touch state or
     * the client check it first, so events arriving after the view is gone do nothing.
     */
    private iGate iGateClient = null;
    /**
     * Addresses reported connected or bonded, kept free of duplicates. disconnectAll walks it to
     * drop every link, and iGateDeviceDisConnected removes entries.
     */
    private ArrayList<String> connectedAddresses;
    /**
     * Accumulates the decoded chunks of one meter report. Appends in iGateDeviceReceivedData and
     * resets in resetReceivedText both lock on this fragment, together with resultComplete.
     */
    private StringBuffer receivedText = new StringBuffer();
    /**
     * Set when a chunk ends the report. While it is true, further chunks are dropped;
     * resetReceivedText clears it after a parse or a parse error.
     */
    private boolean resultComplete;
    /**
     * Latest parsed result, replaced on each complete report. When non-null, onPressGoBack warns
     * before leaving and measureFinishClicked can save.
     */
    private BloodFat bloodFatResult;
    /**
     * Subscription of the latest parse. onDestroyView disposes it so the main-thread step does not
     * touch views that no longer exist.
     */
    private Disposable parseDisposable;

    public MeasureBloodFatFragment() {
        devices = new ArrayList<>();
        connectedAddresses = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Builds the presenter for the blood-fat index and device type, registers this fragment as
        // its view and requests the saved devices, whose answer arrives in showBluetoothDevices.
        // The client is created after that request, and showBluetoothDevices ignores any list that
        // arrives while iGateClient is still null.
        super.onViewCreated(view, savedInstanceState);
        measurePresenter = new MeasurePresenter(Long.valueOf(HealthIndex.BLOOD_FAT.getFlag()), SupportDeviceFactory.AIKANG_BLOOD_FAT);
        measurePresenter.addView(this);
        measurePresenter.loadMeasureDevices(HealthIndex.BLOOD_FAT.getFlag(), SupportDeviceFactory.AIKANG_BLOOD_FAT);
        iGateClient = new iGate(mActivity, serviceUuid, this, false);
    }

    @Override
    protected void onCreateViewInit(View root) {
        // Fills the resident and device from the arguments before registering the receiver.
        // Besides the system bond and adapter actions, the filter takes the app's ADD_NEW_DEVICE
        // action; onDestroyView unregisters the receiver.
        initArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(bluetoothReceiver, filter);
        }
    }

    private void initArguments() {
        // Shows the progress value with two decimals, e.g. 4.5 is displayed as 4.50. A device
        // passed in the arguments makes later ADD_NEW_DEVICE broadcasts count as switches rather
        // than first adds.
        circleProgressView.setFormat("%1$.2f");
        Bundle bundle = getArguments();
        if (bundle != null) {
            measureDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            resident = (HealthMeasureResident) bundle.getSerializable("resident");
            refreshResidentInfo();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // Exactly one of the select button and the avatar is visible, depending on whether a
        // resident is set. The text fields are only overwritten when a resident exists; the age is
        // derived from the birthday.
        selectResidentBtn.setVisibility(resident == null ? View.VISIBLE : View.GONE);
        residentAvatar.setVisibility(resident == null ? View.GONE : View.VISIBLE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Routes three broadcasts. A finished pairing tells the client the device is paired,
     * ADD_NEW_DEVICE selects a device, and adapter power changes either enable the adapter again
     * or re-initialise the client.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int oldBondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                        -1);
                int newBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        -1);
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a change from bonding to bonded counts. Other changes, and the -1 defaults
                // for missing extras, are ignored.
                if (newBondState == BluetoothDevice.BOND_BONDED
                        && oldBondState == BluetoothDevice.BOND_BONDING) {
                    // 配对成功
                    // 通知 IGate Pair 成功
                    iGateClient.iGateDeviceSetPairState(device.getAddress(), true);
                }
            } else if (action.equals("ADD_NEW_DEVICE")) {
                // Whether a device is already selected decides the path. A first add runs the
                // Bluetooth and location checks before connecting; a switch connects straight
                // away.
                if (measureDevice == null) {
                    onNewDeviceAdded(intent);
                } else {
                    onDeviceSwitched(intent);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // 通知 IGate 开启蓝牙
                    iGateClient.enableBluetoothAdapter();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (iGateClient != null) {
                        iGateClient.initialize(false);
                    }
                }
            }
        }
    };

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> deviceData) {
        // Lists that arrive before the client exists, or after onDestroyView, are dropped. A null
        // list keeps the current one and starts nothing.
        if (iGateClient == null) {
            return;
        }
        if (deviceData != null) {
            devices = deviceData;
            handleDeviceList();
        }
    }

    private void recordDeviceUse() {
        // Runs when the selected device's service is bonded: counts the connection, stamps the use
        // time, asks the presenter to save the device and adds it to the list if it is missing.
        measureCount++;
        measureDevice.setUsedTime(new Date());
        measurePresenter.saveUsedDevice(measureDevice);
        if (!devices.contains(measureDevice)) {
            devices.add(measureDevice);
        }
    }

    /**
     * 检测定位权限，并进行连接处理
     */
    private void checkLocationAndConnect() {
        // The rest runs in the permission callback. From API 23 (M), location services must also
        // be on. If they are off, the user can close the screen or open location settings with
        // request code 15, whose result re-enters this method through onActivityResult.
        mActivity.checkAndRequestPermissions((granted, permission) -> {
            if (granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SnailBTDeviceControl.checkGPSIsOpen(mActivity)) {
                        // A device that is already connecting is not restarted, so repeated
                        // checks, such as returning from settings, do not start a second
                        // initialise.
                        if (!measureDevice.isConnectting()) {
                            startConnect();
                        }
                    } else {
                        // 提示开启 GPS
                        DialogUtil.showLocationPermissionDialog(mActivity,
                                getString(R.string.device_open_location_title), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActivity.finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        mActivity.startActivityForResult(intent, 15);
                                    }
                                });
                    }
                } else {
                    if (!measureDevice.isConnectting()) {
                        startConnect();
                    }
                }
            } else {
                // A denied location permission only shows the rationale; no connection is
                // attempted.
                DialogUtil.showPermissionRationale(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void checkBluetoothAndConnect() {
        // Without Bluetooth hardware the screen shows a toast and closes.
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        if (!deviceControl.isBluetoothOpened()) {
            // 蓝牙未开，尝试开启蓝牙
            boolean isOpen = deviceControl.openBluetooth();
            // Only when the switch-on request is accepted does the location step follow, 500 ms
            // later. If it is refused, nothing more happens here, but an adapter-on broadcast can
            // still re-initialise the client.
            if (isOpen) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkLocationAndConnect();
                    }
                }, 500);
            }
        } else {
            checkLocationAndConnect();
        }
    }

    private void handleDeviceList() {
        // With no saved device, a popup offers to add one: cancel closes the screen, and OK keeps
        // the popup and opens the device picker in add mode. The chosen device comes back through
        // onNewDeviceAdded.
        if (devices == null || devices.size() == 0) {
            // 未添加设备
            DialogUtil.showAddDevicePopup(measureListView, mActivity,
                    mActivity.getResources().getString(R.string.device_add_message_bf),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            // 直接返回
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialog) {
                            // 前去添加设备
                            devicePopupWindow = dialog;
                            SelectMeasureDeviceActivity.startForResult(null, MeasureBloodFatFragment.this, true, true,
                                    HealthIndex.BLOOD_FAT, SupportDeviceFactory.AIKANG_BLOOD_FAT);
                        }
                    });
        } else {
            // Once a connection has been counted, measureCount is no longer 0, so a reloaded list
            // after a measurement does not reselect device 0 or restart the connect chain.
            if (measureCount == 0) {
                // 初次进入
                measureDevice = devices.get(0);
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                checkBluetoothAndConnect();
            }
        }
    }

    /**
     * 更换设备
     */
    @OnClick(R.id.measureChangeDeviceTv)
    protected void changeMeasureDevice() {
        // Any active state (measuring, finished, connecting, connected) first asks for
        // confirmation. The message is that of the first matching state in that order, and
        // confirming disconnects everything before the picker opens.
        Bundle bundle = new Bundle();
        bundle.putLong("healthIndexCode", HealthIndex.BLOOD_FAT.getFlag());
        bundle.putBoolean("isSwitchDevice", true);
        if (measureDevice.isMeasuring()
                || measureDevice.isMeasureFinished()
                || measureDevice.isConnectting()
                || measureDevice.isConnected()) {
            // 弹窗提醒
            String message = null;
            if (measureDevice.isMeasuring()) {
                message = getString(R.string.device_measuring_switch_tips);
            } else if (measureDevice.isMeasureFinished()) {
                message = getString(R.string.device_measure_switch_finished_tips);
            } else if (measureDevice.isConnectting()) {
                message = getString(R.string.device_measure_switch_connecting_tips);
            } else if (measureDevice.isConnected()) {
                message = getString(R.string.device_measure_switch_connected_tips);
            }
            DialogUtil.showTitledConfirmDialog(mActivity, message, (dialog, which) -> {
                disconnectAll();
                // The fourth argument is true only when the saved list holds just the current
                // device. For example, one saved device with the same MAC gives true, while two
                // saved devices give false.
                SelectMeasureDeviceActivity.startForResult(null, MeasureBloodFatFragment.this, true,
                        devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                        HealthIndex.BLOOD_FAT, SupportDeviceFactory.AIKANG_BLOOD_FAT);
            });
        } else {
            // 直接跳转
            SelectMeasureDeviceActivity.startForResult(null, MeasureBloodFatFragment.this, true,
                    devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress()),
                    HealthIndex.BLOOD_FAT, SupportDeviceFactory.AIKANG_BLOOD_FAT);
        }
    }

    /**
     * 蓝牙连接状态点击
     */
    @OnClick(R.id.bluetoothStatus_tv)
    protected void connectBt() {
        // 3002：已断开
        if (measureDevice.getmConnectionState() == 3002) {
            // Tapping the status text reconnects only from the disconnected state that
            // iGateDeviceDisConnected sets; in any other state the tap does nothing.
            startConnect();
        }
    }

    private void disconnectAll() {
        // Entries are not removed here; iGateDeviceDisConnected removes them as each disconnect is
        // reported. Used before switching device, when leaving, and in onDestroyView.
        for (int i = 0; i < connectedAddresses.size(); i++) {
            iGateClient.iGateDeviceDisconnect(connectedAddresses.get(i));
        }
        // A scan still running is stopped too, so iGateDeviceFound cannot connect to a device
        // after the user has left or switched.
        if (iGateClient.getIGateState() == iGateHostState.iGateHostStateSearching) {
            iGateClient.stopScanning();
        }
    }

    /**
     * 开始连接蓝牙设备
     */
    private void startConnect() {
        // Shows the scanning animation and initialises the client. Callbacks drive the rest:
        // iGateHostDidUpdateState scans once idle, iGateDeviceFound connects, and
        // iGateDeviceServiceBonded stops the animation.
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();
        iGateClient.initialize(false, null);
    }

    /**
     * 蓝牙接收的血脂测量结果
     */
    private void parseMeasureResult() {
        // On an IO thread, builds a new BloodFat from the buffered report, tagged with the device
        // MAC. It splits the report into CRLF lines and fills each field from the text between the
        // colon and the first 'm'. Values given as '<' or '>' a bound are replaced by a fixed
        // number just beyond it.
        parseDisposable = Observable.defer(() -> {
            bloodFatResult = new BloodFat();
            if (measureDevice != null) {
                bloodFatResult.setTestDevId(measureDevice.getmMacAddress());
            }
            String result = receivedText.toString();
            // 分割前关键字为 \r\n
            String[] resultItems = result.split("\r\n");
            for (String resultItem : resultItems) {
                // Excluding HDL keeps the CHOL/HDL ratio line out of this branch. For example,
                // 'CHOL: 4.50mmol/L' yields ' 4.50', keeping the space after the colon;
                // 'CHOL:<2.59mmol/L' becomes 2.50, and '>12.93' becomes 13.00.
                if (resultItem.contains("CHOL") && !resultItem.contains("HDL") && resultItem.contains("m")) {
                    String cholInRangeResult = resultItem.substring(resultItem.indexOf(":") + 1, resultItem.indexOf("m"));
                    if (cholInRangeResult.contains("<2.59")) {
                        cholInRangeResult = "2.50";
                    } else if (cholInRangeResult.contains(">12.93")) {
                        cholInRangeResult = "13.00";
                    }
                    bloodFatResult.setChol(cholInRangeResult);
                } else if (resultItem.contains("HDL") && !resultItem.contains("CHOL") && resultItem.contains("m")) {
                    // Same slicing as cholesterol: a value below 0.39 is stored as 0.30 and one
                    // above 2.59 as 2.70.
                    String hdlInRangeResult = resultItem.substring(resultItem.indexOf(":") + 1, resultItem.indexOf("m"));
                    if (hdlInRangeResult.contains("<0.39")) {
                        hdlInRangeResult = "0.30";
                    } else if (hdlInRangeResult.contains(">2.59")) {
                        hdlInRangeResult = "2.70";
                    }
                    bloodFatResult.setHdl(hdlInRangeResult);
                } else if (resultItem.contains("TRIG") && resultItem.contains("m")) {
                    // Triglycerides: a value below 0.51 is stored as 0.40 and one above 7.34 as
                    // 7.45. This branch is tested before LDL.
                    String trigInRangeResult = resultItem.substring(resultItem.indexOf(":") + 1, resultItem.indexOf("m"));
                    if (trigInRangeResult.contains("<0.51")) {
                        trigInRangeResult = "0.40";
                    } else if (trigInRangeResult.contains(">7.34")) {
                        trigInRangeResult = "7.45";
                    }
                    bloodFatResult.setTrig(trigInRangeResult);
                } else if (resultItem.contains("LDL")) {
                    // The LDL line may lack a unit, in which case everything after the colon is
                    // taken. 'NA' becomes 0, a value below 1.29 becomes 1.20 and one above 5.18
                    // becomes 5.25.
                    String ldlInRangeResult;
                    if (resultItem.contains("m")) {
                        ldlInRangeResult = resultItem.substring(resultItem.indexOf(":") + 1, resultItem.indexOf("m"));
                    } else {
                        ldlInRangeResult = resultItem.substring(resultItem.indexOf(":") + 1);
                    }
                    if (ldlInRangeResult.contains("NA")) {
                        ldlInRangeResult = "0";
                    } else if (ldlInRangeResult.contains("<1.29")) {
                        ldlInRangeResult = "1.20";
                    } else if (ldlInRangeResult.contains(">5.18")) {
                        ldlInRangeResult = "5.25";
                    }
                    bloodFatResult.setLdl(ldlInRangeResult);
                } else if (resultItem.contains("CHOL/HDL") && resultItem.length() > 10) {
                    String cholHdlResult = resultItem.substring(resultItem.indexOf(":") + 1);
                    if (cholHdlResult.contains("NA")) {
                        cholHdlResult = "0";
                    }
                    bloodFatResult.setCholhdl(cholHdlResult);
                } else if (resultItem.contains("(Y-M-D)")) {
                    // The '(Y-M-D)' label is replaced by a space before the rest of the line is
                    // handed to CalendarUtil.parseDate.
                    bloodFatResult.setTestTime(CalendarUtil.parseDate(resultItem.replace("(Y-M-D)", " ")));
                }
            }
            // Clears the buffer and reopens it for the next report only after the report text has
            // been read, so chunks dropped while resultComplete was set never mix into this parse.
            resetReceivedText();
            return Observable.just(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // On the main thread, rebuilds the rows as a header (name, value, unit)
                    // followed by the result's sub-indexes. It then shows the test time, enables
                    // finishing and hides the empty hint.
                    List<HMRBase.SubHealthIndex> items = bloodFatResult.getSubHealthIndexData(mActivity);
                    subHealthIndexes.clear();
                    HMRBase.SubHealthIndex headIndex = new HMRBase.SubHealthIndex(
                            getString(R.string.device_measure_result_name),
                            getString(R.string.device_measure_result_value),
                            getString(R.string.device_measure_result_unit));
                    subHealthIndexes.add(0, headIndex);
                    subHealthIndexes.addAll(items);
                    refreshResultList();
                    measureTimeTv.setText(CalendarUtil.formatDate(bloodFatResult.getTestTime()));
                    measureFinishBtn.setEnabled(true);
                    emptyResultTv.setVisibility(View.GONE);
                }, throwable -> {
                    // A failed parse is logged and the buffer reset, so the next report from the
                    // meter can still be received.
                    Timber.e(TAG, String.valueOf(throwable.getMessage()));
                    resetReceivedText();
                });
    }

    private synchronized void resetReceivedText() {
        // Synchronized on the fragment, the same lock as the append in iGateDeviceReceivedData, so
        // a reset never interleaves with an append.
        receivedText = new StringBuffer();
        resultComplete = false;
    }

    private void refreshResultList() {
        // The adapter is created once, with its range column hidden; later calls hand the same
        // list to setItems.
        if (measureAdapter == null) {
            measureAdapter = new MeasureIgatAdapter(mActivity, subHealthIndexes);
            measureAdapter.showRange = false;
            measureListView.setAdapter(measureAdapter);
        } else {
            measureAdapter.setItems(subHealthIndexes);
        }
    }

    private void onNewDeviceAdded(Intent intent) {
        // Takes the device from the intent extras; a null intent or device does nothing. Otherwise
        // it closes the add-device popup if it is still showing, titles the toolbar and runs the
        // full Bluetooth and location check before connecting.
        if (intent != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) intent.getExtras().getSerializable("measureDevice");
            if (device != null) {
                if (devicePopupWindow != null && devicePopupWindow.isShowing()) {
                    devicePopupWindow.dismiss();
                }
                measureDevice = device;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                checkBluetoothAndConnect();
            }
        }
    }

    /**
     * 测量设备更换回调
     */
    private void onDeviceSwitched(Intent intent) {
        // Unlike onNewDeviceAdded, connects straight away without the Bluetooth and location
        // checks.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            if (device != null) {
                measureDevice = device;
                mToolbar.setTitle(measureDevice.getDeviceShowName());
                startConnect();
            }
        }
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // Needs both a result and a resident, and copies the resident's health record id onto the
        // result. Upload defaults to true when the bundle or key is missing; with upload off,
        // onMeasureResult returns the result at once.
        if (bloodFatResult != null && resident != null) {
            bloodFatResult.setHealthRecordId(resident.healthRecordId);
            Bundle bundle = getArguments();
            boolean isUpLoad = bundle != null ? bundle.getBoolean("extra_measure_to_upload", true) : true;
            if (isUpLoad) {
                measurePresenter.uploadMeasureResult(bloodFatResult);
            } else {
                onMeasureResult(false, false);
            }
        } else {
            // Without a result or resident, a popup offers to pick a resident or leave the screen.
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident),
                    mActivity.getResources().getString(R.string.device_select_resident_ok),
                    mActivity.getResources().getString(R.string.device_select_resident_cancle),
                    new OnDialogClickListener() {
                        @Override
                        public void onCancleListener() {
                            // 直接返回
                            mActivity.finish();
                        }

                        @Override
                        public void onOKClickListener(PopupWindow dialog) {
                            // 前去选择居民
                            selectResident();
                        }
                    });
        }
    }

    @Override
    public void onMeasureResult(boolean isSuccess, Object data) {
        // Ignores both parameters and returns the current result, under 'measureResult', to the
        // calling activity, then closes it.
        Intent intent = new Intent();
        intent.putExtra("measureResult", bloodFatResult);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {//打开蓝牙
            if (resultCode == Activity.RESULT_OK) {
                startConnect();
            } else {
                // This branch only shows a toast; no retry is started.
                Toast.makeText(mActivity, "蓝牙没有打开", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17) {
            if (intent != null) {
                onDeviceSwitched(intent);
            }
        } else if (requestCode == 18) {
            onNewDeviceAdded(intent);
        } else if (requestCode == 19 && intent != null) {
            Resident resident = intent.getParcelableExtra("resident");
            // Converted to the pick_index Resident type that the presenter takes; the loaded
            // resident arrives in showResident.
            measurePresenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), null);
        } else if (requestCode == 15) {
            checkLocationAndConnect();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_igat;
    }

    /**
     * 蓝牙连接状态，放在这里处理
     */
    @Override
    public void iGateDeviceDisConnected(String address) {
        // Events after detach are skipped, and the posted UI update checks isAdded again because
        // the fragment can detach before the runnable runs.
        if (iGateClient == null || !isAdded()) {
            return;
        }
        connectedAddresses.remove(address);
        // 3002：已断开
        measureDevice.setmConnectionState(3002);
        mActivity.runOnUiThread(() -> {
            if (!isAdded()) {
                return;
            }
            bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
            connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
        });
    }

    @Override
    public void iGateDeviceConnected(String address) {
        // Records the address, then asks the client on the UI thread to bond the service.
        // iGateDeviceServiceBonding continues that step and iGateDeviceServiceBonded completes it.
        if (iGateClient == null) {
            return;
        }
        if (!connectedAddresses.contains(address)) {
            connectedAddresses.add(address);
        }
        mActivity.runOnUiThread(() -> {
            // 蓝牙连接完成
            if (iGateClient == null) {
                return;
            }
            iGateClient.iGateDeviceBondService(address);
        });
    }

    @Override
    public void iGateDeviceServiceBonded(String address) {
        if (iGateClient == null) {
            return;
        }
        if (!connectedAddresses.contains(address)) {
            connectedAddresses.add(address);
        }

        // Only the selected device's address is marked connected and counted through
        // recordDeviceUse; other addresses are just tracked so disconnectAll can drop them.
        if (measureDevice != null && TextUtils.equals(measureDevice.getmMacAddress(), address)) {
            // 3001：已连接
            measureDevice.setmConnectionState(3001);
            recordDeviceUse();
            Tools.notifyConnected(mActivity);
            mActivity.runOnUiThread(() -> {
                connectingTv.setText(getString(R.string.device_measure_please_measure));
                bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
                rippleView.stop();
                // The empty hint appears only while no result exists, so reconnecting after a
                // measurement keeps the shown list.
                if (bloodFatResult == null) {
                    emptyResultTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void iGateDeviceServiceBonding(String address) {
        if (iGateClient == null) {
            return;
        }
        // 3000：连接中
        measureDevice.setmConnectionState(3000);
        // 蓝牙即将完成连接
        mActivity.runOnUiThread(() -> {
            // Continuing the bond is posted to the UI thread and skipped if the client was nulled
            // in the meantime.
            if (iGateClient != null) iGateClient.iGateDeviceBondServiceContinue(address);
        });
    }

    @Override
    public void iGateDeviceReceivedData(String address, byte[] values) {
        if (iGateClient == null) {
            return;
        }

        // 4003：测量中
        measureDevice.setmConnectionState(4003);

        // 0D0A 为行结束符 0D0A0D0A 为全文结束符
        try {
            // Each chunk is decoded as GBK for the buffer and hex-encoded only to test whether it
            // ends with the full-text end marker.
            String result = new String(values, "gbk");
            StringBuilder sb = Util.byte2hex(values);
            String str = sb.toString();
            // The decision is carried out of the lock so that parsing starts after the lock is
            // released, once per report. Chunks arriving while resultComplete is set are dropped
            // until resetReceivedText.
            boolean startParse = false;
            synchronized (this) {
                if (!resultComplete) {
                    receivedText.append(result);
                    if (str.endsWith("0D0A0D0A")) {
                        resultComplete = true;
                        startParse = true;
                    }
                }
            }
            if (startParse) {
                parseMeasureResult();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] values) {

    }

    @Override
    public void iGateDeviceLinkLossAlertLevelReport(String address, byte alertLevel) {
        Timber.e(TAG, String.format("Link loss alert level %s,%d", address, alertLevel));
    }

    @Override
    public void iGateDeviceTxPowerReport(String address, byte txPowerLevel) {
        Timber.e(TAG, String.format("Tx Power %s,%d", address, txPowerLevel));
    }

    @Override
    public void iGateDeviceUpdateRssi(String address, int rssi) {
        if (iGateClient == null) {
            return;
        }
        Timber.e(TAG, String.format("Rssi report %s,%d", iGateClient.iGateDeviceGetName(address), rssi));
    }

    @Override
    public void iGateHostDidUpdateState(iGateHostState state) {
        if (iGateClient == null) {
            return;
        }
        // A powered-off host tries to switch the adapter on; an idle host starts scanning, with an
        // extra argument on API 18.
        switch (state) {
            case iGateHostStatePoweredOff:
                // 蓝牙设备没开
                if (!deviceControl.isBluetoothOpened()) {
                    deviceControl.openBluetooth();
                }
                break;
            case iGateHostStateIdle:
                // Android 4.3 系统下的兼容操作
                if (Build.VERSION.SDK_INT == 18) {
                    iGateClient.startScanning(false, true);
                } else {
                    iGateClient.startScanning(false);
                }
                break;
            default:
                break;
        }
        // The UI reads the client's current state rather than the reported one, and shows the
        // connecting texts only while it is searching.
        mActivity.runOnUiThread(() -> {
            if (iGateClient == null) {
                return;
            }
            switch (iGateClient.getIGateState()) {
                case iGateHostStateSearching:
                    connectingTv.setText(getString(R.string.device_measure_connecting));
                    bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void iGateDeviceFound(String address, int rssi, byte[] scanData) {
        if (iGateClient == null) {
            return;
        }
        // Connects to the first device the scan reports, whatever its address, and stops scanning
        // first. iGateDeviceServiceBonded later compares the address with the selected device.
        mActivity.runOnUiThread(() -> {
            if (iGateClient == null) {
                return;
            }
            iGateClient.stopScanning();
            iGateClient.iGateDeviceConnect(address);
        });
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        // Opens the resident picker; the choice is handled in onActivityResult.
        PickResidentActivity.launch(null, MeasureBloodFatFragment.this, null);
    }

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        // A null resident is ignored. Otherwise it is wrapped, the header refreshed, and the
        // health record id attached to an existing result.
        if (resident != null) {
            this.resident = new HealthMeasureResident(resident);
            refreshResidentInfo();
            if (bloodFatResult != null) {
                bloodFatResult.setHealthRecordId(resident.healthRecordId);
            }
        }
    }

    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        // Without a selected device the screen just closes.
        if (measureDevice == null) {
            mActivity.finish();
        } else {
            if (devicePopupWindow != null && devicePopupWindow.isShowing()) {
                devicePopupWindow.dismiss();
            }
            // A warning appears for any active state or an existing result. The message is that of
            // the first match among measuring, finished, connecting, connected and result, and
            // both paths disconnect everything before finishing.
            boolean popWarning = false;
            String message = null;
            if (measureDevice.isMeasuring()
                    || measureDevice.isMeasureFinished()
                    || measureDevice.isConnectting()
                    || measureDevice.isConnected()
                    || bloodFatResult != null) {
                popWarning = true;
            }
            if (measureDevice.isMeasuring()) {
                message = getString(R.string.device_measuring_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                message = getString(R.string.device_measure_result_back_tips);
            } else if (measureDevice.isConnectting()) {
                message = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                message = getString(R.string.device_measure_back_connected_tips);
            } else if (bloodFatResult != null) {
                // 已有测量结果
                message = getString(R.string.device_measure_result_back_tips);
            }
            if (popWarning) {
                DialogUtil.showTitledConfirmDialog(mActivity, message, (dialog, which) -> {
                    disconnectAll();
                    mActivity.finish();
                });
            } else {
                disconnectAll();
                mActivity.finish();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The guide item opens the device guide for this device type; the event still goes on
            // to the superclass.
            case R.id.action_guid:
                Bundle bundle = new Bundle();
                bundle.putInt("deviceIndexCode", SupportDeviceFactory.AIKANG_BLOOD_FAT.getCode());
                ActivityNavigator.startActivity(mActivity, DeviceGuideActivity.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Disconnects and unregisters the receiver from onCreateViewInit, releases the presenter
        // and disposes a pending parse. It then nulls the client so callbacks arriving afterwards
        // return early.
        disconnectAll();
        mActivity.unregisterReceiver(bluetoothReceiver);
        measurePresenter.onDestroyView();
        measurePresenter.onDestroyView();
        if (parseDisposable != null) {
            parseDisposable.dispose();
        }
        iGateClient = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-initialises the client only when a device is already selected, for example after
        // returning from settings or a picker. The callbacks then scan and connect again.
        if (measureDevice != null && iGateClient != null) {
            iGateClient.initialize(false, null);
        }
    }
}
