/*
 * Runs one device scan at a time along one of three Android paths: classic discovery driven by
 * broadcast intents, the older LeScanCallback, or the BluetoothLeScanner available from API 21.
 * The path comes from the options passed to startScan, or else from the version detected at
 * construction. Each path handles a found device the same way: it skips MAC addresses already
 * held, builds a device object through SnailBTFactory, keeps it only if generateDevice accepts it,
 * then stores it in mScanDevices and reports it to the caller's callback. A delayed handler task
 * ends the scan after the configured period unless a newer scan has started. stopScan dispatches
 * on currentVersion, clears the list and calls onStop. The options and the last measure state are
 * static, so every instance shares them.
 */
package cn.com.dalvimex.bluetooth.library.request;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.dalvimex.bluetooth.library.SnailSpriteComapt;
import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.bluetooth.ble.ISnailBTBaseCore;
import cn.com.dalvimex.bluetooth.library.bluetooth.ble.SnailBTBleCore;
import cn.com.dalvimex.bluetooth.library.bluetooth.classical.SnailBTClassicalCore;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SnailBluetoothVersion;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.proxy.SnailBTFactory;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.SnailCommonUtil;

import java.util.ArrayList;
import java.util.List;

@Implement(value = SnailBTScanRequest.class)
public class SnailBTScanRequest<T extends SnailBTDevice> implements IMessage {
    /**
     * Shared by all instances and replaced on each startScan. The receiver ignores every intent
     * while this is null, and generateDevice then rejects every device because the resulting
     * exception is caught.
     */
    private static SnailBTBaseManager.Options options;
    /**
     * Last code given to setMeasureState: 1000 when classic discovery starts, 1004 after a device
     * is added, and 2000 to 2003 for adapter state changes. It is static, so all instances write
     * the same value.
     */
    private static int bluetoothStatus;
    public static final String TAG = "SnailBTScanRequest";
    /**
     * Manager singleton; autoConnect uses it to look up and reconnect devices, and the no-arg
     * constructor also uses it as the Context.
     */
    private SnailBTBaseManager<T> mBle;
    /**
     * Bluetooth version on this device, see {@link SnailBluetoothVersion}.
     */
    private SnailBluetoothVersion currentVersion;
    private Context mContext;
    /**
     * Bluetooth adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Bluetooth scanner call back, for scanning devices.
     */
    Object mScannerCallback;

    /**
     * Mark device's support for Bluetooth.
     */
    private boolean bluetoothSupported;
    /**
     * Mark device's support for low energy.
     */
    private boolean bluetootLeSupported;
    /**
     * Mark device's support for peripheral role.
     */
    private boolean peripheralSupported;
    /**
     * Bluetooth scanner setting.
     */
    private ScanSettings mScannerSetting;

    /**
     * Bluetooth scanner.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Filters for scanning devices.
     */
    private List<ScanFilter> mFilters;
    /**
     * Guards startScan and stopScan, so a second start during a scan is ignored and a second stop
     * does nothing.
     */
    private boolean mScanning = false;
    /**
     * Incremented by each startScan and captured by that scan's timeout task. Example: scan 1 gets
     * serial 1 and is stopped, then scan 2 gets serial 2; when scan 1's timeout fires it sees 1 !=
     * 2 and leaves scan 2 running.
     */
    private int mScanSerial = 0;
    /**
     * Keeps the receiver registered at most once; only a stop with isEnd true unregisters it and
     * clears this flag.
     */
    private boolean isRegistBroadcast = false;
    private SnailBTScanCallback<T> mScanCallback;
    /**
     * Reset by each classic scan and incremented on every discovery-finished broadcast.
     */
    public int onDiscoveryFinishedCount = 0;

    /**
     * 初始化适配器
     */
    protected SnailBTScanRequest() {
        // The manager singleton serves as the Context. initialize then sets currentVersion to the
        // detected version, or to null when Bluetooth is absent. From API 21 the LE scanner and a
        // low-latency setting are prepared here.
        mFilters = new ArrayList<>();
        init21CallBack();
        currentVersion = null;
        this.mBle = SnailBTBaseManager.getInstance(null);
        this.mContext = mBle;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null requested version means BLUETOOTH_LOW_ENERGY2, so the detected version is kept
        // unless its value exceeds that one's.
        initialize(mContext, null);
        if (Build.VERSION.SDK_INT >= 21) {
            this.mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mScannerSetting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
    }

    protected SnailBTScanRequest(Context context) {
        // This constructor leaves mScanner null; lowEnergyBTScan2 and lowEnergyBTScanStop2 fetch
        // it on first use when the adapter is enabled.
        mFilters = new ArrayList<>();
        this.mContext = context;
        init21CallBack();
        this.mBle = SnailBTBaseManager.getInstance(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initialize(mContext, null);
        if (Build.VERSION.SDK_INT >= 21) {
            mScannerSetting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
    }

    //添加搜索的设备
    private void addDevice(T snailDevice) {

        // Cancelling any running classic discovery makes the scan stop after the first accepted
        // device, and the state then records 1004.
        mScanDevices.add(snailDevice);//添加设备
        //搜索到经典蓝牙设备，停止搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        setMeasureState(1004);
    }

    /**
     * 搜索到的设备信息集合
     */
    private ArrayList<T> mScanDevices = new ArrayList<>();

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent is dropped until some startScan has set the static options.
            if (options == null) return;

            if (SnailSpriteComapt.SnailBTScanRequest.isClassicBluetooth(SnailBTScanRequest.options)) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    //开始搜索蓝牙
                    if (mScanCallback != null) {
                        mScanCallback.onStart();
                        setMeasureState(1000);

                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {//找到对应设备
                    try {
                        // The factory always receives the base SnailBTDevice class, whatever T is,
                        // and the result is cast to T without a check.
                        Class<T> tClass = (Class<T>) SnailBTDevice.class;

                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        T snailDevice = (T) SnailBTFactory.create(tClass, SnailBTBaseManager.getInstance(mContext), device);
                        //如果列表中的对象已包含这个设备，就不添加
                        if (!constains(snailDevice.getmMacAddress())) {

                            if (generateDevice(device, snailDevice)) {
                                addDevice(snailDevice);
                                if (mScanCallback != null) {
                                    // onScanFinish receives the whole list after each accepted
                                    // device and again when discovery finishes, so the caller may
                                    // see the same list several times.
                                    mScanCallback.onScanFinish(mScanDevices);//扫描成功,有可能多次回调，根据情况过滤
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    //搜索结束
                    onDiscoveryFinishedCount++;
                    Log.v(TAG, "搜索完成-搜索到设备数量：" + mScanDevices.size());
                    if (mScanCallback != null) {
                        mScanCallback.onScanFinish(mScanDevices);//扫描成功,有可能多次回调，根据情况过滤
                    }

                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra defaults to ERROR, which matches no case and leaves the
                    // recorded state unchanged.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:// 蓝牙已关闭状态
                            setMeasureState(2003);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:// 蓝牙正在打开状态
                            setMeasureState(2000);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            setMeasureState(2001);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:// 蓝牙正在关闭状态
                            setMeasureState(2002);
                            break;
                    }
                }
            }
        }
    };


    /**
     * 检测设备
     */
    private boolean generateDevice(BluetoothDevice device, T mSnailBTDevice) throws Exception {
        try {
            // Acceptance is delegated to the compat layer using options.option. Any exception,
            // including one from null options, counts as a rejection, so nothing is thrown to
            // callers despite the throws clause.
            return SnailSpriteComapt.SnailBTScanRequest.generateDevice(options.option, device, mSnailBTDevice);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 经典蓝牙搜索设备
     */
    private void classicalBTScan() {
        // The counter and the previous results are cleared before the adapter check, so they are
        // emptied even when no discovery starts.
        onDiscoveryFinishedCount = 0;
        mScanDevices.clear();
        // With the adapter off this only shows a toast. startScan still calls onStart, and the
        // timeout still ends the scan later.
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(mContext, "请打开蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        // A discovery already in progress is cancelled first so that startDiscovery begins a fresh
        // one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
        BLog.e(TAG, "开始搜索");
    }

    /**
     * 经典蓝牙停止扫描设备
     */
    private void classicalBTScanStop(boolean isEnd) {
        // The timeout passes false, which stops discovery but keeps the receiver registered; only
        // a final stop (isEnd true) unregisters it.
        if (isRegistBroadcast && isEnd) {
            //注销
            mContext.unregisterReceiver(broadcastReceiver);
            isRegistBroadcast = false;
        }
        //关闭搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * BLE扫描设备
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void lowEnergyBTScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        // Results arrive in mLeScanCallback, and lowEnergyBTScanStop stops that same callback
        // instance.
        mBluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * 添加BLE设备 具有rssi广播数据等
     *
     * @param snailDevice 设备对象
     * @param rssi        信号强度
     * @param scanRecord  广播的原始数据
     */
    private void addDevice(T snailDevice, int rssi, byte[] scanRecord) {
        mScanDevices.add(snailDevice);//添加设备
        //搜索到经典蓝牙设备，停止搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // Passes the signal strength and the raw advertisement bytes to onBTScan before recording
        // state 1004.
        mScanCallback.onBTScan(snailDevice, rssi, scanRecord);
        setMeasureState(1004);
    }

    /**
     * BLE扫描设备
     */

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices with no name or an empty name are never collected on this path.
            if (device == null) return;
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            try {
                //如果列表中的对象已包含这个设备，就不添加
                if (!constains(device.getAddress())) {
                    // The device object is created only after the address check, so repeated
                    // advertisements from a known device cost one list scan each.
                    T snailDevice = (T) SnailBTFactory.create(SnailBTDevice.class, SnailBTBaseManager.getInstance(mContext), device);
                    if (generateDevice(device, snailDevice)) {
                        addDevice(snailDevice, rssi, scanRecord);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 判断集合中是否包含mac对应的设备
     */
    private boolean constains(String mac) {
        // Linear scan comparing each stored device's MAC with equals; the list is emptied by
        // stopScan and by each classic scan start.
        for (T device : mScanDevices) {
            if (device.getmMacAddress().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    private void init21CallBack() {
        // The field is typed as Object so its declaration does not name ScanCallback, which exists
        // only from API 21. On older APIs the field stays null.
        if (Build.VERSION.SDK_INT >= 21) {
            mScannerCallback = new ScanCallback() {
                @Override
                public void onScanResult(int i, ScanResult scanResult) {
                    try {
                        BluetoothDevice device = scanResult.getDevice();
                        // Any exception in this block, such as a result without a scan record, is
                        // caught and that result is dropped.
                        byte[] scanRecord = scanResult.getScanRecord().getBytes();
                        if (device == null) return;
                        if (TextUtils.isEmpty(device.getName())) {
                            return;
                        }
                        BLog.i("onScanResult==deviceName:", scanResult.getDevice().getName());
                        //如果列表中的对象已包含这个设备，就不添加
                        if (!constains(device.getAddress())) {
                            T snailDevice = (T) SnailBTFactory.create(SnailBTDevice.class, SnailBTBaseManager.getInstance(mContext), device);

                            if (generateDevice(device, snailDevice)) {
                                // Uses the ScanResult overload, which reports through onBTScan and
                                // then stores the device.
                                addDevice(snailDevice, scanResult, scanRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Batched results are only logged; they are neither collected nor reported.
                    for (ScanResult sr : results) {
                        BLog.i("ScanResult - Results", sr.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    BLog.e("Scan Failed", "Error Code: " + errorCode);
                }
            };
        }
    }

    /**
     * BLE扫描设备
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void lowEnergyBTScan2() {
        // Nothing starts while the adapter is disabled. mFilters is the empty list created in the
        // constructor, so no advertisement is filtered out.
        if (mBluetoothAdapter.isEnabled()) {
            if (mScanner == null) {
                mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            if (mScannerCallback != null) {
                mScanner.startScan(mFilters, mScannerSetting, (ScanCallback) mScannerCallback);
            }
        }
    }

    /**
     * BLE停止扫描设备
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void lowEnergyBTScanStop(boolean isEnd) {
        // Same receiver rule as classicalBTScanStop: only a final stop unregisters.
        if (isRegistBroadcast && isEnd) {
            //注销
            mContext.unregisterReceiver(broadcastReceiver);
            isRegistBroadcast = false;
        }
        if (mLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * BLE停止扫描设备
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void lowEnergyBTScanStop2(boolean isEnd) {

        if (isRegistBroadcast && isEnd) {
            //注销
            mContext.unregisterReceiver(broadcastReceiver);
            isRegistBroadcast = false;
        }
        // The stop call is made only while the adapter is enabled; the scanner is fetched lazily,
        // as in lowEnergyBTScan2.
        if (mBluetoothAdapter.isEnabled()) {
            if (mScanner == null) {
                mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            if (mScannerCallback != null) {
                mScanner.stopScan((ScanCallback) mScannerCallback);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void addDevice(T device, ScanResult scanResult, byte[] scanRecord) {
        //回调
        mScanCallback.onBTScan(device, scanResult.getRssi(), scanRecord);
        mScanDevices.add(device);
    }

    /**
     * 自动连接
     */
    private void autoConnect(BluetoothDevice device) {
        // Reconnects only when the manager knows the device, its connection state is 3002 and its
        // auto-connect flag is set.
        T mBleDevice = mBle.getBleDevice(device);
        if (mBleDevice != null) {
            if (mBleDevice.getmConnectionState() == 3002 && mBleDevice.ismAutoConnect()) {//非连接状态 ,启动自动连接
                mBle.reconnect(mBleDevice);
            }
        }
    }

    /**
     * 检测当前设备的Android系统所支持的蓝牙版本
     *
     * @return 当前设备的Android系统所支持的蓝牙版本，如果没有查找到对应的蓝牙版本，则返回null
     */
    private SnailBluetoothVersion checkBluetoothSupport() {
        // Returns null when the adapter class is absent. Otherwise it sets the support flags as a
        // side effect and returns the version.
        if (!SnailCommonUtil.existClass("android.bluetooth.BluetoothAdapter")) {
            return null;
        }
        try {
            Class.forName("android.bluetooth.BluetoothAdapter");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        bluetoothSupported = true;
        // Classic is the default. With the LE system feature, API 21 and above selects
        // BLUETOOTH_LOW_ENERGY2, and older APIs select BLUETOOTH_LOW_ENERGY.
        SnailBluetoothVersion version = SnailBluetoothVersion.BLUETOOTH_CLASSICAL;
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bluetootLeSupported = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                version = SnailBluetoothVersion.BLUETOOTH_LOW_ENERGY2;
            } else {
                version = SnailBluetoothVersion.BLUETOOTH_LOW_ENERGY;
            }
        }
        // A temporary core is built only to test for an adapter, and each return after this point
        // calls core.cleanup first.
        ISnailBTBaseCore core;
        if (version == SnailBluetoothVersion.BLUETOOTH_CLASSICAL) {
            core = new SnailBTClassicalCore();
        } else {
            core = new SnailBTBleCore(mContext);
        }
        if (core.getBluetoothAdapter() == null) {
            bluetoothSupported = false;
            bluetootLeSupported = false;
            core.cleanup();
            return null;
        }
        // No need to check peripheral mode support if current Android
        // system of this device does not support Bluetooth
        // low energy feature
        if (!bluetootLeSupported) {
            core.cleanup();
            return version;
        }
        Class<?> clazz = core.getBluetoothAdapter().getClass();
        // peripheralSupported turns true only when both methods exist and the reflective call
        // returns true; an exception leaves it false. It does not affect the returned version.
        if (SnailCommonUtil.existMethod(clazz, "getBluetoothLeAdvertiser") && SnailCommonUtil.existMethod(clazz, "isMultipleAdvertisementSupported")) {
            BluetoothAdapter adapter = core.getBluetoothAdapter();
            try {
                boolean support = (Boolean) SnailCommonUtil.invokeObjectMethod(adapter.getClass(), adapter, "isMultipleAdvertisementSupported", null);
                if (support) {
                    peripheralSupported = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        core.cleanup();
        return version;
    }

    /**
     * 初始化适配器
     */
    public SnailBluetoothVersion initialize(Context context, SnailBluetoothVersion version) {
        // A null context returns null and leaves currentVersion unchanged, as does a failed
        // support check.
        if (context == null) {
            Log.e("acme_error", "在初始化Acme蓝牙适配器时提供的Context参数为null.");
            return null;
        }
        if (version == null) {
            version = SnailBluetoothVersion.BLUETOOTH_LOW_ENERGY2;
        }
        SnailBluetoothVersion newVersion = checkBluetoothSupport();
        if (newVersion == null) {
            return null;
        } else {
            // Whichever of the detected and requested versions has the lower value() wins, so a
            // caller can restrict the path but cannot raise it above what was detected.
            if (newVersion.value() > version.value()) {
                newVersion = version;
            }
        }
        this.currentVersion = newVersion;
        return newVersion;
    }


    public boolean isScanning() {
        return mScanning;
    }

    /**
     * 注册监听消息
     */
    public void registerReceiver() {
        // Registers the receiver for the classic discovery actions and the custom action, at most
        // once until a final stop unregisters it.
        if (!isRegistBroadcast) {
            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction("com.action.ACTION_BLUETOOTH_RUNNING");
            actionFilter.addAction(BluetoothDevice.ACTION_FOUND);
            actionFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            actionFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            //注册广播
            mContext.registerReceiver(this.broadcastReceiver, actionFilter);
            isRegistBroadcast = true;
        }
    }

    /**
     * 保存当前蓝牙状态
     */
    public void setMeasureState(int status) {
        // The field is static, so the last status set by any instance is the one kept.
        bluetoothStatus = status;
    }


    /**
     * 扫描设备
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan(SnailBTScanCallback<T> scanCallback, SnailBTBaseManager.Options _options) {
        // A scan already running wins; a second call with other options or another callback is
        // ignored.
        if (mScanning) return;
        registerReceiver();

        try {
            // The options are static, so this overwrites them for every instance and its receiver.
            options = _options;
            this.mScanCallback = scanCallback;
            mScanning = true;
            // This scan's serial, captured by the timeout task below.
            final int scanSerial = ++mScanSerial;

            // 扫描时间到后自动停止扫描
            SnailBTHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A timeout stop passes false, so the receiver stays registered for the next
                    // scan.
                    if (mScanning && scanSerial == mScanSerial) {
                        stopScan(false);
                    }
                }
            }, SnailBTScanRequest.options.option.scanPeriod());

            // The compat layer may choose a version from the options; otherwise the version
            // detected at construction is used, and it is kept in currentVersion so stopScan takes
            // the matching path.
            SnailBluetoothVersion newOptions = SnailSpriteComapt.SnailBTScanRequest.getSnailBluetoothVersion(options);
            if (newOptions == null) {
                newOptions = currentVersion;
            }

            currentVersion = newOptions;
            switch (newOptions) {
                case BLUETOOTH_CLASSICAL:
                    //startScan
                    classicalBTScan();
                    break;
                case BLUETOOTH_LOW_ENERGY:
                    lowEnergyBTScan(mLeScanCallback);
                    break;
                case BLUETOOTH_LOW_ENERGY2:
                    //startScan
                    lowEnergyBTScan2();
                    break;
            }

            // onStart is called for every path. On the classic path the discovery-started
            // broadcast also calls it, so it can arrive twice.
            mScanCallback.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止扫描
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopScan(boolean isEnd) {
        if (!mScanning) return;
        mScanning = false;
        // Dispatches on the version of the scan now running; a null version skips the stop calls
        // but still clears the list and calls onStop.
        if (currentVersion != null) switch (currentVersion) {
            case BLUETOOTH_CLASSICAL:
                classicalBTScanStop(isEnd);
                break;
            case BLUETOOTH_LOW_ENERGY:
                lowEnergyBTScanStop(isEnd);
                break;
            case BLUETOOTH_LOW_ENERGY2:
                lowEnergyBTScanStop2(isEnd);
                break;
        }
        // Clearing here means the next scan's duplicate check starts from an empty list.
        mScanDevices.clear();
        if (mScanCallback != null) {
            mScanCallback.onStop();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleMessage(Message message) {
        // 2003 is the same code this class records when the adapter reports STATE_OFF; a scan in
        // progress is then stopped and the receiver kept.
        if (message.what == 2003) {
            if (mScanning) {
                stopScan(false);
            }
        }
    }
}
