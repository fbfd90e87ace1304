/*
 * Singleton front end of the ECG SDK. init() stores options and registers the Bluetooth receiver
 * and DFU listeners on the caller's thread, then posts loadVersionAndInit to a background handler
 * thread. That method reads the version asset, creates the cloud client, sets initialized and
 * posts a sticky SdkInitializedEvent. Many public calls check initialization and login, then
 * either send a cloud request or start a timed BLE scan. The request listeners and scanners build
 * a response event, post it on eventBus and, when a callback was given, also hand it to that
 * callback on the main thread. A second bus, subscriberBus, carries internal DFU and upload
 * events; upload counts start and stop a foreground service, serialized by a one-permit semaphore
 * that onServiceStarted() releases. destroy() unwinds these registrations and stops the threads
 * and scans.
 */
package com.obrofen.ecg.sdk;

import NorleNix.ecg.CloudUploader;
import internal.core.DfuProgressEvent;
import internal.core.DfuStateEvent;
import NorleNix.ecg.EcgDataSource;
import NorleNix.ecg.EcgProtocolConstants;
import NorleNix.ecg.KeyedValue;
import NorleNix.ecg.Logger;
import NorleNix.ecg.OfflineRecordUploadTask;
import NorleNix.ecg.RecordManager;
import NorleNix.ecg.RecordUploadStatusEvent;
import NorleNix.ecg.ThreadExecutor;
import app.database.dao.UploadStateDao;
import app.entity.KnownDeviceEntity;
import app.entity.OfflineRecordUploadStateEntity;
import app.http.HttpException2;
import app.http.JsonPath;
import app.http.Request2;
import app.http.Response2;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.obrofen.ecg.sdk.event.AuthErrorEvent;
import com.obrofen.ecg.sdk.event.DeviceConnectFailureEvent;
import com.obrofen.ecg.sdk.event.DeviceDiscoveryEvent;
import com.obrofen.ecg.sdk.event.GetAccessedDevicesResponseEvent;
import com.obrofen.ecg.sdk.event.GetDeviceResponseEvent;
import com.obrofen.ecg.sdk.event.GetOfflineRecordsResponseEvent;
import com.obrofen.ecg.sdk.event.GetUploadListResponseEvent;
import com.obrofen.ecg.sdk.event.LoginResponseEvent;
import com.obrofen.ecg.sdk.event.OrgUserLoginResponseEvent;
import com.obrofen.ecg.sdk.event.PatientResponseEvent;
import com.obrofen.ecg.sdk.event.SdkInitializedEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ObrofenECG云服务单例
 */
public final class ObrofenEcg {

    /**
     * Accepted values for init()'s environment argument; any other int makes init() throw
     * IllegalArgumentException before any state changes. Both are passed to the cloud client, and
     * ENV_DEVELOPMENT also posts a toast to the main thread once background initialization
     * finishes.
     */
    public static final int ENV_PRODUCTION  = 0;
    public static final int ENV_DEVELOPMENT = 1;

    /**
     * Boolean keys read from init()'s options Bundle, each false when absent. The
     * foreground-service key is honoured in any mode. The persist, stop-unknown and migrate keys
     * are read only when the offline-mode key is false, so in offline mode those three flags stay
     * cleared.
     */
    public static final String OPTION_FOREGROUND_SERVICE = "com.obrofen.ecg.sdk.option.foregroundService";
    public static final String OPTION_OFFLINE_MODE       = "com.obrofen.ecg.sdk.option.offlineMode";
    public static final String OPTION_PERSIST_RECORD     = "com.obrofen.ecg.sdk.option.persistRecord";
    public static final String OPTION_STOP_UNKNOWN_RECORD= "com.obrofen.ecg.sdk.option.stopUnknownRecord";
    public static final String OPTION_MIGRATE_RECORD     = "com.obrofen.ecg.sdk.option.migrateRecord";
    // Set the ID of the foreground notification. Default ID is DEFAULT_FOREGROUND_NOTIFICATION_ID
    public static final String OPTION_FOREGROUND_NOTIFICATION_ID      = "com.obrofen.ecg.sdk.option.foregroundNotificationId";
    // Pass a PendingIntent which is handed to the service for the foreground notification
    public static final String OPTION_FOREGROUND_NOTIFICATION_INTENT  = "com.obrofen.ecg.sdk.option.foregroundNotificationIntent";

    // Bundle options of init()
    public static final String OPTION_APP_SECRET = "com.obrofen.ecg.sdk.option.appSecret";

    // Meta keys of RecordInfo
    public static final String RecordMetaVersionKey = "version";

    /**
     * Keys of a RecordInfo meta Bundle. Of these, this class reads only the local-storage,
     * store-complete and offline-upload-state keys; the others are not read here.
     */
    public static final String RecordMetaLocalStorageBytesKey = "localStorageBytes";
    public static final String RecordMetaStoredECGSampleCountKey = "storedECGSampleCount";
    public static final String RecordMetaStoredACTCountKey        = "storedACTCount";
    public static final String RecordMetaStoredANNCountKey        = "storedANNCount";
    public static final String RecordMetaStopReasonKey    = "stopReason";
    public static final String RecordMetaStoreCompleteKey = "storeComplete";

    public static final String RecordMetaUploadStateKey          = "uploadState";
    public static final String RecordMetaUploadedECGSampleCountKey = "uploadedECGSampleCount";
    public static final String RecordMetaUploadedACTCountKey       = "uploadedACTCount";
    public static final String RecordMetaUploadedANNCountKey       = "uploadedANNCount";
    public static final String RecordMetaECGSampleCountKey = "ecgSampleCount";
    public static final String RecordMetaEVTCountKey       = "evtCount";
    public static final String RecordMetaANNCountKey       = "annCount";

    /**
     * Int meta entry written by onGetOfflineRecordsResponse: 1 when the server returns a
     * non-negative status for the record, 0 for a negative one. A missing entry reads as 0, so a
     * record never checked still counts as a candidate. getOfflineRecords leaves records at 1 out
     * of its server query, and getOfflineRecordUploader refuses them unless forced.
     */
    public static final String RecordMetaOfflineUploadStateKey   = "offlineUploadState";

    public static final String RecordMetaUserNameKey        = "userName";
    /**
     * getOfflineRecords and getOfflineRecordUploader require both this and storeComplete to be
     * true. A missing key reads as false, so a record lacking either entry is left out.
     */
    public static final String RecordMetaHasLocalStorageKey = "hasLocalStorage";
    public static final String RecordMetaIndexKey           = "index";

    // Record Stop Reasons
    public static final int RecordStopReasonNull     = 0;
    public static final int RecordStopReasonUser     = 1;
    public static final int RecordStopReasonPower    = 2;
    public static final int RecordStopReasonFlash    = 3;
    public static final int RecordStopReasonButton   = 4;
    public static final int RecordStopReasonWatchDog = 5;
    public static final int RecordStopReasonHardFault= 6;
    public static final int RecordStopReasonSystemOff= 7;

    /**
     * Log tag for SDK-level messages; the scanners log under their own literal tags instead.
     */
    public static final String TAG = ObrofenEcg.class.getSimpleName();

    /**
     * Bits that init() ORs into featureFlags, each tested by one accessor with a bitwise AND. For
     * example, foreground service plus persist record gives 0x04 | 0x01 = 0x05, so
     * isForegroundService() and isPersistingRecord() return true and the other two return false.
     */
    public final static int FLAG_PERSIST_RECORD     = 0x01;
    public final static int FLAG_STOP_UNKNOWN_RECORD= 0x02;
    public final static int FLAG_FOREGROUND_SERVICE = 0x04;
    public final static int FLAG_MIGRATE_RECORD     = 0x08;

    /**
     * 默认的foreground service notification ID
     */
    public static final int DEFAULT_FOREGROUND_NOTIFICATION_ID = 5923129;

    /**
     * Fallback from getMtuForCurrentModel() when mtuByModel has no entry for Build.MODEL. That is
     * always the case before the server MTU config has been parsed, and in offline mode, where it
     * is never fetched.
     */
    public static final int DEFAULT_MTU               = 247;

    // singleton
    public static final ObrofenEcg INSTANCE = new ObrofenEcg();

    /**
     * App-facing callbacks and listener notifications are posted here, so callers receive them on
     * the main thread whatever thread the network or scan callback ran on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one service-UUID filter added by init(). Every scanner passes it, so results come
     * only from devices advertising that service. It is filled once because a second init() throws
     * before reaching the add.
     */
    public final List<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Low-latency settings drive the short, timed scans; low-power settings drive the long-term
     * background scanner. Both are built in init(), so no scan may start before it.
     */
    public ScanSettings lowLatencyScanSettings;
    public ScanSettings lowPowerScanSettings;
    /**
     * Set from the system BluetoothManager in init(). The scanners and scanAndConnect dereference
     * it without a null check, so they rely on init() having run.
     */
    public BluetoothAdapter bluetoothAdapter;
    // features switched by init(), see FLAG_xxx
    public int     featureFlags = 0;
    /**
     * Selects which calls are allowed. Cloud calls throw IllegalStateException when this is true,
     * and getOfflineRecords throws when it is false. checkInitializedAndLoggedIn and
     * initUsbSupport drop the logged-in requirement when it is true.
     */
    public boolean offlineMode  = false;   // set by init()

    /**
     * Application context taken from the argument in init(), not the caller's own context;
     * destroy() sets it back to null.
     */
    @Nullable
    public Context   appContext;    // set by init()
    public String    appKey;        // set by init()
    /**
     * Stays null until loadVersionAndInit runs on the background thread. The public calls that
     * send requests check initialized first, and that flag is set only after this field is
     * assigned.
     */
    public CloudUploader apiClient;    // set by loadVersionAndInit()
    @Nullable
    public UsbAdapter    usbAdapter;

    /**
     * Null if the version asset cannot be opened or parsed. Initialization still completes in that
     * case, and version() then returns null.
     */
    public Version   sdkVersion;            // read from asset by loadVersionAndInit()
    /**
     * Constructed in init() with the state executor, but its initialize(appContext) runs only on
     * the background thread, so record queries are valid only once initialized is true.
     */
    public RecordManager recordStore;          // created by init(), initialized by loadVersionAndInit()
    /**
     * Checked and set inside a synchronized block, so of two concurrent init() calls exactly one
     * proceeds. Nothing resets it, so the singleton can be initialized only once per process, even
     * after destroy().
     */
    public boolean   initCalled = false;    // set by init()
    /**
     * Volatile because it is written on the background handler thread and read from caller
     * threads. It becomes true only after apiClient and recordStore are ready, and destroy() sets
     * it back to false.
     */
    public volatile boolean initialized = false;   // set by loadVersionAndInit()
    /**
     * Volatile because login listeners write it while callers read it on other threads. Non-null
     * means a user is logged in: the successful login and org-user login paths set it, and logout
     * and destroy() clear it.
     */
    public volatile UserInfo currentUser;          // set on successful login
    /**
     * One-permit gate for service start and stop. A real start keeps the permit until
     * onServiceStarted() releases it; a stop, or a start that finds the service already running,
     * releases it before returning.
     */
    public final Semaphore serviceOpToken = new Semaphore(1);
    /**
     * Runs service starts and stops one at a time, in the order the upload events arrive.
     */
    private final ExecutorService serviceOpExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from onServiceStarted() until a stop in doStopService(). It is read and written while
     * the permit is held; onServiceStarted sets it while the pending start still holds the permit.
     */
    public boolean serviceRunning= false;          // service op token guarded
    /**
     * Built once in init() with the notification options. Each start overwrites the active-uploads
     * extra and either sets or removes the active-record extra, so an earlier start's record does
     * not carry over.
     */
    public Intent  serviceIntent;                  // created by init(), set options in subsequent calls

    /**
     * Scan window in milliseconds used by scanAndConnect; a change affects only later scans.
     * Offline getDevice() uses the fixed 15000 ms default instead (15 seconds).
     */
    public long deviceSearchTimeout = DEFAULT_SEARCH_TIMEOUT;
    public static final long DEFAULT_SEARCH_TIMEOUT = 15000L;

    /**
     * 缓存数据源
     */
    public final Map<DataSource, String> dataSourceKeys    = new WeakHashMap<>();

    /**
     * key:   device
     * value: MAC address
     */
    public final Map<EcgDevice, String> devicesByMac = new WeakHashMap<>();

    /**
     * for long-term scanner
     * map key: MAC address
     * map value: device
     */
    public final Map<String, EcgDevice> pendingScanDevices = new ConcurrentHashMap<>();

    /**
     * One-shot scans that may still be registered, held weakly. destroy() stops them.
     */
    private final Set<ScanCallback> oneShotScans =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ScanCallback, Boolean>()));

    /////////////////////////////////////////////////////////////////////////////////////////
    // OTA upgrading
    public final DfuLogListener     dfuLogListener      = new DfuLogListener() {
        // Formats each DFU library log line with a padded level name from formatLogLevel and the
        // device address, then logs it at debug level whatever the DFU level was. For example,
        // level 15 from address X gives "DFU[WARN ]<X>: message".
        @Override
        public void onLogEvent(String deviceAddress, int level, String message) {
            String msg = String.format("DFU[%s]<%s>: %s", formatLogLevel(level), deviceAddress, message);
            Logger.debug(TAG, msg);
        }
    };

    /**
     * Turns DFU library callbacks into events on subscriberBus, not eventBus. Each lifecycle
     * callback posts a DfuStateEvent with its own state code: 0 for connecting through 9 for
     * aborted, in the order declared below. An error posts 10 together with the error number, type
     * and message, and progress posts a DfuProgressEvent instead.
     */
    public final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDeviceConnecting()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 0));
        }

        @Override
        public void onDeviceConnected(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDeviceConnected()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 1));
        }

        @Override
        public void onDfuProcessStarting(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDfuProcessStarting()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 2));
        }

        @Override
        public void onDfuProcessStarted(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDfuProcessStarted()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 3));
        }

        @Override
        public void onEnablingDfuMode(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onEnablingDfuMode()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 4));
        }

        // Forwards the percent, both speeds and the part counters unchanged; only subscriberBus
        // subscribers receive them.
        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Logger.debugf(TAG, "onProgressChanged(): percent=%d, speed=%.3f, avgSpeed=%.3f, currentPart=%d, partsTotals=%d",
                    percent, speed, avgSpeed, currentPart, partsTotal);
            subscriberBus.post(new DfuProgressEvent(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal));
        }

        @Override
        public void onFirmwareValidating(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onFirmwareValidating()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 5));
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Logger.debug(TAG, "onDeviceDisconnecting()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 6));
        }

        @Override
        public void onDeviceDisconnected(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDeviceDisconnected()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 7));
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDfuCompleted()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 8));
        }

        @Override
        public void onDfuAborted(@NonNull String deviceAddress) {
            Logger.debug(TAG, "onDfuAborted()");
            subscriberBus.post(new DfuStateEvent(deviceAddress, 9));
        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            Logger.debugf(TAG, "onError(), error=%d, errorType=%d, message=%s", error, errorType, message);
            // The error is also logged at debug level only; its numbers are passed through as
            // received.
            subscriberBus.post(new DfuStateEvent(deviceAddress, 10, error, errorType, message));
        }
    };
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 单设备扫描/监听
     */
    public class SingleDeviceScanner extends ScanCallback {
        /**
         * One-shot low-latency scan for a single EcgDevice, matched by MAC address. The first
         * matching result stops the scan and connects with auto-reconnect on. If nothing matches
         * within timeoutMillis, the timeout task stops the scan and posts
         * DeviceConnectFailureEvent with code 1 on eventBus.
         */
        public final EcgDevice device;
        public final long      timeoutMillis;
        /**
         * Volatile because onScanResult sets it on the scan callback thread while the timeout
         * check reads it on the background handler thread. Once it is true, later results and the
         * timeout are ignored.
         */
        public volatile boolean found = false;

        public SingleDeviceScanner(EcgDevice device, long timeoutMillis) {
            this.device          = device;
            this.timeoutMillis   = timeoutMillis;
        }

        /**
         * Registers itself in oneShotScans so destroy() can stop it, then schedules the timeout on
         * bgHandler. With no LE scanner (Bluetooth off), nothing is started, no timeout is
         * scheduled and no failure event is posted.
         */
        public void startScan() {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(scanFilters, lowLatencyScanSettings, this);
                oneShotScans.add(this);
                // The scanner instance is captured, so the timeout stops the scan on the same
                // object it was started on.
                bgHandler.postDelayed(() -> stopOnTimeout(scanner), timeoutMillis);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice d = result.getDevice();
            final String addr = d.getAddress();
            Logger.debug("OneShotScanner", "onScanResult(): callbackType=" + callbackType + ", result={name: " + d.getName() + ", addr: " + addr + "}");

            // Only the first match counts: found ignores results that arrive after stopScan, and
            // repeated advertisements from the same device.
            if (!found) {
                final String target = device.getMacAddress();
                if (addr.equals(target)) {
                    found = true;
                    // The scan is stopped before connecting, so the device is not matched and
                    // connected a second time by a later result.
                    final BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.stopScan(this);
                    }

                    Logger.debug("OneShotScanner", "device " + d + " found, connecting...");
                    device.setBluetoothDevice(d);
                    device.setAutoReconnect(true);
                    device.connect();
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger.debug("OneShotScanner", "onBatchScanResults(): batch size=" + results.size());
        }

        /**
         * Failure is only logged. Because found stays false, the pending timeout still stops the
         * scan and posts the failure event.
         */
        @Override
        public void onScanFailed(int errorCode) {
            Logger.error("OneShotScanner", "onScanFailed(): errorCode=" + errorCode);
        }

        /**
         * Runs on bgHandler after timeoutMillis. If a result already matched it does nothing;
         * otherwise it stops the scan and reports failure code 1.
         */
        private void stopOnTimeout(BluetoothLeScanner scanner) {
            if (!found) {
                scanner.stopScan(this);

                eventBus.post(new DeviceConnectFailureEvent(device, 1));
            }
        }
    }

    /**
     * Queues the device by MAC for the long-term scanner and asks for a start only when Bluetooth
     * is on. Otherwise bluetoothStateReceiver starts the scanner on STATE_ON, because the pending
     * map is then non-empty. A second device with the same MAC replaces the first.
     */
    public void addLongTermScanDevice(EcgDevice device) {
        pendingScanDevices.put(device.getMacAddress(), device);
        if (bluetoothAdapter.isEnabled()) {
            longTermScanner.requestStart();
        }
    }

    /**
     * Removes the device by MAC and stops the long-term scan once nothing is pending. The stop is
     * posted, so a start requested just before it still runs first.
     */
    public void removeLongTermScanDevice(EcgDevice device) {
        pendingScanDevices.remove(device.getMacAddress());
        if (pendingScanDevices.isEmpty()) {
            longTermScanner.requestStop();
        }
    }

    /**
     * One long-term scanner shared by all pending devices; devices are added and removed through
     * pendingScanDevices rather than through separate scans.
     */
    public final LongTermScanner longTermScanner = new LongTermScanner();

    /**
     * 连续扫描状态机
     */
    public class LongTermScanner extends ScanCallback {
        /**
         * Written only by bgHandler tasks (startScanning and stopScanning), so it needs no lock.
         * It prevents registering the same callback twice and stopping a scan that is not running.
         */
        public boolean scanning = false;

        /**
         * If the LE scanner is unavailable, scanning stays false, so a later requestStart() tries
         * again.
         */
        private void startScanning() {
            if (!scanning) {
                final BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    Logger.debug("LongTermScanner", "Start long-term scanner");
                    scanner.startScan(scanFilters, lowPowerScanSettings, this);
                    scanning = true;
                } else {
                    Logger.warn("LongTermScanner", "LE Scanner not available");
                }
            }
        }

        /**
         * Clears scanning even when the scanner is unavailable (Bluetooth off), so the next start
         * is not blocked by a stale flag.
         */
        private void stopScanning() {
            if (scanning) {
                final BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    Logger.debug("LongTermScanner", "Stop long-term scanner");
                    scanner.stopScan(this);
                }
                scanning = false;
            }
        }

        /**
         * Both requests run on bgHandler, which orders starts and stops against each other in the
         * order they were posted.
         */
        public void requestStart() {
            bgHandler.post(this::startScanning);
        }

        public void requestStop() {
            bgHandler.post(this::stopScanning);
        }

        /**
         * For each result whose MAC is pending, removes the device so it is connected only once,
         * then connects it with auto-reconnect. Results for other MACs are ignored, but still
         * trigger the empty check that requests a stop.
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice d = result.getDevice();
            final String addr = d.getAddress();
            Logger.debug("LongTermScanner", "onScanResult(): callbackType=" + callbackType + ", result={name: " + d.getName() + ", addr: " + addr + "}");

            if (pendingScanDevices.containsKey(addr)) {
                EcgDevice device = pendingScanDevices.remove(addr);
                assert device != null;  //  never null

                Logger.debug("LongTermScanner", "device " + device + " found, connecting...");
                device.setBluetoothDevice(d);
                device.setAutoReconnect(true);
                device.connect();
            }

            if (pendingScanDevices.isEmpty()) {
                requestStop();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Device discovery
    public interface DeviceScanListener {
        /**
         * Callbacks of SerialNoScanner, all delivered on the main thread. onScanStart comes once
         * the scan is registered, onDeviceDiscovered once per newly matched serial number, and
         * onScanEnd once when the scan stops by timeout, by finding everything, or for lack of a
         * scanner.
         */
        void onScanEnd();

        void onDeviceDiscovered(BluetoothDevice device);

        void onScanStart();
    }

    /**
     * 按序列号扫描/监听
     */
    public class SerialNoScanner extends ScanCallback {
        /**
         * Timed scan that matches advertised device names against a set of serial numbers. done
         * lets stopScan() run only once, since the timeout, the all-found path and the no-scanner
         * path can each call it.
         */
        public boolean done = false;
        public final Set<String>         serialNos;
        public final Set<String> foundSerialNos;
        public final long        timeoutMillis;
        public final DeviceScanListener   listener;

        public SerialNoScanner(Collection<String> serialNos, long timeoutMillis, @NonNull DeviceScanListener listener) {
            // Copies the input, so later changes by the caller do not affect matching and
            // duplicates collapse. For example, [A, A, B] becomes {A, B}, and the scan ends once A
            // and B have both been seen.
            this.serialNos = new HashSet<>(serialNos);
            this.foundSerialNos = new HashSet<>();
            this.timeoutMillis = timeoutMillis;
            this.listener = listener;
        }

        /**
         * Without a scanner, stopScan is posted instead, so the listener gets onScanEnd without
         * ever getting onScanStart.
         */
        public void startScan() {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(scanFilters, lowLatencyScanSettings, this);

                oneShotScans.add(this);
                bgHandler.postDelayed(this::stopScan, timeoutMillis);

                mainHandler.post(listener::onScanStart);
            } else {
                bgHandler.post(this::stopScan);
            }
        }

        public void stopScan() {
            if (!done) {
                done = true;

                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(this);
                }

                // onScanEnd() is posted whether or not a scanner is available at stop time.
                mainHandler.post(listener::onScanEnd);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice d = result.getDevice();
            final String name = d.getName();
            // Results without an advertised name cannot match a serial number and are dropped
            // before logging.
            if (name == null || name.length() == 0) {
                return;
            }

            final String addr = d.getAddress();
            Logger.debug("SerialNoScanner", "onScanResult(): callbackType=" + callbackType + ", result={name: " + d.getName() + ", addr: " + addr + "}");

            // Each serial number is reported once. When the found set equals the wanted set, the
            // stop is posted rather than called here, so it runs on bgHandler like the timeout
            // stop.
            if (serialNos.contains(name) && !foundSerialNos.contains(name)) {
                mainHandler.post(() -> notifyDeviceFound(d));

                foundSerialNos.add(name);
                if (serialNos.equals(foundSerialNos)) {
                    bgHandler.post(this::stopScan);
                }
            }
        }

        /**
         * Batch results are logged but not matched against the wanted set.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger.debug("DiscoveryScanner", "onBatchScanResults(): batch size=" + results.size());
        }

        /**
         * Only logged; the pending timeout still ends the scan and sends onScanEnd.
         */
        @Override
        public void onScanFailed(int errorCode) {
            Logger.error("DiscoveryScanner", "onScanFailed(): errorCode=" + errorCode);
        }

        private void notifyDeviceFound(BluetoothDevice d) {
            listener.onDeviceDiscovered(d);
        }
    }

    /**
     * Timed scan for known devices matched by MAC address, reporting each one as a
     * DeviceDiscoveryEvent with its serial number and RSSI. Every notification goes to eventBus
     * and, when a callback is set, also to the callback on the main thread. Started and stopped
     * marker events bracket the results.
     */
    public class DeviceDiscoveryScanner extends ScanCallback {
        public boolean                           stopped             = false;
        public final Map<String, KnownDeviceEntity> entriesByAddress = new HashMap<>();
        public final Set<String>                 foundAddresses      = new HashSet<>();
        public final long                        timeoutMillis;
        public final DeviceDiscoveryCallback callback;

        public DeviceDiscoveryScanner(Collection<KnownDeviceEntity> known,
                               long timeoutMillis, DeviceDiscoveryCallback callback) {
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;

            for (KnownDeviceEntity entity : known) {
                // Keyed by address; if two entities share an address, the later one wins.
                entriesByAddress.put(entity.address, entity);
            }
        }

        /**
         * On success, posts the started marker first. With no scanner, only the stop path is
         * posted, so callers see a stopped marker without a started one.
         */
        public void startScan() {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(scanFilters, lowLatencyScanSettings, this);

                oneShotScans.add(this);
                bgHandler.postDelayed(this::stopScan, timeoutMillis);

                eventBus.post(DeviceDiscoveryEvent.DISCOVERY_STATED_EVENT);

                if (callback != null) {
                    mainHandler.post(this::notifyStarted);
                }
            } else {
                bgHandler.post(this::stopScan);
            }
        }

        /**
         * stopped lets this run only once across the timeout, all-found and no-scanner paths, so
         * the stopped marker is sent only once.
         */
        public void stopScan() {
            if (!stopped) {
                stopped = true;

                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(this);
                }

                eventBus.post(DeviceDiscoveryEvent.DISCOVERY_STOPPED_EVENT);

                if (callback != null) {
                    mainHandler.post(this::notifyStopped);
                }
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice d = result.getDevice();
            final String addr = d.getAddress();
            Logger.debug("DiscoveryScanner", "onScanResult(): callbackType=" + callbackType + ", result={name: " + d.getName() + ", addr: " + addr + "}");

            // Reports each known address at most once per scan. When every known address has been
            // seen, the stop is posted to bgHandler.
            if (entriesByAddress.containsKey(addr) && !foundAddresses.contains(addr)) {
                KnownDeviceEntity entity = entriesByAddress.get(addr);
                assert entity != null;
                // The same event instance goes to eventBus subscribers and, via the main thread,
                // to the callback.
                DeviceDiscoveryEvent event = new DeviceDiscoveryEvent(entity.serialNo, result.getRssi());
                eventBus.post(event);

                if (callback != null) {
                    mainHandler.post(() -> notifyDiscovered(event));
                }

                foundAddresses.add(addr);
                if (entriesByAddress.keySet().equals(foundAddresses)) {
                    bgHandler.post(this::stopScan);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger.debug("DiscoveryScanner", "onBatchScanResults(): batch size=" + results.size());
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.error("DiscoveryScanner", "onScanFailed(): errorCode=" + errorCode);
        }

        /**
         * These helpers run on the main thread through mainHandler and are posted only when
         * callback is non-null.
         */
        private void notifyStarted() {
            callback.onDeviceDiscovery(DeviceDiscoveryEvent.DISCOVERY_STATED_EVENT);
        }

        private void notifyStopped() {
            callback.onDeviceDiscovery(DeviceDiscoveryEvent.DISCOVERY_STOPPED_EVENT);
        }

        private void notifyDiscovered(DeviceDiscoveryEvent event) {
            callback.onDeviceDiscovery(event);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Event Subscriber Bus
    /**
     * A separated EventBus for non-event deliver (internal) purposes
     */
    @NonNull
    public final EventBus subscriberBus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .logSubscriberExceptions(false)
            .sendSubscriberExceptionEvent(false)
            .throwSubscriberException(false)
            .build();

    /**
     * Background Looper that runs the second phase of init(), scan starts, stops and timeouts, and
     * credential clearing; destroy() quits it.
     */
    public final Handler bgHandler;
    public final ThreadExecutor stateExecutor;

    {
        // Started in an instance initializer, so the thread exists as soon as INSTANCE is created,
        // before init(), and lives until destroy() quits its looper.
        HandlerThread bgThread = new HandlerThread("obrofen-ecg-bg-handler");
        bgThread.start();

        bgHandler = new Handler(bgThread.getLooper());

        // Executor handed to RecordManager and also used here for record-store work, such as
        // device lookups and saving upload states.
        stateExecutor = new ThreadExecutor("obrofen-ecg-sm-executor");
    }

    /**
     * Pauses/resumes the long-term scanner when Bluetooth is switched off/on
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        // Registered in init(). On STATE_ON it restarts the long-term scanner only if devices are
        // pending. On STATE_OFF it requests a stop, which clears the scanning flag so the next
        // STATE_ON can start again. Other states and actions are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR as the default means an intent without the extra matches neither case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        Logger.debug(TAG, ">>>>>>>Bluetooth is turned on");
                        if (!pendingScanDevices.isEmpty()) {
                            Logger.debug(TAG, ">>>>>>>Resuming long term scan");
                            longTermScanner.requestStart();
                        }
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        Logger.debug(TAG, ">>>>>>>Bluetooth is turned off");
                        Logger.debug(TAG, ">>>>>>>Stop long term scan");
                        longTermScanner.requestStop();
                        break;
                }
            }
        }
    };

    /**
     * 监听是否需要启动service
     */
    public final Object uploadEventSubscriber = new Object() {
        // Registered on subscriberBus in the instance initializer, and active only when the
        // foreground-service feature is on. A positive active-upload count requests a start; zero
        // or less requests a stop. Both requests queue on serviceOpExecutor, so they run one at a
        // time in arrival order.
        @Subscribe
        public void onRecordUploadEvent(RecordUploadStatusEvent event) {
            Logger.debug(TAG, ">>>>>>>onRecordUploadEvent(): activeUploads=" + event.activeUploads);
            if (ObrofenEcg.getInstance().isForegroundService()) {
                if (event.activeUploads > 0) {
                    startService(event);
                } else {
                    stopService();
                }
            }
        }

        private void startService(RecordUploadStatusEvent event) {
            Logger.debugf(TAG, "startService(): event=%s", event);

            serviceOpExecutor.execute(() -> doStartService(event));
        }

        // Runs on serviceOpExecutor because acquire() blocks while another start or stop holds the
        // single permit. On a real start the permit is not released in this method.
        // onServiceStarted() releases it once the service reports in, so a stop that arrives
        // meanwhile waits until the service is actually up.
        private void doStartService(RecordUploadStatusEvent event) {
            try {
                Logger.debug(TAG, "Acquiring serviceOpToken...");
                serviceOpToken.acquire();
                Logger.debug(TAG, "serviceOpToken acquired");

                // A start that finds the service already running releases the permit here, because
                // no onServiceStarted() will follow to release it.
                if (serviceRunning) {
                    Logger.debug(TAG, "Service already started, don't start it again");

                    Logger.debug(TAG, "Releasing serviceOpToken");
                    serviceOpToken.release();
                    return;
                }

                Logger.debug(TAG, "Starting ObrofenEcgService...");

                serviceIntent.putExtra("com.obrofen.ecg.sdk.active_uploads", event.activeUploads);
                if (event.activeRecord != null) {
                    serviceIntent.putExtra("com.obrofen.ecg.sdk.active_record", event.activeRecord);
                } else {
                    serviceIntent.removeExtra("com.obrofen.ecg.sdk.active_record");
                }
                // From Android O an app must use startForegroundService to start a service from
                // the background; older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(serviceIntent);
                } else {
                    appContext.startService(serviceIntent);
                }
            } catch (InterruptedException e) {
                // acquire() threw before taking the permit, so there is none to release.
                Logger.warn(TAG, "Start service OP interrupted");
            } catch (RuntimeException e) {
                // If starting throws, onServiceStarted() will never run, so the permit is released
                // here to keep later starts and stops from waiting forever.
                Logger.warnWithThrowable(TAG, "Start service OP failed", e);
                Logger.debug(TAG, "Releasing serviceOpToken");
                serviceOpToken.release();
            }
        }

        private void stopService() {
            serviceOpExecutor.execute(this::doStopService);
        }

        // Waits for the permit, so a stop queued behind a real start blocks until
        // onServiceStarted(). It stops only a running service, and releases the permit in both
        // branches.
        private void doStopService() {
            try {
                Logger.debug(TAG, "Acquiring serviceOpToken...");
                serviceOpToken.acquire();
                Logger.debug(TAG, "serviceOpToken acquired");

                if (!serviceRunning) {
                    Logger.debug(TAG, "Service is not running, no need to stop it");
                } else {
                    Logger.debug(TAG, "Stopping ObrofenEcgService...");
                    appContext.stopService(new Intent(appContext, ObrofenEcgService.class));
                    serviceRunning = false;
                }

                Logger.debug(TAG, "Releasing serviceOpToken");
                serviceOpToken.release();
            } catch (InterruptedException e) {
                Logger.warn(TAG, "Start service OP interrupted");
            }
        }
    };

    /**
     * deliver events like SdkInitializedEvent, LoginResponseEvent
     */
    @NonNull
    public final EventBus eventBus;
    {
        // Carries the public response and discovery events. Unlike subscriberBus, it keeps
        // EventBus's default handling of subscriber exceptions.
        eventBus = EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build();

        // Runs in an instance initializer placed after uploadEventSubscriber's declaration, and
        // Java runs initializers in text order, so the field is already assigned when it is
        // registered.
        subscriberBus.register(uploadEventSubscriber);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Methods

    public static ObrofenEcg getInstance() {
        return INSTANCE;
    }

    /**
     * Null until background init has read the version asset, and stays null if reading failed.
     */
    public final Version version() {return sdkVersion;}

    public final boolean isInitialized() {return initialized;}

    /**
     * Get current user.
     *
     * @return current {@code UserInfo}, null if not logged in.
     */
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public boolean isOfflineMode() {return offlineMode;}

    public void init(Context appContext, int environment, String appKey, Bundle options) {
        // First phase of initialization, on the caller's thread: validates the environment, allows
        // a single call, stores the options and registers receivers and listeners, then posts
        // loadVersionAndInit. isInitialized() is still false when this returns; completion is
        // signalled by the sticky SdkInitializedEvent. options must be non-null. A null appKey
        // throws NullPointerException after initCalled has been set.
        if (environment != ENV_DEVELOPMENT && environment != ENV_PRODUCTION) {
            throw new IllegalArgumentException("Invalid environment: " + environment);
        }

        synchronized(ObrofenEcg.this) {
            if (this.initCalled) {
                throw new IllegalStateException("init() had already been called");
            } else {
                this.initCalled = true;
            }
        }

        this.appContext = appContext.getApplicationContext();

        // Read before the flags, because the persist, stop-unknown and migrate flags depend on it.
        offlineMode = options.getBoolean(OPTION_OFFLINE_MODE, false);
        {
            // Recomputed from zero. For example, with foreground service, persist record and
            // offline mode all true, featureFlags ends up as 0x04 only.
            featureFlags = 0;
            featureFlags |= options.getBoolean(OPTION_FOREGROUND_SERVICE, false)  ? FLAG_FOREGROUND_SERVICE : 0x0;
            if (!offlineMode) {
                featureFlags |= options.getBoolean(OPTION_PERSIST_RECORD,false)      ? FLAG_PERSIST_RECORD      : 0x0;
                featureFlags |= options.getBoolean(OPTION_STOP_UNKNOWN_RECORD, false)? FLAG_STOP_UNKNOWN_RECORD: 0x0;
                featureFlags |= options.getBoolean(OPTION_MIGRATE_RECORD, false)     ? FLAG_MIGRATE_RECORD      : 0x0;
            }
        }

        this.appKey    = Objects.requireNonNull(appKey);

        // Null when the option is absent; passed unchanged to the cloud client.
        String appSecret = options.getString(OPTION_APP_SECRET, null);

        BluetoothManager bluetoothManager = ((BluetoothManager) this.appContext.getSystemService(Context.BLUETOOTH_SERVICE));
        assert bluetoothManager != null;
        bluetoothAdapter = bluetoothManager.getAdapter();

        lowLatencyScanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        lowPowerScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        // init() runs only once, so exactly one filter is ever added.
        scanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(EcgProtocolConstants.SERVICE_UUID)).build());

        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver and both DFU listeners are registered on the application context; destroy()
        // unregisters all three.
        this.appContext.registerReceiver(bluetoothStateReceiver, stateChangeFilter);

        DfuServiceListenerHelper.registerLogListener(this.appContext, dfuLogListener);
        DfuServiceListenerHelper.registerProgressListener(this.appContext, dfuProgressListener);

        // Only constructed here; its initialize(appContext) call comes later on bgHandler in
        // loadVersionAndInit.
        recordStore = new RecordManager(stateExecutor);

        serviceIntent = new Intent(this.appContext, ObrofenEcgService.class);
        // Notification options are copied into the service intent only when the caller supplied
        // them. Because containsKey is tested, any supplied id is passed on, including one equal
        // to the default.
        if (options.containsKey(OPTION_FOREGROUND_NOTIFICATION_ID)) {
            serviceIntent.putExtra(OPTION_FOREGROUND_NOTIFICATION_ID,
                    options.getInt(OPTION_FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_ID));
        }
        if (options.containsKey(OPTION_FOREGROUND_NOTIFICATION_INTENT)) {
            // A value that cannot be read as a PendingIntent, or any other failure, is logged and
            // the option is dropped, and init carries on.
            try {
                PendingIntent pi = options.getParcelable(OPTION_FOREGROUND_NOTIFICATION_INTENT);
                serviceIntent.putExtra(OPTION_FOREGROUND_NOTIFICATION_INTENT, pi);
            } catch (Exception e) {
                Logger.warnWithThrowable(TAG, "Bad foreground notification option", e);
            }
        }

        // Deferred to bgHandler, so reading the asset and setting up the record store happen off
        // the caller's thread.
        bgHandler.post(() -> loadVersionAndInit(environment, appKey, appSecret));
    }

    /**
     * Toast needs a thread with a Looper; inside the SDK it is reached through mainHandler.
     */
    public void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Destroy the SDK. No further API calls can be made.
     */
    public void destroy() {
        // Tears down what init() set up: receivers and listeners, USB, executors, scans and the
        // background thread, then the user and the context. Pending bgHandler work, including scan
        // timeouts, is dropped before the long-term stop is queued. One-shot scans are stopped
        // directly before the looper is told to quit.
        appContext.unregisterReceiver(bluetoothStateReceiver);

        DfuServiceListenerHelper.unregisterLogListener(appContext, dfuLogListener);
        DfuServiceListenerHelper.unregisterProgressListener(appContext, dfuProgressListener);

        subscriberBus.unregister(uploadEventSubscriber);

        if (usbAdapter != null) {
            usbAdapter.release(appContext);
            usbAdapter = null;
        }

        initialized = false;
        stateExecutor.shutdown();
        // serviceOpExecutor accepts no new tasks after shutdown, so later upload events can no
        // longer start or stop the service.
        serviceOpExecutor.shutdown();
        bgHandler.removeCallbacksAndMessages(null);
        // Active scans are stopped here instead. The long-term stop is posted after the removal
        // and is already due, so it still runs before the looper quits.
        longTermScanner.requestStop();
        // Removing the bgHandler callbacks also dropped the scan timeouts, so any one-shot scans
        // still registered are stopped here. Iteration holds the set's lock, as
        // Collections.synchronizedSet requires.
        final BluetoothLeScanner leScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            synchronized (oneShotScans) {
                for (ScanCallback scan : oneShotScans) {
                    leScanner.stopScan(scan);
                }
            }
        }
        // quitSafely still runs messages that are already due, including the long-term stop posted
        // above, before the thread ends.
        bgHandler.getLooper().quitSafely();

        currentUser = null;
        appContext = null;
    }

    /**
     * get data source of a record. if the record doesn't exist, return null
     */
    public DataSource getDataSource(String recordId) {
        // Returns the cached DataSource for recordId if one is still alive; otherwise opens a
        // reader through the record store and caches a new wrapper. Returns null when the store
        // has no such record. The cache lookup is a linear scan over the values, because the map
        // is keyed by DataSource.
        checkInitializedAndLoggedIn();

        for (Map.Entry<DataSource, String> entry: dataSourceKeys.entrySet()) {
            DataSource dataSource = entry.getKey();
            if (recordId.equals(entry.getValue())) {
                return dataSource;
            }
        }

        final EcgDataSource eds = recordStore.openRecordReader(recordId);
        if (eds == null) {
            return null;
        }
        final DataSource dataSource = new DataSource(eds);
        dataSourceKeys.put(dataSource, recordId);
        return dataSource;
    }

    /**
     * Synchronized with initUsbSupport, so concurrent callers share one adapter. Returns null
     * before init completes, or when online with no logged-in user.
     */
    public synchronized UsbAdapter getUsbAdapter() {
        if (! initUsbSupport()) {
            return null;
        }

        return usbAdapter;
    }

    /**
     * Creates the adapter at most once. Returns false, changing nothing, when not initialized or,
     * outside offline mode, not logged in.
     */
    public synchronized boolean initUsbSupport() {
        if (!isInitialized() || (!offlineMode && currentUser == null)) {
            return false;
        }

        if (usbAdapter == null) {
            usbAdapter = new UsbAdapter(appContext);
        }

        return true;
    }

    /**
     * get service feature options
     */
    public boolean isForegroundService() {return (featureFlags & FLAG_FOREGROUND_SERVICE) != 0;}
    /**
     * Each accessor masks featureFlags with its own bit; the foreground one is what
     * uploadEventSubscriber checks before touching the service.
     */
    public boolean isPersistingRecord() {return (featureFlags & FLAG_PERSIST_RECORD) != 0;}
    public boolean isStoppingUnknownRecord() {return (featureFlags & FLAG_STOP_UNKNOWN_RECORD) != 0;}
    public boolean isMigratingRecord() {return (featureFlags & FLAG_MIGRATE_RECORD) != 0;}

    /////////////////////////////////////////////////////////////////////////////////////////
    public boolean isLoggedIn() {
        // True exactly when currentUser is non-null. In offline mode it stays false, since every
        // login call throws there.
        return currentUser != null;
    }

    /**
     * Guard for most data calls: initialized must be true, and outside offline mode a user must be
     * logged in. In offline mode a null currentUser passes.
     */
    private void checkInitializedAndLoggedIn() {
        if (!initialized) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (!offlineMode && currentUser == null) {
            throw new IllegalStateException("User not logged in");
        }
    }

    /**
     * {@link CloudUploader#queryUploadedRecords(String, int, int)}
     * @param callback 获取结果回调接口，如果为null则通过event获取
     */
    public void getUploadList(final String sn, final int page, final int pageSize, final GetUploadListCallback callback) {
        // Sends the paged upload-list query for sn. The outcome is a GetUploadListResponseEvent
        // posted on eventBus and, when callback is non-null, also delivered to it on the main
        // thread.
        checkInitializedAndLoggedIn();
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        apiClient.queryUploadedRecords(sn, page, pageSize)
                .setResponseListener((request, response) -> onGetUploadListResponse(callback, request, response))
                .setErrorListener((request, ex) -> onGetUploadListError(callback, request, ex))
                .execute();
    }

    /**
     * 获取离线记录
     *
     * 筛选出storeComplete=true并且hasLocalStorage=true的记录，与服务器比较是否已经上传，如果记录存在于服务器，
     * 则该记录meta的offlineUploadState值为1
     *
     * {@link CloudUploader#checkRecordsExist(List)}
     * @param callback 获取结果回调接口，如果为null则通过event获取
     */
    public void getOfflineRecords(final GetOfflineRecordsCallback callback) {
        // Everything up to the request runs on the caller's thread, and records that need no
        // server check are still returned. For example, with three complete local records, one
        // already at state 1, all three end up in recordsById but only two ids are sent to the
        // server.
        checkInitializedAndLoggedIn();
        if (!offlineMode) {
            throw new IllegalStateException("API only available in offline mode");
        }

        // LinkedHashMap keeps the store's order, so the returned list follows getStoredRecords
        // order.
        final Map<String, RecordInfo> recordsById = new LinkedHashMap<>();
        final List<String>            candidates  = new ArrayList<>();
        // 筛选出hasLocalStorage=true的记录
        final List<RecordInfo> records = recordStore.getStoredRecords();
        for (RecordInfo recordInfo : records) {
            if (recordInfo.getMeta().getBoolean(RecordMetaHasLocalStorageKey, false) &&
                recordInfo.getMeta().getBoolean(RecordMetaStoreCompleteKey, false)) {
                recordsById.put(recordInfo.getRecordId(), recordInfo);
                // 只在`offlineUploadState not uploaded`的记录中寻找
                if (recordInfo.getMeta().getInt(RecordMetaOfflineUploadStateKey, 0) != 1) {
                    candidates.add(recordInfo.getRecordId());
                }
            }
        }

        // With no candidates, the answer is built at once from local data with code 0 and no
        // request. eventBus is then posted synchronously on the caller's thread.
        if (candidates.isEmpty()) {
            // 没有候选记录，直接返回
            final GetOfflineRecordsResponseEvent event = new GetOfflineRecordsResponseEvent(0, "", new ArrayList<>(recordsById.values()));
            eventBus.post(event);
            if (callback != null) {
                mainHandler.post(() -> callback.onGetOfflineRecordsResponse(event));
            }
        } else {
            apiClient.checkRecordsExist(candidates)
                    .setResponseListener((request, response) -> onGetOfflineRecordsResponse(recordsById, callback, request, response))
                    .setErrorListener((request, ex) -> onGetOfflineRecordsError(callback, request, ex))
                    .execute();
        }
    }

    /**
     * {@link CloudUploader#registerUser(PatientInfo)}
     */
    public int getOrCreatePatient(final PatientInfo patientInfo, final PatientCallback callback) {
        // Returns 11 at once when the logged-in user has no organization code and sends nothing;
        // otherwise returns 0, and the result arrives later as a PatientResponseEvent. Since
        // offline mode was rejected after checkInitializedAndLoggedIn, currentUser is non-null at
        // the org-code check.
        Logger.debug(TAG, "getOrCreatePatient()");

        checkInitializedAndLoggedIn();
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }
        // 用户没有Organization Code
        if (currentUser.getOrgCode() == null) {
            return 11;
        }

        apiClient.registerUser(patientInfo)
                .setResponseListener((request, response) -> onPatientResponse(patientInfo, callback, request, response))
                .setErrorListener((request, ex) -> onPatientError(patientInfo, callback, request, ex))
                .execute();
        return 0;
    }

    /**
     * Instant login means create/modify the user if necessary (from identifier and other info) and try to login.
     * @see CloudUploader#createSdkUser(String, PatientInfo)
     */
    public void instantLogin(@NonNull String identifier, @NonNull final PatientInfo patientInfo, final LoginCallback callback) {
        // Two-step login. createSdkUser registers or updates the user; on success,
        // onInstantLoginResponse calls login() with the returned id and token and the patient's
        // gender, age, height and weight. No prior login is required.
        Logger.debug(TAG, "instantLogin()");
        if (!initialized) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        apiClient.createSdkUser(identifier, patientInfo)
                .setResponseListener((request, response) -> onInstantLoginResponse(patientInfo, callback, request, response))
                .setErrorListener((request, ex) -> onLoginError(callback, request, ex))
                .execute();
    }

    /**
     * {@link CloudUploader#queryUserInfo()}
     */
    public void login(@NonNull UserInfo userInfo, @NonNull final UserCredentials credentials, final LoginCallback callback) {
        // Installs the credentials on the client before querying user info, so the query is sent
        // with them. onLoginResponse sets currentUser only on success and schedules a credential
        // clear for any non-zero code.
        if (!initialized) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        Logger.debug(TAG, "User logging in...");

        apiClient.setCredentials(credentials);
        apiClient.queryUserInfo()
                .setResponseListener((request, response) -> onLoginResponse(userInfo, credentials, callback, request, response))
                .setErrorListener((request, ex) -> onLoginFailure(callback, request, ex))
                .execute();
    }

    /**
     * {@link CloudUploader#loginOrgPersonnel(String, String, String, String)}
     */
    public void orgUserInstantLogin(@NonNull String orgCode,
                                    @NonNull String identifier,
                                    @NonNull String name,
                                    @NonNull String password,
                                    final OrgUserLoginCallback callback) {
        // Logs in org personnel by code, identifier, name and password. On success,
        // onOrgUserLoginResponse builds currentUser and credentials from the server reply and
        // installs them on the client.
        if (!initialized) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        Logger.debug(TAG, "Organization user instant logging in...");

        apiClient.loginOrgPersonnel(orgCode, identifier, name, password)
                .setResponseListener((request, response) -> onOrgUserLoginResponse(callback, request, response))
                .setErrorListener((request, ex) -> onOrgUserLoginError(callback, request, ex))
                .execute();
    }

    /**
     * {@link CloudUploader#setCredentials(UserCredentials)}
     * {@link CloudUploader#queryPersonnel(UserInfo)}
     */
    public void orgUserLogin(@NonNull String orgCode, @NonNull UserCredentials personnelCredentials, final OrgUserLoginCallback callback) {
        // Login with existing personnel credentials: they are installed first, then the personnel
        // query confirms them. currentUser becomes the userInfo built here only if that query
        // returns code 0.
        if (!initialized) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        Logger.debug(TAG, "Organization user logging in...");

        apiClient.setCredentials(personnelCredentials);

        final UserInfo userInfo = new UserInfo(personnelCredentials.userId, Objects.requireNonNull(orgCode));

        apiClient.queryPersonnel(userInfo)
                .setResponseListener((request, response) -> onOrgUserLoginWithInfoResponse(userInfo, callback, request, response))
                .setErrorListener((request, ex) -> onOrgUserLoginFailure(callback, request, ex))
                .execute();
    }

    /**
     * User logout.
     * Do nothing if the user hasn't logged in
     */
    public void logout() {
        // Throws in offline mode even when nobody is logged in. Otherwise, if a user is logged in,
        // clears the user and the client credentials, stops the long-term scanner and forgets
        // pending devices; connections are not closed here.
        if (offlineMode) {
            throw new IllegalStateException("API unavailable in offline mode");
        }

        if (currentUser != null) {
            currentUser = null;
            apiClient.setCredentials(null);
            onSessionEnded();

            Logger.debug(TAG, "Stopping long term scanner...");
            longTermScanner.requestStop();
            pendingScanDevices.clear();

            Logger.debug(TAG, "User logged out");
        }
    }

    /**
     * Returns an uploader for a completely stored local record, or null if the record
     * has no complete local storage or was already uploaded and {@code force} is false.
     */
    @Nullable
    public OfflineRecordUploader getOfflineRecordUploader(@NonNull RecordInfo recordInfo, boolean force) {
        // For example, a complete local record with offlineUploadState 1 gives null when force is
        // false and a new task when force is true, and a record without storeComplete always gives
        // null. No init or login check is made.
        final OfflineRecordUploadTask uploader;

        final Bundle meta = recordInfo.getMeta();
        if (!meta.getBoolean(ObrofenEcg.RecordMetaHasLocalStorageKey, false) ||
          !meta.getBoolean(ObrofenEcg.RecordMetaStoreCompleteKey, false) ||
                (meta.getInt(ObrofenEcg.RecordMetaOfflineUploadStateKey, 0) == 1 &&
                 !force)) {
            uploader = null;
        } else {
            uploader = new OfflineRecordUploadTask(recordInfo);
        }

        return uploader;
    }

    /**
     * Query device info by serial number. In offline mode the device is looked up
     * by a BLE scan instead.
     *
     * @param serialNo Serial No of the device.
     * @param callback Callback to receive the device entity. If null, {@link GetDeviceResponseEvent}
     *                 should be received by subscription.
     * @see CloudUploader#queryDeviceBySn(String)
     */
    public void getDevice(final String serialNo, final GetDeviceCallback callback) {
        // In offline mode, a BLE scan by advertised name replaces the server lookup. The first
        // matching device is wrapped in an EcgDevice keyed by its MAC and reported; if the scan
        // ends with no match, error 10 is reported. Online, queryDeviceBySn is sent and
        // onGetDeviceResponse builds the device.
        checkInitializedAndLoggedIn();

        if (offlineMode) {
            new SerialNoScanner(Collections.singleton(serialNo), DEFAULT_SEARCH_TIMEOUT,
                    new DeviceScanListener() {

                        // All three listener methods run on the main thread, so this flag needs no
                        // lock. It keeps onScanEnd from reporting a failure after a success.
                        public boolean found = false;

                        @Override
                        public void onScanStart() {
                            Logger.debug(TAG, "getDevice() -> onScanStart()");
                        }

                        @Override
                        public void onDeviceDiscovered(BluetoothDevice d) {
                            Logger.debugf(TAG, "getDevice() -> onDeviceDiscovered(): %s", d);
                            if (!found) {
                                String mac = d.getAddress();
                                // No server id exists offline, so the MAC is used as both device
                                // uid and address.
                                EcgDevice device = findOrCreateDevice(mac, serialNo, mac);
                                device.setSerialNo(serialNo);
                                device.setBluetoothDevice(d);
                                final GetDeviceResponseEvent event = new GetDeviceResponseEvent(device);
                                eventBus.post(event);
                                if (callback != null) {
                                    mainHandler.post(() -> callback.onGetDeviceResponse(event));
                                }

                                found = true;
                            }
                        }

                        @Override
                        public void onScanEnd() {
                            Logger.debug(TAG, "getDevice() -> onScanEnd()");
                            if (!found) {
                                Logger.debug(TAG, "getDevice() -> onScanEnd(): Not found!");

                                final GetDeviceResponseEvent event = new GetDeviceResponseEvent(10, "设备扫描超时", null);
                                eventBus.post(event);
                                if (callback != null) {
                                    mainHandler.post(() -> callback.onGetDeviceResponse(event));
                                }
                            }
                        }
                    }).startScan();
        } else {
            apiClient.queryDeviceBySn(serialNo)
                    .setResponseListener((request, response) -> onGetDeviceResponse(serialNo, callback, request, response))
                    .setErrorListener((request, ex) -> onGetDeviceError(callback, request, ex))
                    .execute();
        }
    }

    /**
     * 获取已经绑定到当前账号的设备。
     */
    public void getAccessedDevices(final int count, final GetAccessedDevicesCallback callback) {
        // Reads the local store on the state executor, not the cloud, passing count to the store
        // query. The result arrives as a GetAccessedDevicesResponseEvent.
        checkInitializedAndLoggedIn();

        stateExecutor.post(() -> loadAccessedDevices(count, callback));
    }

    /**
     * Discover the given devices held by current user.
     */
    public void discoverDevices(final Collection<AccessedDeviceEntry> devices,
                                final long timeout, final DeviceDiscoveryCallback callback) {
        // Only the serial numbers are taken from the entries. The scan is set up on the state
        // executor, where they are resolved to stored devices and their addresses.
        checkInitializedAndLoggedIn();

        List<String> serialNos = new ArrayList<>(devices.size());
        for (AccessedDeviceEntry entry : devices) {
            serialNos.add(entry.getSerialNo());
        }

        stateExecutor.post(() -> startDeviceDiscovery(serialNos, callback, timeout));
    }

    /**
     * Scan for the device and connect to it once it is found.
     * @param device device to connect
     */
    public void scanAndConnect(final EcgDevice device) {
        // With Bluetooth off this does nothing: no event is posted and the device is not queued.
        // addLongTermScanDevice is the path that waits for Bluetooth to come on.
        if (bluetoothAdapter.isEnabled()) {
            new SingleDeviceScanner(device, deviceSearchTimeout).startScan();
        }
    }

    public long getDeviceSearchTimeout() {return deviceSearchTimeout;}

    /**
     * Not validated. A zero or negative value makes the timeout run as soon as bgHandler gets to
     * it, ending the scan at once unless the device was already found.
     */
    public void setDeviceSearchTimeout(long deviceSearchTimeout) {
        this.deviceSearchTimeout = deviceSearchTimeout;
    }

    /**
     * Goes straight to the record store on the caller's thread.
     */
    public List<RecordInfo> getStoredRecords() {
        checkInitializedAndLoggedIn();

        return recordStore.getStoredRecords();
    }

    /**
     * Returns whatever the record store reports for the deletion.
     */
    public boolean deleteStoredRecord(String recordId) {
        checkInitializedAndLoggedIn();

        return recordStore.deleteRecord(recordId);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Internal methods

    /**
     * Called once ObrofenEcgService is up; releases the service op token.
     */
    public void onServiceStarted() {
        // Each call adds a permit whether or not one was taken; the start path relies on this call
        // to free the permit it kept.
        Logger.debug(TAG, "ObrofenEcgService is up");
        serviceRunning = true;
        Logger.debug(TAG, "Releasing serviceOpToken");
        serviceOpToken.release();
    }

    /**
     * Reuses a live EcgDevice with the same MAC, so repeated lookups return one object; otherwise
     * creates one and caches it under a weak key. A device the app no longer references can
     * therefore be collected, and the next lookup creates a new one.
     */
    private EcgDevice findOrCreateDevice(String deviceUid, String serialNo, String macAddress) {
        for (EcgDevice device : devicesByMac.keySet()) {
            if (device != null && device.getMacAddress().equals(macAddress)) {
                return device;
            }
        }

        EcgDevice device = new EcgDevice(deviceUid, serialNo, macAddress);
        devicesByMac.put(device, macAddress);
        return device;
    }

    /**
     * Reports the SDK version to the cloud after each successful login. Results are only logged,
     * apart from an AuthErrorEvent for auth failures. In offline mode it returns without a
     * request.
     */
    private void subscribeRealtimeData() {
        if (offlineMode) {
            return;
        }

        apiClient.postSdkVersion()
                .setResponseListener(this::onSdkVersionReportResponse)
                .setErrorListener(this::onSdkVersionReportError)
                .execute();
    }

    /**
     * Fetches the per-model MTU table once per process. mtuConfigLoaded becomes true only after a
     * successful parse, so a failed fetch is tried again on the next login.
     */
    private void fetchMtuConfig() {
        if (!offlineMode && !mtuConfigLoaded) {
            apiClient.fetchMtuConfig()
                    .setResponseListener(this::onMtuConfigResponse)
                    .setErrorListener(this::onMtuConfigError)
                    .execute();
        }
    }

    /**
     * Second phase of init(), on bgHandler. A missing or malformed version asset is only logged
     * and leaves sdkVersion null. The record store, connectivity service and cloud client are set
     * up next. Only then is initialized set and the sticky SdkInitializedEvent posted, so a
     * subscriber that registers later still receives it.
     */
    private void loadVersionAndInit(final int environment, String appKey, String appSecret) {
        AssetManager assetManager = this.appContext.getAssets();
        InputStream propStream = null;
        try {
            propStream = assetManager.open("obrofen/ecg_sdk_version.properties");
            Properties props = new Properties();
            props.load(propStream);

            // A missing property makes parseInt throw; the catch then leaves sdkVersion null. Only
            // variant has a default, the empty string.
            int major = Integer.parseInt(props.getProperty("major"));
            int minor = Integer.parseInt(props.getProperty("minor"));
            int revision = Integer.parseInt(props.getProperty("revision"));
            int build    = Integer.parseInt(props.getProperty("build"));
            int code     = Integer.parseInt(props.getProperty("code"));
            String variant = props.getProperty("variant", "");

            sdkVersion = new Version(major, minor, revision, build, code, variant);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to read ecg_sdk_version.properties", e);
        } finally {
            // Closed in finally, so a parse failure does not leave the stream open; errors from
            // close are ignored.
            if (propStream != null) {
                try {
                    propStream.close();
                } catch (Throwable ignored) {}
            }
        }

        Logger.debug(TAG, "version=" + sdkVersion);

        recordStore.initialize(appContext);
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        apiClient = new CloudUploader(environment, offlineMode, appKey, appSecret, recordStore, connectivityManager);

        initialized = true;
        Logger.debug(TAG, "Posting SdkInitializedEvent...");
        eventBus.postSticky(new SdkInitializedEvent(0));

        if (environment == ENV_DEVELOPMENT) {
            mainHandler.post(this::showTestEnvironmentToast);
        }
    }

    /**
     * Runs on the main thread via mainHandler, since Toast needs a Looper thread.
     */
    private void showTestEnvironmentToast() {
        String msg = "您正在使用测试环境";

        showToast(msg);
    }

    /**
     * MTU is model specific
     */
    public int getMtuForCurrentModel() {
        // Looks up Build.MODEL under the same lock that onMtuConfigResponse uses to fill the map;
        // models with no entry get 247.
        synchronized (mtuByModel) {
            final Integer preferredMtu = mtuByModel.get(Build.MODEL);
            return preferredMtu == null ? DEFAULT_MTU : preferredMtu;
        }
    }

    /**
     * Each of these four helpers resets the client's credentials. The failure branches of the four
     * login response handlers post them to bgHandler.
     */
    private void clearLoginCredentials() {
        apiClient.setCredentials(null);
    }

    private void clearOrgUserCredentials() {
        apiClient.setCredentials(null);
    }

    private void clearOrgUserLogin() {
        apiClient.setCredentials(null);
    }

    private void clearUserLogin() {
        apiClient.setCredentials(null);
    }

    /**
     * Session hooks called after a successful login and on logout; both bodies are empty.
     */
    private void onSessionStarted() {
    }

    private void onSessionEnded() {
    }

    /**
     * 获取已经上传过的记录的网络响应回调
     */
    private void onGetUploadListResponse(GetUploadListCallback callback, Request2 req, Response2 rsp) {
        // Turns the HTTP reply into one GetUploadListResponseEvent. A non-zero server code becomes
        // a cloud error, plus an AuthErrorEvent when analysis finds an auth problem. A JSON
        // problem becomes code 7, an SdkException keeps its own code and any other exception
        // becomes 9.
        Logger.debug(TAG, "response:" + rsp);

        GetUploadListResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new GetUploadListResponseEvent(err.errorCode, err.message);

                Logger.errorf(TAG, "%s", err);

                final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
                if (ea.authErrorCode != 0) {
                    eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
                }
            } else {
                try {
                    final int totalPage = kv.value.getInt("totalPage");
                    final int currPage = kv.value.getInt("currPage");
                    final int totalNum = kv.value.getInt("totalNum");

                    final List<UploadEntry> entries;
                    JsonPath ud = kv.value.getPath("list");
                    // A missing, non-array or empty list yields an empty entry list, not an error.
                    if (ud.isArray() && ud.size() > 0) {
                        final int size = ud.size();
                        entries = new ArrayList<>(size);
                        for (int i=0; i<size; ++i) {
                            // Builds a path prefix such as "[2].", so entry 2's fields are read as
                            // "[2].recId", "[2].startTime" and so on.
                            final String idx = "[" + i + "].";
                            final String recId = ud.getString(idx + "recId");
                            final String userName = ud.getString(idx + "userName");
                            final long startTime = ud.getLong(idx + "startTime");
                            final long endTime;
                            // An entry without endTime is skipped with a warning rather than
                            // failing the page, so there can be fewer entries than list elements.
                            // A JSONException from any other field fails the whole page with code
                            // 7.
                            try {
                                endTime = ud.getLong(idx + "endTime");
                            } catch (JSONException e) {
                                Logger.warn(TAG, "JSON Error: fail to get endTime");
                                continue;
                            }
                            final String devSn = ud.getString(idx + "sn");
                            final int status = ud.getInt(idx + "dataStatus");
                            entries.add(new UploadEntry(recId, userName, startTime, endTime, devSn, status));
                        }
                    } else {
                        entries = Collections.emptyList();
                    }

                    event = new GetUploadListResponseEvent(currPage, totalPage, totalNum, entries);
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new GetUploadListResponseEvent(7, s);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new GetUploadListResponseEvent(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Other Error", e);
            event = new GetUploadListResponseEvent(9, e.getMessage());
        }

        eventBus.post(event);
        // Copied into a final local because the lambda cannot capture the reassigned event
        // variable.
        final GetUploadListResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onGetUploadListResponse(responseEvent));
        }
    }

    /**
     * HTTP-level failure: converted to an UploadError for the event, then analysed for auth
     * problems. Any AuthErrorEvent is posted after the response event.
     */
    private void onGetUploadListError(GetUploadListCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final GetUploadListResponseEvent event = new GetUploadListResponseEvent(err.errorCode, err.message);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onGetUploadListResponse(event));
        }

        final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
        if (ea.authErrorCode != 0) {
            eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
        }
    }

    /**
     * 获取离线记录的网络响应回调
     */
    private void onGetOfflineRecordsResponse(Map<String, RecordInfo> recordsById, GetOfflineRecordsCallback callback, Request2 req, Response2 rsp) {
        // Updates each checked record in place: a status below 0 gives offlineUploadState 0,
        // otherwise 1, so statuses -1 and 2 give 0 and 1. Records the server omits keep their
        // previous value. Only the 1s are saved, on the state executor. The event returns every
        // filtered record, including those that were never sent for checking.
        Logger.debug(TAG, "response:" + rsp);

        GetOfflineRecordsResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new GetOfflineRecordsResponseEvent(err.errorCode, err.message, null);

                Logger.errorf(TAG, "%s", err);
            } else {
                try {
                    // OfflineRecordUploadStateEntity集合
                    final Map<String, Integer> uploadStates = new HashMap<>();

                    // The response value is itself the array, addressed with the path ".".
                    final JSONArray elems = kv.value.getJsonArray(".");
                    final int count = elems.length();
                    for (int i=0; i<count; ++i) {
                        final JSONObject uid = elems.getJSONObject(i);

                        final String recordId = uid.getString("recId");
                        final int status = uid.getInt("status");
                        final int uploadState = status < 0 ? 0 : 1;

                        final RecordInfo recordInfo = recordsById.get(recordId);
                        if (recordInfo != null) {
                            recordInfo.getMeta().putInt(RecordMetaOfflineUploadStateKey, uploadState);

                            if (uploadState == 1) {
                                uploadStates.put(recordId, uploadState);
                            }
                        }
                    }

                    // 更新离线记录上传状态
                    if (!uploadStates.isEmpty()) {
                        stateExecutor.post(() -> saveUploadStates(uploadStates));
                    }

                    // 将筛选后的所有记录返回给调用方
                    event = new GetOfflineRecordsResponseEvent(0, kv.name, new ArrayList<>(recordsById.values()));
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new GetOfflineRecordsResponseEvent(7, s, null);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new GetOfflineRecordsResponseEvent(e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Other Error", e);
            event = new GetOfflineRecordsResponseEvent(9, e.getMessage(), null);
        }

        eventBus.post(event);
        final GetOfflineRecordsResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onGetOfflineRecordsResponse(responseEvent));
        }
    }

    private void saveUploadStates(Map<String, Integer> uploadStates) {
        // Inserts or updates one row per record inside a single transaction. setTransactionSuccessful()
        // is reached only after every row went through. endTransaction() runs whether or not the
        // loop completes.
        final UploadStateDao uploadStateDao = recordStore.database.uploadStateDao;
        recordStore.beginTransaction();
        try {
            for (Map.Entry<String, Integer> entry : uploadStates.entrySet()) {
                String recordId = entry.getKey();
                int uploadState = entry.getValue();
                // Looks up the row by record id, so a record checked twice gets its row updated
                // rather than duplicated.
                OfflineRecordUploadStateEntity ue = uploadStateDao.findByRecordId(recordId);
                if (ue == null) {
                    Logger.debug(TAG, "db creating OfflineRecordUploadStateEntity: recordId=" + recordId + ", uploadState=" + uploadState);

                    ue = new OfflineRecordUploadStateEntity();
                    ue.recordId = recordId;
                    ue.uploadState = uploadState;
                    uploadStateDao.insert(ue);
                } else {
                    Logger.debug(TAG, "db updating OfflineRecordUploadStateEntity: recordId=" + recordId + ", uploadState=" + uploadState);
                    ue.uploadState = uploadState;
                    uploadStateDao.updateUploadState(ue);
                }
            }
            recordStore.setTransactionSuccessful();
        } finally {
            recordStore.endTransaction();
        }
    }

    /**
     * Reports the HTTP failure with a null record list.
     */
    private void onGetOfflineRecordsError(GetOfflineRecordsCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final GetOfflineRecordsResponseEvent event = new GetOfflineRecordsResponseEvent(err.errorCode, err.message, null);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onGetOfflineRecordsResponse(event));
        }
    }

    /**
     * 添加病人信息的网络响应回调
     */
    private void onPatientResponse(PatientInfo patientInfo, PatientCallback callback, Request2 req, Response2 rsp) {
        // On success, the value at path "." is the user id, and the event carries the server's
        // code and name with it. Failures carry null for the id and still return the caller's
        // patientInfo.
        Logger.debug(TAG, "response:" + rsp);

        PatientResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new PatientResponseEvent(err.errorCode, err.message, patientInfo, null);

                Logger.errorf(TAG, "%s", err);

                final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
                if (ea.authErrorCode != 0) {
                    eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
                }
            } else {
                try {
                    // get user id
                    final String userId = kv.value.getString(".");

                    event = new PatientResponseEvent(kv.code, kv.name, patientInfo, userId);
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new PatientResponseEvent(7, s, patientInfo, null);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new PatientResponseEvent(e.getErrorCode(), e.getMessage(), patientInfo, null);
        }

        eventBus.post(event);
        final PatientResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onPatientResponse(responseEvent));
        }
    }

    private void onPatientError(PatientInfo patientInfo, PatientCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final PatientResponseEvent event = new PatientResponseEvent(err.errorCode, err.message, patientInfo, null);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onPatientResponse(event));
        }

        final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
        if (ea.authErrorCode != 0) {
            eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
        }
    }

    /**
     * instantLogin的网络响应回调
     */
    private void onInstantLoginResponse(PatientInfo patientInfo, LoginCallback callback, Request2 req, Response2 rsp) {
        // On success nothing is posted here: the returned id and token go to login(), whose
        // response produces the single LoginResponseEvent and callback. Only failures post an
        // event from this method, after scheduling a credential clear on bgHandler.
        Logger.debug(TAG, "response:" + rsp);

        LoginResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new LoginResponseEvent(err.errorCode, err.message);

                Logger.errorf(TAG, "%s", err);
            } else {
                try {
                    final String userId = kv.value.getString("userId");
                    final String token = kv.value.getString("token");
                    // do login
                    final UserInfo userInfo = new UserInfo(userId,
                            patientInfo.getGender(), patientInfo.getAge(), patientInfo.getHeight(), patientInfo.getWeight());
                    final UserCredentials userCredentials = new UserCredentials(userId, token);
                    ObrofenEcg.this.login(userInfo, userCredentials, callback);
                    return;
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new LoginResponseEvent(7, s);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new LoginResponseEvent(e.getErrorCode(), e.getMessage());
        }

        if (event.getErrorCode() != 0) {
            bgHandler.post(this::clearLoginCredentials);
        }

        eventBus.post(event);
        final LoginResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onLoginResponse(responseEvent));
        }
    }

    /**
     * HTTP failure of the create-user step; instantLogin installed no credentials, and none are
     * cleared here.
     */
    private void onLoginError(LoginCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final LoginResponseEvent event = new LoginResponseEvent(err.errorCode, err.message);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onLoginResponse(event));
        }
    }

    /**
     * 登录的网络响应回调
     */
    private void onLoginResponse(UserInfo userInfo, UserCredentials credentials, LoginCallback callback, Request2 req, Response2 rsp) {
        // Success needs all six fields: userId, nickName, recId, sn, mac and name. A missing one
        // becomes a JSON error with code 7. currentUser is assigned only after all six are read,
        // so a JSON error leaves it unchanged.
        Logger.debug(TAG, "response:" + rsp);

        LoginResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new LoginResponseEvent(err.errorCode, err.message);

                Logger.errorf(TAG, "%s", err);
            } else {
                try {
                    final String serverUserId = kv.value.getString("userId");
                    final String nickname     = kv.value.getString("nickName");
                    final String recId        = kv.value.getString("recId");
                    final String sn           = kv.value.getString("sn");
                    final String mac          = kv.value.getString("mac");
                    final String devName      = kv.value.getString("name");
                    currentUser = userInfo.withServerIds(serverUserId, nickname);
                    event = new LoginResponseEvent(kv.code, kv.name,
                            currentUser, credentials,
                            recId, sn, mac, devName);
                    onSessionStarted();
                    // The MTU config fetch and the SDK version report follow only a successful
                    // login, and both are skipped in offline mode.
                    fetchMtuConfig();
                    subscribeRealtimeData();
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new LoginResponseEvent(7, s);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new LoginResponseEvent(e.getErrorCode(), e.getMessage());
        }

        // Any non-zero code clears the credentials installed by login(); the clear runs later on
        // bgHandler, after this method has posted its event.
        if (event.getErrorCode() != 0) {
            bgHandler.post(this::clearUserLogin);
        }

        eventBus.post(event);
        final LoginResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onLoginResponse(responseEvent));
        }
    }

    private void onLoginFailure(LoginCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final LoginResponseEvent event = new LoginResponseEvent(err.errorCode, err.message);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onLoginResponse(event));
        }
    }

    /**
     * loginOrgUser的网络响应回调
     */
    private void onOrgUserLoginResponse(OrgUserLoginCallback callback, Request2 req, Response2 rsp) {
        // On success the server supplies the personnel id, org code and token; currentUser and
        // credentials are built from them and installed, then the post-login steps run. orgId is
        // read, so its absence fails the login, but it is not used otherwise.
        Logger.debug(TAG, "response:" + rsp);

        OrgUserLoginResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new OrgUserLoginResponseEvent(err.errorCode, err.message);

                Logger.errorf(TAG, "%s", err);
            } else {
                try {
                    final String userId  = kv.value.getString("personnelId");
                    final String orgId   = kv.value.getString("orgId");
                    final String orgCode = kv.value.getString("orgCode");
                    final String token   = kv.value.getString("token");
                    currentUser = new UserInfo(userId, orgCode);
                    final UserCredentials credentials = new UserCredentials(userId, token);
                    apiClient.setCredentials(credentials);
                    event = new OrgUserLoginResponseEvent(0, kv.name);
                    onSessionStarted();
                    fetchMtuConfig();
                    subscribeRealtimeData();
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new OrgUserLoginResponseEvent(7, s);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new OrgUserLoginResponseEvent(e.getErrorCode(), e.getMessage());
        }

        if (event.getErrorCode() != 0) {
            bgHandler.post(this::clearOrgUserLogin);
        }

        eventBus.post(event);
        final OrgUserLoginResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onOrgUserLoginResponse(responseEvent));
        }
    }

    /**
     * The response body is not parsed: code 0 alone accepts the userInfo built in orgUserLogin.
     * Any other code, or an SdkException, schedules a clear of the credentials installed there.
     */
    private void onOrgUserLoginWithInfoResponse(UserInfo userInfo, OrgUserLoginCallback callback, Request2 req, Response2 rsp) {
        Logger.debug(TAG, "response:" + rsp);

        OrgUserLoginResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code == 0) {
                event = new OrgUserLoginResponseEvent(0, kv.name);
                currentUser = userInfo;
                onSessionStarted();
                fetchMtuConfig();
                subscribeRealtimeData();
            } else {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new OrgUserLoginResponseEvent(err.errorCode, err.message);

                Logger.errorf(TAG, "%s", err);
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new OrgUserLoginResponseEvent(e.getErrorCode(), e.getMessage());
        }

        if (event.getErrorCode() != 0) {
            bgHandler.post(this::clearOrgUserCredentials);
        }

        eventBus.post(event);
        final OrgUserLoginResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onOrgUserLoginResponse(responseEvent));
        }
    }

    /**
     * Maps an HTTP failure of the personnel query to an OrgUserLoginResponseEvent.
     */
    private void onOrgUserLoginFailure(OrgUserLoginCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final OrgUserLoginResponseEvent event = new OrgUserLoginResponseEvent(err.errorCode, err.message);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onOrgUserLoginResponse(event));
        }
    }

    /**
     * Same mapping for an HTTP failure of the instant org-user login request.
     */
    private void onOrgUserLoginError(OrgUserLoginCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final OrgUserLoginResponseEvent event = new OrgUserLoginResponseEvent(err.errorCode, err.message);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onOrgUserLoginResponse(event));
        }
    }

    /**
     * 获取device的网络响应回调
     */
    private void onGetDeviceResponse(String serialNo, GetDeviceCallback callback, Request2 req, Response2 rsp) {
        // Builds or reuses an EcgDevice from the server's id, name and mac, then sets the serial
        // number, model and interval from the reply. The device is matched by MAC, so an existing
        // instance has these fields overwritten.
        Logger.debug(TAG, "response:" + rsp);

        GetDeviceResponseEvent event;
        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0) {
                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);
                event = new GetDeviceResponseEvent(err.errorCode, err.message, null);

                Logger.errorf(TAG, "%s", err);

                final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
                if (ea.authErrorCode != 0) {
                    eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
                }
            } else {
                try {
                    String id = kv.value.getString("id");
                    String deviceName   = kv.value.getString("name");
                    String mac          = kv.value.getString("mac");

                    EcgDevice device = findOrCreateDevice(id, deviceName, mac);
                    device.setSerialNo(serialNo);
                    device.setModel(kv.value.getString("model"));
                    device.setInterval(kv.value.getInt("interval"));

                    event = new GetDeviceResponseEvent(device);
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                    event = new GetDeviceResponseEvent(7, s, null);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
            event = new GetDeviceResponseEvent(e.getErrorCode(), e.getMessage(), null);
        }

        eventBus.post(event);
        final GetDeviceResponseEvent responseEvent = event;
        if (callback != null) {
            mainHandler.post(() -> callback.onGetDeviceResponse(responseEvent));
        }
    }

    private void onGetDeviceError(GetDeviceCallback callback, Request2 req, HttpException2 ex) {
        Logger.debugWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);
        final GetDeviceResponseEvent event = new GetDeviceResponseEvent(err.errorCode, err.message, null);

        eventBus.post(event);
        if (callback != null) {
            mainHandler.post(() -> callback.onGetDeviceResponse(event));
        }

        final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
        if (ea.authErrorCode != 0) {
            eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
        }
    }

    /**
     * Runs on the state executor. Any Throwable from the store becomes code 9 with a null list. A
     * null or empty result gives code 0 and an empty list; otherwise each entity maps to its
     * serial number, name and last-updated time, in store order.
     */
    private void loadAccessedDevices(final int count, final GetAccessedDevicesCallback callback) {

        Throwable err = null;
        List<KnownDeviceEntity> entities = null;

        try {
            entities = getRecordStore().getKnownDevicesByState(count);
        } catch (Throwable t) {
            err = t;
            Logger.errorWithThrowable(TAG, "Error calling stateManager.doGetMostRecentDevices()", t);
        }

        final GetAccessedDevicesResponseEvent event;
        if (err != null) {
            event = new GetAccessedDevicesResponseEvent(9, null, null);
        } else if (entities == null || entities.isEmpty()) {
            event = new GetAccessedDevicesResponseEvent(0, null, Collections.emptyList());
        } else {
            final List<AccessedDeviceEntry> list = new ArrayList<>(entities.size());
            for (KnownDeviceEntity entity: entities) {
                list.add(new AccessedDeviceEntry(entity.serialNo, entity.name, entity.lastUpdated));
            }
            event = new GetAccessedDevicesResponseEvent(0, null, list);
        }

        eventBus.post(event);

        if (callback != null) {
            mainHandler.post(() -> callback.onGetAccessedDevicesResponse(event));
        }
    }

    /**
     * When none of the serial numbers resolve to stored devices, only a stopped marker is sent,
     * with no started marker. Otherwise the scanner takes over, matching on the stored addresses.
     */
    private void startDeviceDiscovery(List<String> devices, final DeviceDiscoveryCallback callback, long timeoutMillis) {
        final List<KnownDeviceEntity> entities = getRecordStore().getKnownDevicesByIds(devices);
        if (entities == null || entities.isEmpty()) {
            eventBus.post(DeviceDiscoveryEvent.DISCOVERY_STOPPED_EVENT);
            if (callback != null) {
                mainHandler.post(() -> callback.onDeviceDiscovery(DeviceDiscoveryEvent.DISCOVERY_STOPPED_EVENT));
            }
        } else {
            new DeviceDiscoveryScanner(entities, timeoutMillis, callback).startScan();
        }
    }

    /**
     * Failures are only logged and may raise an AuthErrorEvent; nothing is retried.
     */
    private void onSdkVersionReportResponse(Request2 req, Response2 rsp) {
        Logger.debug(TAG, "response:" + rsp);

        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code == 0) {
                Logger.debug(TAG, "SDK version reported successfully");
            } else {
                Logger.warn(TAG, "Failed to report SDK version: code = " + kv.code + ", msg = " + kv.name);

                final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);

                final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
                if (ea.authErrorCode != 0) {
                    eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
        }
    }

    private void onSdkVersionReportError(Request2 req, HttpException2 ex) {
        Logger.errorWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);

        final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
        if (ea.authErrorCode != 0) {
            eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
        }
    }

    /**
     * Accepts only code 0 with an array value, where each element gives a model and its MTU.
     * Entries are collected first and merged under the lock only if all of them parse, so a bad
     * element leaves the table and mtuConfigLoaded unchanged. For example, [{model: A, mtu: 185}]
     * makes getMtuForCurrentModel() return 185 on model A and 247 elsewhere.
     */
    private void onMtuConfigResponse(Request2 req, Response2 rsp) {
        Logger.debug(TAG, "response:" + rsp);

        try {
            final KeyedValue kv = CloudUploader.parseResponse(rsp);
            if (kv.code != 0 || !kv.value.isArray()) {
                if (kv.code != 0) {
                    final CloudUploader.UploadError err = CloudUploader.createCloudError(kv.code, kv.name);

                    final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
                    if (ea.authErrorCode != 0) {
                        eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
                    }
                }
            } else {
                try {
                    Map<String, Integer> loaded = new HashMap<>();

                    final int count = kv.value.size();
                    for (int i = 0; i < count; ++i) {
                        final String pfx = "[" + i + "].";
                        final String model = kv.value.getString(pfx + "model");
                        final int mtu = kv.value.getInt(pfx + "mtu");
                        // A model listed twice keeps its last MTU.
                        loaded.put(model, mtu);
                    }

                    // Merged rather than replaced, so models from an earlier load that are missing
                    // now keep their values.
                    synchronized (mtuByModel) {
                        mtuByModel.putAll(loaded);
                        mtuConfigLoaded = true;

                        Logger.debugf(TAG, "MTU Config: %s", mtuByModel);
                    }
                } catch (JSONException e) {
                    final String s = "JSON Error:" + e.getMessage();
                    Logger.errorWithThrowable(TAG, s, e);
                }
            }
        } catch (SdkException e) {
            Logger.errorWithThrowable(TAG, "SDK Error", e);
        }
    }

    /**
     * Only logs and checks for an auth problem; mtuConfigLoaded stays false, so the next login
     * fetches again.
     */
    private void onMtuConfigError(Request2 req, HttpException2 ex) {
        Logger.errorWithThrowable(TAG, "Request2 Error! httpStatus=" + ex.getHttpStatusCode() + ", errorCode=" + ex.getErrorCode(), ex);

        final CloudUploader.UploadError err = CloudUploader.toUploadError(ex);

        final CloudUploader.ErrorAnalysis ea = apiClient.analyzeError(err);
        if (ea.authErrorCode != 0) {
            eventBus.post(new AuthErrorEvent(ea.authErrorCode, ea.getAuthErrorMessage()));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Internal accessors

    public final EventBus getSubscriberBus() {
        // Accessors for the SDK's other classes. Each returns the live field, which may be null
        // before init has set it or after destroy() has cleared it.
        return subscriberBus;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final String getAppKey() {
        return appKey;
    }

    /**
     * Null until background init has created the client.
     */
    public final CloudUploader getClient() {
        return apiClient;
    }

    public final EventBus getEventBus() {
        return eventBus;
    }

    public final Handler getBgHandler() {
        return bgHandler;
    }

    public final ThreadExecutor getStateExecutor() {
        return stateExecutor;
    }

    public final RecordManager getRecordStore() {
        return recordStore;
    }

    /**
     * MTU is model specific
     */
    public boolean mtuConfigLoaded = false;
    /**
     * Guarded by its own monitor in getMtuForCurrentModel and onMtuConfigResponse, because writes
     * come from the network listener while reads can come from any thread.
     */
    public final Map<String, Integer> mtuByModel = new HashMap<>();

    ///////////////////////////////////////////////////////////////////////////

    public static String getLogLevelName(int level) {
        // Alias of formatLogLevel.
        return formatLogLevel(level);
    }

    /**
     * Maps the DFU library's numeric log levels to padded names used by dfuLogListener. For
     * example, 15 gives "WARN " and 20 gives "ERROR"; unlisted values give "UNDEF ".
     */
    public static String formatLogLevel(int level) {
        switch (level) {
        case 0:
            return "DEBUG";
        case 1:
            return "VERB ";
        case 5:
            return "INFO ";
        case 10:
            return "APP  ";
        case 15:
            return "WARN ";
        case 20:
            return "ERROR";
        default:
            return "UNDEF ";
        }
    }
}
