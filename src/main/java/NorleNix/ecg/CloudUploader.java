/*
 * Uploads locally stored ECG recordings and device state and battery logs to a cloud HTTP API, and
 * builds the signed requests for the other cloud calls. Two kinds of UploadJob manager run on the
 * shared dispatcher: a DeviceUploadManager per known device drains that device's state and battery
 * logs through one JobQueue, and a RecordUploadManager per record cuts each of its three data
 * files (ECG, ANN, ACT) into ranges not yet uploaded and sends them as zipped form parts. The
 * managers live in maps guarded by lock, and each one reports its end through
 * onUploadManagerCompleted. Failed jobs are sorted by analyzeError into retry with exponential
 * delay, suspend until a network returns, or shutdown on authentication errors. Setting
 * credentials rebuilds every manager from the store, and clearing them aborts every manager.
 */
package NorleNix.ecg;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.database.dao.RecordUploadStateDao;
import app.entity.DeviceBatteryLogEntity;
import app.entity.DeviceStateLogEntity;
import app.entity.KnownDeviceEntity;
import app.entity.RecordStoreStateEntity;
import app.entity.RecordUploadStateEntity;
import app.http.HttpClient;
import app.http.HttpException2;
import app.http.JsonPath;
import app.http.MediaType2;
import app.http.Request2;
import app.http.RequestBody2;
import app.http.RequestTask;
import app.http.Response2;

import com.obrofen.ecg.sdk.DeviceInfo;
import com.obrofen.ecg.sdk.DeviceStateClass;
import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.PatientInfo;
import com.obrofen.ecg.sdk.RecordExtractionState;
import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.SdkException;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.UserCredentials;
import com.obrofen.ecg.sdk.UserInfo;
import com.obrofen.ecg.sdk.event.AuthErrorEvent;
import com.obrofen.ecg.sdk.event.RecordExtractionStateChangeEvent;
import com.obrofen.ecg.sdk.event.RecordUploadProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudUploader implements UploadJob.UploadCallback {

    // ============================================================ URLs
    public static final String SIGN_KEY_SUFFIX  = "key=YOUR_SIGN_KEY";
    /**
     * Base URLs end with a slash because every request URL is built by appending a relative PATH_
     * constant to them; each WebSocket template holds one {serialNo} placeholder, which
     * buildWebSocketUri fills.
     */
    public static final String CLOUD_BASE_URL       = "https://cloud.ecg-cloud.example:8443/sdk-api/";
    public static final String APP_ACCESS_BASE_URL  = "https://app-access.ecg-cloud.example:8443/sdk-api/";
    public static final String CLOUD_WS_URL         = "wss://cloud.ecg-cloud.example:8443/ms-demo/ws/v2/data/receive/sdk/{serialNo}";
    public static final String APP_ACCESS_WS_URL    = "wss://app-access.ecg-cloud.example:8443/ms-demo/ws/v2/data/receive/sdk/{serialNo}";

    public static final String PATH_USER_INFO   = "api/v2/users/info";
    public static final String PATH_USER_CREATE = "api/v2/users/create";
    public static final String PATH_PERSONNEL_INFO = "api/v2/personnel/info";

    public static final String PATH_DEVICE_INFO     = "api/v2/devices/info";
    public static final String PATH_REAL_SIM_URL    = "api/v2/devices/{deviceId}/real-sim-url";

    public static final String PATH_ACT_DAT  = "api/v2/ecg-records/act-dat";
    public static final String PATH_ANN_DAT  = "api/v2/ecg-records/ann-dat";
    public static final String PATH_ECG_RAW  = "api/v2/ecg-records/ecg-raw";
    /**
     * These arrays are indexed by data type, 0 ECG, 1 ANN and 2 ACT, matching
     * DATA_TYPE_ECG/ANN/ACT; postDataFile uses the index into DATA_TYPE_PATHS to pick the upload
     * endpoint.
     */
    public static final String[] DATA_TYPE_NAMES = {"ECG", "ANN", "ACT"};
    public static final String[] DATA_TYPE_PATHS = {PATH_ECG_RAW, PATH_ANN_DAT, PATH_ACT_DAT};
    /**
     * The two arrays are paired by index. chooseUploadIntervalIndex maps a device interval to an
     * index, UPLOAD_INTERVALS_SECS[i] sets the batch sizes in buildRecordManager, and
     * TIMER_INTERVALS_SECS[i] is the period in seconds of the record refill timer. For example,
     * index 7 gives 300 s batches and a 60 s timer.
     */
    public static final int[] UPLOAD_INTERVALS_SECS = {20, 30, 40, 50, 60, 120, 240, 300, 600, 900};
    public static final int[] TIMER_INTERVALS_SECS =  {10, 15, 20, 25, 30,  60,  60,  60, 120, 180};
    /**
     * Used when a record's device is not in the store; 300 maps to index 7.
     */
    public static final int DEFAULT_INTERVAL_SECS = 300;

    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_AUTH = "X-Obrofen-Auth";
    public static final String HEADER_EXTRA = "X-Obrofen-Extra";

    /**
     * Only TYPE_SUCCESS of these first codes is used by name here; the jobs, toUploadError and
     * analyzeError work with numeric UploadError codes.
     */
    public static final int TYPE_SUCCESS        = 0;
    public static final int TYPE_HTTP_STATUS    = 1;
    public static final int TYPE_IO_ERROR       = 2;
    public static final int TYPE_NETWORK_DOWN   = 3;
    public static final int TYPE_TIMEOUT        = 4;
    /**
     * Codes 5 to 7 are cloud response codes. analyzeError checks them only when an UploadError has
     * code 8 and the cloud code sits in extra.
     */
    public static final int AUTH_INFO_MISSING   = 5;
    public static final int AUTH_INVALID        = 6;
    public static final int AUTH_USER_MISMATCH  = 7;
    public static final int CLOUD_CODE_BASE     = 10000;
    public static final int CLOUD_CODE_10001    = 10001;
    public static final int CLOUD_CODE_10002    = 10002;
    public static final int CLOUD_CODE_10003    = 10003;
    public static final int CLOUD_CODE_9999 = 9999;

    // bindings for special api
    public static final String PATH_SPECIAL_USER_CREATE = "api/v2/special/sdk/users/create";
    /**
     * None of the special-path builders read credentials. Their auth header is built from appId, a
     * timestamp and either the serial number or appSecret, so they can be used without a logged-in
     * user.
     */
    public static final String PATH_SPECIAL_RECORD_EXIST = "api/v2/special/ecg-records/exist";

    public static final String PATH_ZIP_BLOCK_FILE = "api/v2/special/ecg-records/zip-block-file";
    public static final String PATH_ZIP_BLOCK_UPLOADED = "api/v2/special/ecg-records/zip-block-file/uploaded";
    public static final String PATH_ORG_PERSONNEL_LOGIN = "api/v2/special/sdk/org-personnel/login";

    // org user-code errors
    public static final int AUTH_ORG_USER_CODE_ERROR = 20000; // 错误的机构用户代码
    public static final int AUTH_ORG_CODE_ERROR = 20001; // 错误的机构代码
    public static final int AUTH_USER_ORG_MISMATCH = 20002; // 用户与机构不匹配

    // --------------------------------------------
    public static final long DEVICE_TIMER_INTERVAL_MS = 300000;   // every 5 minutes
    /**
     * A device timer firing at least this long after the last finished state job writes a
     * keep-alive state log. lastActivityMillis starts at 0, so the first firing always passes this
     * time test.
     */
    public static final long DEVICE_SYNC_INTERVAL_MS  = 240000;   // 4 minutes
    /**
     * These are caps on the state and battery jobs in flight in one device manager. refillJobs
     * checks them.
     */
    public static final int MAX_STATE_JOBS = 4;
    public static final int MAX_BATTERY_JOBS = 4;
    // --------------------------------------------
    // DataType Constants
    public static final int DATA_TYPE_COUNT = 3;
    private static final int DATA_TYPE_ECG = 0;
    private static final int DATA_TYPE_ANN = 1;
    private static final int DATA_TYPE_ACT = 2;

    /**
     * For each data type, GRANULE_SIZES times the upload interval gives both the smallest batch
     * and the rounding unit, counted in entries of that type's file. MAX_JOBS_PER_TYPE caps the
     * concurrent range jobs in one slot.
     */
    public static final int[] GRANULE_SIZES = new int[]{256, 1, 1};
    public static final int[] MAX_JOBS_PER_TYPE = new int[]{5, 5, 5};

    // post paths
    public static final String PATH_START_RECORD = "api/v2/ecg-records/start";
    public static final String PATH_STOP_RECORD = "api/v2/ecg-records/stop";
    public static final String PATH_DEVICE_STATUS = "api/v2/devices/{deviceId}/status";
    public static final String PATH_DEVICE_BATTERY = "api/v2/devices/{deviceId}/battery";
    public static final String PATH_DEVICE_VERSIONS = "api/v2/devices/{deviceId}/versions";

    public static final String PATH_UPLOAD_ECG_RECORDS = "api/v2/upload-data/ecg-records";
    public static final String PATH_DATA_UPLOADED = "api/v2/ecg-records/data-uploaded";

    public static final String PATH_HEARTBEAT = "api/v2/config/heartbeat";
    public static final String PATH_SDK_VERSION = "api/v2/sdk/version";

    /**
     * Matches one {name} placeholder with no braces inside it; group 1 holds the name.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{([^{}]*)\\}");
    public static final String PATH_MTU_CONFIG = "api/v2/config/mtu";
    public static final String PATH_RECORD_INFO = "api/v2/ecg-records/{recordId}/info";
    public static final String PATH_RECORD_BLANKS = "api/v2/ecg-records/{recId}/blanks";
    public static final String PATH_EXTRACT_RECORDS = "api/v2/devices/extract/records";

    /**
     * The retry delay for retry n, counted from 0, is min(960, 15 × 2^n) seconds: 15, 30, 60, 120,
     * 240, 480, and 960 from n = 6 on. After 20 retries the job is given up.
     */
    public static final int MAX_RETRY_COUNT = 20;
    public static final int RETRY_BASE_SECS = 15;
    public static final int MAX_RETRY_DELAY_SECS = 960;
    public static final double RETRY_BACKOFF_BASE = 2.0;
    public static final String TAG = "c";

    public final HttpClient httpClient;
    /**
     * All manager refills, job completions and store updates of this class are posted to this
     * executor. The refill methods check isExecutorThread and run inline when they are already on
     * it.
     */
    public final ThreadExecutor dispatcher;
    /**
     * This subscriber bus carries only RecordUploadStatusEvent. AuthErrorEvent and the progress
     * events go to the SDK event bus instead.
     */
    public final EventBus eventBus;
    public final RecordManager localStore;
    public final String baseUrl;
    public final String wsUrlTemplate;
    /**
     * Starts true and is changed only by the network callback. analyzeError reads it to decide
     * whether a connection failure suspends the manager.
     */
    public volatile boolean networkAvailable = true;
    public final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Read by every job and by most request builders, which dereference its token. When it is
     * null, state and data jobs fail with error 4 and analyzeError shuts their manager down;
     * battery errors are ignored.
     */
    public volatile UserCredentials credentials;
    public final boolean isDebug;
    public final String appId;
    public final String appSecret;

    /**
     * Keyed by deviceId and by recordId. Every read and write in this class happens while holding
     * lock.
     */
    public final Map<String, DeviceUploadManager> deviceManagers = new HashMap<>();
    public final Map<String, RecordUploadManager> recordManagers = new HashMap<>();
    /**
     * Holds the ids whose manager ended with SHUTDOWN. getOrCreateDeviceManager and
     * getRecordManager return null for these ids until resumeUploads or unregisterSubscriber
     * clears the sets.
     */
    public final Set<String> shutDownDeviceIds = new HashSet<>();
    public final Set<String> shutDownRecordIds = new HashSet<>();
    public final Object lock = new Object();

    /**
     * 正在提取中的记录
     */
    public final Set<String> extractingRecordIds = new CopyOnWriteArraySet<>();

    /**
     * Kept in a field so that unregisterSubscriberEvents can unregister the same instance it
     * registered.
     */
    public final Object eventSubscriber = new ExtractionSubscriber();

    /** A named public class, so that the event bus can call its subscriber on the JVM too. */
    public class ExtractionSubscriber {
        /**
         * Events arrive on the main thread, while refill code on the dispatcher reads
         * extractingRecordIds; the copy-on-write set lets both threads use it without lock.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onExtractionStateChange(RecordExtractionStateChangeEvent event) {
            // the first extraction state starts an extraction, the next three end it; a completed one
            // is uploaded, as a recording is once complete (RecordManager starts those)
            switch (event.getState().ordinal()) {
                case 0:
                    // While an id is in this set, a record that has stopped recording but is not
                    // marked complete is not finished by refillRecordJobs or onRangeUploaded.
                    extractingRecordIds.add(event.getRecordInfo().getRecordId());
                    break;
                case 1:
                case 2:
                case 3:
                    extractingRecordIds.remove(event.getRecordInfo().getRecordId());
                    if (event.getState() == RecordExtractionState.Completed && !ObrofenEcg.getInstance().isOfflineMode()) {
                        startRecordUpload(event.getRecordInfo().getRecordId(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The SDK singleton must exist before construction, because the executor and both event buses
     * come from it. The constructor also registers a network callback and the extraction
     * subscriber, which unregisterSubscriberEvents later removes.
     */
    public CloudUploader(int env, boolean isDebug, String appId, String appSecret, RecordManager localStore, ConnectivityManager mgr) {
        // env 0 selects the app-access host and any other value the cloud host, for both HTTP and
        // WebSocket. The setting ecg.cloud.url (a system property) points HTTP at another host.
        this.baseUrl = System.getProperty("ecg.cloud.url", env == 0 ? APP_ACCESS_BASE_URL : CLOUD_BASE_URL);
        this.wsUrlTemplate = env == 0 ? APP_ACCESS_WS_URL : CLOUD_WS_URL;
        this.isDebug = isDebug;
        this.appId = appId;
        this.appSecret = appSecret;
        this.httpClient = new HttpClient();
        this.dispatcher = ObrofenEcg.getInstance().getStateExecutor();
        this.eventBus = ObrofenEcg.getInstance().getSubscriberBus();
        this.localStore = localStore;
        this.connectivityManager = mgr;
        // Both callbacks recompute availability from the active network, not from the Network
        // argument. So losing one network while another stays up keeps networkAvailable true.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                updateNetworkState();
            }

            @Override
            public void onLost(@NonNull Network network) {
                updateNetworkState();
            }
        };
        // Only networks with the internet capability trigger these callbacks.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
                networkCallback);

        // listen for extraction state changes
        ObrofenEcg.getInstance().getEventBus().register(eventSubscriber);
    }

    /**
     * Refresh the network state, and resume all upload managers when the network is back
     */
    private void updateNetworkState() {
        // On API 23 and later any active network counts as available; older releases also require
        // it to be connected or connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkAvailable = connectivityManager.getActiveNetwork() != null;
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        // Losing the network never suspends managers here. onJobCompleted suspends them when
        // analyzeError asks for it, and this method resumes them all once a network is back.
        if (networkAvailable) {
            synchronized (lock) {
                for (UploadJob manager : recordManagers.values()) {
                    manager.setSuspended(false);
                }
                for (UploadJob manager : deviceManagers.values()) {
                    manager.setSuspended(false);
                }
            }
        }
    }

    /**
     * Detaches from the SDK event bus and the connectivity service but leaves existing managers
     * running. Call it once, after construction.
     */
    public void unregisterSubscriberEvents() {
        ObrofenEcg.getInstance().getEventBus().unregister(eventSubscriber);
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    /**
     * Aborts every manager, then empties the maps and the shut-down sets. Each abort reports
     * ABORTED, which onUploadManagerCompleted ignores, so the maps do not change while they are
     * being iterated; the nested synchronized on lock does not block because Java monitors are
     * reentrant.
     */
    public void unregisterSubscriber() {
        synchronized (lock) {
            if (!recordManagers.isEmpty()) {
                for (RecordUploadManager manager : recordManagers.values()) {
                    Logger.debugf(TAG, "Aborting record upload manager for %s", manager.recordState.recordId);
                    manager.abort();
                }
            }
            if (!deviceManagers.isEmpty()) {
                for (DeviceUploadManager manager : deviceManagers.values()) {
                    Logger.debugf(TAG, "Aborting device upload manager for %s", manager.device.address);
                    manager.abort();
                }
            }
            // remove all upload manager
            recordManagers.clear();
            // Clearing the shut-down sets lets managers be created again for those ids.
            shutDownRecordIds.clear();
            deviceManagers.clear();
            shutDownDeviceIds.clear();
            // tell event listener upload count
            publishUploadCount();
        }
    }

    /**
     * A null value logs out and aborts all managers synchronously. A non-null value posts
     * resumeUploads, which rebuilds every manager from the store without comparing against the
     * previous credentials.
     */
    public void setCredentials(UserCredentials credentials) {
        this.credentials = credentials;
        if (credentials == null) {
            unregisterSubscriber();
        } else {
            resumeAll();
        }
    }

    /**
     * Callable from any thread, because the work is posted to the dispatcher. syncGaps makes a new
     * manager fetch the cloud's uploaded ranges before its first refill.
     */
    public void startRecordUpload(String recordId, boolean syncGaps) {
        Logger.debugf(TAG, "Start uploading record %s...", recordId);
        dispatcher.post(() -> startRecordUploadInternal(recordId, syncGaps));
    }

    /**
     * An existing manager is started again, and since it has already started this becomes a
     * refill. Otherwise a new manager is built with fillGaps true, which marks the record ready to
     * upload. A null result means the record has no pending upload state or the build failed, and
     * it is dropped without further action.
     */
    private void startRecordUploadInternal(String recordId, boolean syncGaps) {
        synchronized (lock) {
            RecordUploadManager requiredMgr = recordManagers.get(recordId);
            if (requiredMgr != null) {
                requiredMgr.start(syncGaps);
                publishUploadCount();
                return;
            }
            // create an upload manager
            RecordUploadManager manager = createRecordManager(recordId, true);
            if (manager != null) {
                this.recordManagers.put(recordId, manager);
                manager.start(syncGaps);
                publishUploadCount();
            }
        }
    }

    /**
     * Every manager reports its end here. ABORTED comes from abort calls in unregisterSubscriber
     * and resumeUploads, which clear the maps themselves. COMPLETED and SHUTDOWN remove the
     * manager from its map, and SHUTDOWN also puts the id in a shut-down set.
     */
    @Override
    public void onUploadManagerCompleted(UploadJob uploadManager, UploadJob.UploadOutcome status) {
        Logger.debug(TAG, "Upload manager " + uploadManager + " completed with status: " + status);
        synchronized (lock) {
            // if aborted, we don't care about it
            if (status == UploadJob.UploadOutcome.ABORTED) return;
            if (uploadManager instanceof RecordUploadManager) {
                final String recordId = ((RecordUploadManager) uploadManager).recordState.recordId;
                Logger.debugf(TAG, "removing completed record upload manager for record: %s with status: %s",
                        recordId, String.valueOf(status));
                this.recordManagers.remove(recordId);
                // tell event listener upload completion
                publishUploadCount();
                if (status == UploadJob.UploadOutcome.SHUTDOWN) {
                    // no need to restart a shut down manager
                    this.shutDownRecordIds.add(recordId);
                }
            } else if (uploadManager instanceof DeviceUploadManager) {
                final String deviceId = ((DeviceUploadManager) uploadManager).device.deviceId;
                final String address = ((DeviceUploadManager) uploadManager).device.address;
                Logger.debugf(TAG, "removing completed device upload manager for device: %s with status: %s",
                        address, String.valueOf(status));
                // Device removals publish no upload count, because RecordUploadStatusEvent counts
                // record managers only.
                this.deviceManagers.remove(deviceId);
                if (status == UploadJob.UploadOutcome.SHUTDOWN) {
                    // no need to restart a shut down manager
                    this.shutDownDeviceIds.add(deviceId);
                }
            }
        }
    }

    /**
     * Publish uploading information to local event listener, this will be invoked when queue or status changed
     */
    private void publishUploadCount() {
        // Every caller in this class holds lock. desc is the first manager whose record is still
        // being recorded, in HashMap iteration order, so when several records are active the one
        // reported is not fixed.
        final int queueSize = recordManagers.size();
        RecordDescriptor desc = null;
        if (queueSize > 0) {
            for (RecordUploadManager manager : recordManagers.values()) {
                if (manager.recordState.active) {
                    desc = manager.recordState;
                    break;
                }
            }
        }
        RecordUploadStatusEvent event = new RecordUploadStatusEvent(queueSize, desc);
        this.eventBus.post(event);
    }

    /**
     * A new manager is added to the map but not refilled. Its constructor installs the 5-minute
     * timer, which refills on its first firing because both in-flight sets start empty.
     */
    public UploadJob getOrCreateDeviceManager(KnownDeviceEntity entity) {
        synchronized (lock) {
            if (shutDownDeviceIds.contains(entity.deviceId)) return null;
            DeviceUploadManager dm = deviceManagers.get(entity.deviceId);
            if (dm != null) return dm;
            Logger.debug(TAG, "Creating device upload manager for deviceId:" + entity.deviceId + ", S/N: " + entity.serialNo);
            dm = new DeviceUploadManager(entity);
            deviceManagers.put(entity.deviceId, dm);
            return dm;
        }
    }

    /**
     * Looks up a manager without creating one. Returns null when the record was shut down or has
     * no manager.
     */
    public UploadJob getRecordManager(String recordId) {
        synchronized (lock) {
            if (shutDownRecordIds.contains(recordId)) return null;
            return recordManagers.get(recordId);
        }
    }

    /**
     * Drains one device's state and battery logs. refillJobs enqueues up to 4 of each kind on the
     * device's queue and tracks log ids so that no log is queued twice. onJobCompleted chooses
     * retry, suspend or shutdown, and onJobFinished hands the log back to the store, then either
     * completes the manager or refills. A 5-minute timer saves the device row, writes keep-alive
     * state logs during a recording and refills.
     */
    public class DeviceUploadManager extends UploadJob {

        public final KnownDeviceEntity device;
        public final JobQueue jobQueue;
        public final Runnable uploadTimer;
        /**
         * Ids are added in refillJobs and removed in onJobFinished, both of which run on the
         * dispatcher.
         */
        public final Set<Long> inFlightStateIds = new HashSet<>(MAX_STATE_JOBS); // ids for pending jobs
        public final Set<Long> inFlightBatteryIds = new HashSet<>(MAX_BATTERY_JOBS); // ids for pending jobs
        /**
         * Holds the wall-clock time of the last finished state job, not a duration, and stays 0
         * until the first one finishes.
         */
        public long lastActivityMillis = 0; // millis since last activity

        /**
         * Create a device upload manager for the given device
         *
         * @param deviceId the known device Id
         */
        public DeviceUploadManager(String deviceId) {
            // Looks the device up by id. A device missing from the store makes requireNonNull
            // throw NullPointerException before any manager exists.
            this(Objects.requireNonNull(localStore.getKnownDeviceById(deviceId)));
        }

        public DeviceUploadManager(KnownDeviceEntity deviceEntity) {
            super(CloudUploader.this);
            // One queue serves both the state jobs and the battery jobs of this device.
            this.jobQueue = new JobQueue("device-" + deviceEntity.deviceId, dispatcher, true);
            this.device = deviceEntity;
            Logger.debug(TAG, "Device upload manager crated for device: [" + device.address + "]" + ", id=" + deviceEntity.deviceId);

            // schedule a timer to refill jobs
            uploadTimer = new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, ">>>>>>>>Device upload timer fired");
                    // completed is checked as well, so a firing that was already queued when
                    // markCompleted ran does nothing.
                    if (finished || cancelled || completed) {
                        return;
                    }
                    // The timer is reposted before the rest of the run, so an exception later in
                    // this run does not stop the next firing.
                    dispatcher.postDelayed(this, DEVICE_TIMER_INTERVAL_MS);
                    // update device
                    localStore.saveKnownDevice(device);
                    // if some time has been passed since last synchronization, we'll sync with the state.
                    final long curMillis = System.currentTimeMillis();
                    // Runs only while the device is recording (state 2 with a record id) and no
                    // state job has finished for 4 minutes. The log repeats the current state as
                    // both last and current, so the server receives an unchanged-state report.
                    if (curMillis - lastActivityMillis >= DEVICE_SYNC_INTERVAL_MS && device.recordId != null && device.state == 2) {
                        DeviceStateLogEntity stateLog = new DeviceStateLogEntity();
                        stateLog.deviceEntityId = device.id;
                        stateLog.igniting = false;
                        stateLog.timestamp = curMillis;
                        stateLog.currentState = stateLog.lastState = device.state;
                        stateLog.recordId = device.recordId;
                        stateLog.recordStartTime = device.recordId != null ? ByteUtils2.parseLong(device.recordId) : 0L;
                        stateLog.userId = device.userId;
                        stateLog.leadOff = device.leadOff;
                        localStore.insertStateLog(stateLog);
                    }
                    // Refill jobs
                    if (inFlightStateIds.isEmpty() || inFlightBatteryIds.isEmpty()) {
                        refill();
                    }
                }
            };

            Logger.debug(TAG, ">>>>>>>Install device upload timer");
            dispatcher.postDelayed(uploadTimer, DEVICE_TIMER_INTERVAL_MS);
        }

        /**
         * Runs on the dispatcher. Logs already in flight are skipped, so repeated refills never
         * duplicate jobs, and each kind stops at its cap of 4. Example: with 2 state jobs in
         * flight and 5 pending logs, two of which are in flight, 2 new jobs are added, reaching 4.
         */
        private void refillJobs() {
            Logger.debug(TAG, "Refilling device upload manager...");
            if (this.completed) {
                Logger.warn(TAG, "trying to refill a completed upload manager!");
                return;
            }
            final long startTime = System.nanoTime();
            if (inFlightStateIds.size() < MAX_STATE_JOBS) {
                // refill pending state upload job
                List<DeviceStateLogEntity> stateLogEntities = localStore.getStateLogs(device);
                if (stateLogEntities != null) {
                    for (DeviceStateLogEntity stateLog : stateLogEntities) {
                        if (!inFlightStateIds.contains(stateLog.id)) {
                            final Job2 uploadJob = new StateUploadJob(jobQueue, this, device, stateLog);
                            inFlightStateIds.add(stateLog.id);
                            uploadJob.enqueue();  // enqueue for execution
                            if (inFlightStateIds.size() >= MAX_STATE_JOBS) {
                                break;
                            }
                        }
                    }
                }
            }
            if (inFlightBatteryIds.size() < MAX_BATTERY_JOBS) {
                //  refill pending battery upload jobs
                List<DeviceBatteryLogEntity> batteryLogList = localStore.listBatteryLogs(device);
                if (batteryLogList != null) {
                    for (DeviceBatteryLogEntity curEntity : batteryLogList) {
                        if (!inFlightBatteryIds.contains(curEntity.id)) {
                            final Job2 uploadJob = new BatteryUploadJob(jobQueue, this, device, curEntity);
                            inFlightBatteryIds.add(curEntity.id);
                            uploadJob.enqueue(); // enqueue for execution
                            if (inFlightBatteryIds.size() >= MAX_BATTERY_JOBS) break;
                        }
                    }
                }
            }
            final long endTime = System.nanoTime();
            Logger.debugf(TAG, "time to refill: %dus", (endTime - startTime) / 1000);
        }

        /**
         * Pausing the queue holds back its queued jobs. updateNetworkState calls this with false
         * when a network becomes available; calls with an unchanged value do nothing.
         */
        @Override
        public synchronized void setSuspended(boolean suspended) {
            // if it did not change, skip it
            if (this.paused == suspended) return;
            Logger.debug(TAG, "Device upload manager " + (suspended ? "suspended" : "resumed"));
            this.paused = suspended;
            this.jobQueue.setPaused(suspended);
        }

        /**
         * Does nothing after shutdown or abort. It runs refillJobs inline when already on the
         * dispatcher and posts it otherwise, so refillJobs always runs on the dispatcher.
         */
        @Override
        public void refill() {
            synchronized (this) {
                if (cancelled || finished)
                    return;
            }
            Runnable task = this::refillJobs;
            if (dispatcher.isExecutorThread()) {
                task.run();
            } else {
                dispatcher.post(task);
            }
        }

        /**
         * Sets cancelled, which stops the timer, refill and onJobCompleted. The queue is unpaused
         * before it is shut down, so a suspended queue is not left holding jobs. The listener is
         * told SHUTDOWN after this monitor is released, and it puts the device in
         * shutDownDeviceIds.
         */
        @Override
        public void shutdown() {
            synchronized (this) {
                // cancel running timer and flush all pending jobs
                if (finished || cancelled) {
                    return;
                }
                this.cancelled = true;
                Logger.debugf(TAG, "Shutting down device upload manager for deviceId=%s, address=%s", device.deviceId, device.address);
                dispatcher.cancel(uploadTimer);
                // unpause job queue
                if (paused) {
                    this.jobQueue.setPaused(false);
                }
                // terminate queue when all jobs done
                this.jobQueue.shutdown();
            }
            listener.onUploadManagerCompleted(this, UploadOutcome.SHUTDOWN);
        }

        /**
         * Sets completed, which stops the timer run and refillJobs. The COMPLETED report removes
         * the manager from deviceManagers, so a later getOrCreateDeviceManager builds a fresh one.
         */
        public void markCompleted() {
            Logger.debugf(TAG, "Completing device upload manager for deviceId=%s, address=%s", device.deviceId, device.address);
            this.completed = true;
            dispatcher.cancel(uploadTimer);
            listener.onUploadManagerCompleted(this, UploadOutcome.COMPLETED);
        }

        /**
         * Works like shutdown but sets finished and reports ABORTED, which the listener ignores,
         * so the caller removes the manager from deviceManagers itself. Here the listener is
         * called while this monitor is still held.
         */
        @Override
        public synchronized void abort() {
            // cancel running timer and flush all pending jobs
            if (finished || cancelled) {
                return;
            }
            this.finished = true;
            Logger.debugf(TAG, "Aborting device upload manager for deviceId=%s, address=%s", device.deviceId, device.address);
            dispatcher.cancel(uploadTimer);
            // unpause job queue
            if (this.paused) {
                this.jobQueue.setPaused(false);
            }
            // terminate queue when all jobs done
            this.jobQueue.shutdown();
            listener.onUploadManagerCompleted(this, UploadOutcome.ABORTED);
        }

        /**
         * Runs on the dispatcher for every job that is not rescheduled, whether it succeeded or
         * not. It takes the log's id out of its in-flight set and passes the log to saveStateLog
         * or saveBatteryLog, whose boolean result is logged as a deletion. It then saves the
         * device and decides whether the manager is done.
         */
        private void onJobFinished(Job2 job, UploadError error) {

            String debugText; // for debug purpose
            if (job instanceof StateUploadJob) {
                final DeviceStateLogEntity stateLog = ((StateUploadJob) job).stateLog;
                // Only a successful igniting log starts the record upload, without a gap sync;
                // success here means the server accepted the start request and then the state
                // upload.
                if (error.errorCode == TYPE_SUCCESS && stateLog.igniting) {
                    // After the state log is successfully written to the server,
                    // Let's notify the record upload manager
                    CloudUploader.this.startRecordUpload(stateLog.recordId, false);
                }

                // Any finished state job, even a failed one, resets this time and so postpones the
                // timer's keep-alive log.
                this.lastActivityMillis = System.currentTimeMillis(); // reset the time of last activity
                final long id = stateLog.id;
                debugText = String.valueOf(stateLog);
                this.inFlightStateIds.remove(stateLog.id);
                // delete completed jobs
                if (localStore.saveStateLog(stateLog)) {
                    Logger.debugf(TAG, "State log deleted: %s", debugText);
                } else {
                    Logger.warn(TAG, "WARNING: state log not found for id: " + id);
                }
            } else if (job instanceof BatteryUploadJob) {
                final DeviceBatteryLogEntity batteryEntity = ((BatteryUploadJob) job).batteryLog;
                final long id = batteryEntity.id;
                debugText = String.valueOf(batteryEntity);
                this.inFlightBatteryIds.remove(id);
                if (localStore.saveBatteryLog(batteryEntity)) {
                    Logger.debugf(TAG, "Battery log deleted: %s", debugText);
                }
            } else {
                Logger.error(TAG, "BUG: Unknown job class: " + job.getClass().getName());
            }
            // update device
            localStore.saveKnownDevice(device);
            // when there are no more pending jobs, and no more work to do, this manager is done
            if (DeviceStateClass.values[device.privateState] == DeviceStateClass.Disconnected
                    && localStore.countStateLogs(device) == 0
                    && localStore.countBatteryLogs(device) == 0) {
                // Completion needs privateState to map to Disconnected and no state or battery
                // logs left in the store. Otherwise the manager refills only when one kind has
                // nothing in flight.
                markCompleted();
            } else if (this.inFlightStateIds.isEmpty() || this.inFlightBatteryIds.isEmpty()) {
                refill();
            }
        }

        /**
         * Battery errors skip analysis and go straight to onJobFinished. For other errors, an auth
         * cloud code posts AuthErrorEvent. Shutdown stops the manager but still falls through to
         * onJobFinished. Suspend pauses the queue and reschedules, and retryable errors are
         * rescheduled with backoff until 20 retries. Everything else, including giving up, reaches
         * onJobFinished.
         */
        @Override
        public void onJobCompleted(Job2 job, UploadError error) {
            if (!isCancelled() && !isFinished()) {
                if (error.errorCode != TYPE_SUCCESS) {
                    Logger.debug(TAG, job + " completed with error: " + error);
                    if (job instanceof BatteryUploadJob) {
                        Logger.debug(TAG, "Battery upload error ignored");
                    } else {
                        final ErrorAnalysis analysis = analyzeError(error);
                        if (analysis.authErrorCode != 0) {
                            // dispatch event to event listener
                            ObrofenEcg.getInstance().getEventBus().post(new AuthErrorEvent(analysis.authErrorCode, analysis.getAuthErrorMessage()));
                        }
                        Logger.debug(TAG, String.valueOf(analysis));
                        if (analysis.shouldShutdown) {
                            // shut down this upload manager
                            shutdown();
                        } else {
                            if (analysis.shouldSuspend) {
                                // suspend this upload manager and run the job again later
                                setSuspended(true);
                                job.reschedule();
                                return;
                            }
                            if (analysis.retryable) {
                                // With a run count of 1 this is 0 and the delay is 15 s. At a run
                                // count of 7 it is 6, giving 15 × 2^6 = 960 s, which is the cap.
                                final int retryCount = job.getRunCount() - 1;
                                if (retryCount < MAX_RETRY_COUNT) {
                                    final int retryInterval = Math.min(MAX_RETRY_DELAY_SECS,
                                            (int) (RETRY_BASE_SECS * Math.pow(RETRY_BACKOFF_BASE, retryCount)));
                                    Logger.debugf(TAG, "schedule retry#%d after %ds", retryCount + 1, retryInterval);
                                    job.delayMs = retryInterval * 1000L;
                                    job.reschedule();
                                    return;
                                } else {
                                    // give up!
                                    Logger.debug(TAG, "Give up! - max retry count reached for job " + job);
                                }
                            }
                        }
                    }
                }

                dispatcher.post(() -> onJobFinished(job, error));
            }
        }

    }

    /**
     * A upload job for battery Upload
     */
    public class BatteryUploadJob extends Job2 {

        public final KnownDeviceEntity device;
        public final DeviceBatteryLogEntity batteryLog;

        public BatteryUploadJob(JobQueue queue, Listener pending, KnownDeviceEntity device, DeviceBatteryLogEntity batteryLog) {
            super("battery-log-" + batteryLog.id, queue, pending);
            this.device = device;
            this.batteryLog = batteryLog;
        }

        @Override
        public void execute(Callback2 callback) {
            // Without credentials the job fails with error 4. The result is posted rather than
            // delivered inside execute.
            if (credentials == null) {
                dispatcher.post(() -> callback.onResult(new UploadError(4, "User not logged in")));
                return;
            }
            try {
                // A server reply goes through handleResponse and a transport failure through
                // toUploadError; an exception while building or starting the request is posted as
                // error 9.
                postBatteryLog(device, batteryLog)
                        .setResponseListener((r, b) -> handleResponse("Upload battery level", b, callback))
                        .setErrorListener((r, err) -> logRequestFailure("Upload battery level", err, callback))
                        .execute();
            } catch (Exception exp) {
                dispatcher.post(() -> callback.onResult(new UploadError(9, exp.getMessage())));
            }
        }
    }

    /**
     * A upload job for State Upload
     */
    public class StateUploadJob extends Job2 {

        /**
         * The device and the log entry; the entry's igniting, lastState and currentState decide
         * which requests execute sends.
         */
        public final KnownDeviceEntity device;
        public final DeviceStateLogEntity stateLog;

        public StateUploadJob(JobQueue queue, Listener pending, KnownDeviceEntity device, DeviceStateLogEntity stateLog) {
            super("state-log-" + stateLog.id, queue, pending);
            this.device = device;
            this.stateLog = stateLog;
        }

        /**
         * Cloud code 0 posts the state upload to the dispatcher. Any other code becomes error 8
         * with the code in extra, which analyzeError may treat as an auth failure. Parse failures
         * keep the SdkException's code, which is 7 for a wrong content type or bad JSON.
         */
        private void handleStartRecordResponse(Callback2 callback, Request2 request, Response2 response) {
            UploadError error;
            try {
                final KeyedValue pair = parseResponse(response);
                if (pair.code == 0) {
                    Logger.debug(TAG, "Start record request submitted successfully");
                    dispatcher.post(() -> onStartRecordAccepted(callback));
                    return;
                }
                Logger.debugf(TAG, "Failed to submit start record request: code=%d, msg=%s", pair.code, pair.name);
                error = new UploadError(8, pair.name, pair.code);
            } catch (SdkException wsExp) {
                error = new UploadError(wsExp.getErrorCode(), wsExp.getMessage());
            } catch (Exception exp) {
                error = new UploadError(-1, exp.getMessage());
            }
            callback.onResult(error);
        }

        private void onStartRecordAccepted(Callback2 callback) {
            // Start record request accepted by server, we can upload state log now
            uploadStateLog(callback);
        }

        /**
         * A build exception here reports error 9 straight to the callback instead of posting it.
         */
        private void uploadStateLog(Callback2 callback) {
            try {
                postDeviceState(device, stateLog)
                        .setResponseListener((r, b) -> handleResponse("Upload device state", b, callback))
                        .setErrorListener((r, err) -> logRequestFailure("Upload device state", err, callback))
                        .execute();
            } catch (Exception exp) {
                callback.onResult(new UploadError(9, exp.getMessage()));
            }
        }

        /**
         * There are three paths. An igniting log sends start-record first and uploads the state
         * only after code 0. A log going from state 2 to state 1 fires stop-record, whose result
         * is only logged, and uploads the state without waiting for it. Any other log uploads only
         * the state.
         */
        @Override
        public void execute(Callback2 callback) {
            if (credentials == null) {
                dispatcher.post(() -> callback.onResult(new UploadError(4, "User not logged in")));
                return;
            }
            try {
                final boolean recordEnding = stateLog.lastState == 2 && stateLog.currentState == 1;
                if (stateLog.igniting) {
                    // ------------------------------------Record-Igniting state change
                    assert stateLog.recordId != null;
                    Logger.debug(TAG, "Record-Igniting state change");
                    // plannedDuration is sent as measureSecs only when it is positive, as
                    // postStartRecord shows.
                    postStartRecord(device, stateLog.recordId, stateLog.userId, stateLog.recordStartTime, stateLog.plannedDuration)
                            .setResponseListener((req2, response) -> handleStartRecordResponse(callback, req2, response))
                            .setErrorListener((req2, err) -> {
                                Logger.errorWithThrowable(TAG, "Request error", err);
                                callback.onResult(toUploadError(err));
                            }).execute();
                    return;
                }
                if (recordEnding) {
                    // ------------------------------------Record-Ending state change
                    Logger.debug(TAG, "Record-Ending state change");
                    postStopRecord(device, stateLog.recordId, stateLog.userId, stateLog.recordStartTime, stateLog.timestamp)
                            .setResponseListener((req2, response) -> {
                                try {
                                    KeyedValue pair = parseResponse(response);
                                    if (pair.code == 0) {
                                        Logger.debug(TAG, "Stop record request submitted successfully");
                                    } else {
                                        Logger.debugf(TAG, "Failed to submit stop record request: code=%d, msg=%s", pair.code, pair.name);
                                    }
                                } catch (SdkException exception) {
                                    Logger.error(TAG, "Stop record request Failed");
                                }
                            })
                            .setErrorListener((req2, err) -> Logger.errorWithThrowable(TAG, "Request error", err)).execute();
                } else {
                    Logger.debug(TAG, "Ordinary state change");
                }
                // Reached for ending and ordinary logs. The stop-record request above is not
                // waited for.
                uploadStateLog(callback);
            } catch (Exception exception) {
                dispatcher.post(() -> callback.onResult(new UploadError(9, exception.getMessage())));
            }
        }
    }

    /**
     * Create RecordUploadManager for given record
     *
     * @param recordId identity of the record to upload
     */
    private RecordUploadManager createRecordManager(String recordId, boolean fillGaps) {
        Logger.debugf(TAG, "Creating record upload manager for recordId: %s", recordId);
        try {
            // Builds the manager on the dispatcher and blocks for the result. Any exception is
            // logged and gives null, and buildRecordManager also returns null for a record with no
            // pending upload state.
            return dispatcher.callAndWait(() -> buildRecordManager(recordId, fillGaps));
        } catch (Exception e) {
            Logger.debugWithThrowable(TAG, "Error creating record upload manager", e);
            return null;
        }
    }

    /**
     * With fillGaps true the record is forced ready to upload and the flag is saved; with false,
     * only records already marked ready are built. The device's interval picks the batch sizes.
     * For 300 s, the ECG granule and low are 256 × 300 = 76800, batches = 1200 / 300 = 4, and high
     * = 256 × 1200 = 307200; ANN and ACT use 300 and 1200.
     */
    private RecordUploadManager buildRecordManager(String recordId, boolean fillGaps) throws Exception {
        RecordStoreStateEntity cloudRecord = localStore.getPendingUpload(recordId);
        if (cloudRecord == null) {
            return null;
        }
        if (!cloudRecord.readyToUpload && !fillGaps) {
            return null;
        }
        if (fillGaps) {
            cloudRecord.readyToUpload = true;
            localStore.database.recordStoreStateDao.updateUploadFlags(cloudRecord);
        }
        KnownDeviceEntity deviceEntity = localStore.getKnownDevice(cloudRecord.deviceAddress);
        final int uploadInterval = chooseUploadIntervalIndex(deviceEntity != null ? deviceEntity.interval : DEFAULT_INTERVAL_SECS);
        final int intervalSecs = UPLOAD_INTERVALS_SECS[uploadInterval];
        final long timerInterval = TIMER_INTERVALS_SECS[uploadInterval] * 1000L;
        Logger.debugf(TAG, ">>>>>>>>upload interval = %d, timer interval = %d", intervalSecs, timerInterval);
        final UploadSlot[] slots = new UploadSlot[DATA_TYPE_COUNT];
        final FileChannelCache dataFiles = FileChannelCache.getInstance();
        for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
            final int granule = GRANULE_SIZES[dataType] * intervalSecs;
            final int low = granule;
            // Intervals up to 300 s aim for 1200 s of data in a full batch, longer ones for 1800
            // s. At 600 s this gives 3 batches and an ECG high of 256 × 1800 = 460800; at 900 s,
            // 1800 / 900 gives 2.
            final int batches = (intervalSecs <= 300 ? 1200 : 1800) / intervalSecs;
            final int high = GRANULE_SIZES[dataType] * (batches * intervalSecs);
            Logger.debugf(TAG, ">>>>>>>%s upload sizes: granule=%d, low=%d, high=%d", DATA_TYPE_NAMES[dataType], granule, low, high);
            // Each data type gets its own queue and a channel from the shared cache.
            // completeRecordUpload, abort and shutdown release the channels again.
            slots[dataType] = new UploadSlot(new JobQueue(DATA_TYPE_NAMES[dataType], dispatcher, true),
                    dataFiles.openChannel(localStore.getDataFile(recordId, dataType)), granule, low, high);
        }
        RecordUploadManager manager = new RecordUploadManager(cloudRecord, slots, timerInterval);
        manager.priority = cloudRecord.priority;
        return manager;
    }

    /**
     * Returns the index of the nearest UPLOAD_INTERVALS_SECS entry, using integer midpoints as
     * boundaries; a value equal to a midpoint goes to the higher entry. Example: the midpoints 270
     * and 450 around 300 give index 7 for any interval from 270 to 449. Zero or negative gives 0,
     * and 750 or more gives 9.
     */
    public static int chooseUploadIntervalIndex(int interval) {
        for (int i = 0; i < UPLOAD_INTERVALS_SECS.length - 1; i++) {
            if (interval < ((UPLOAD_INTERVALS_SECS[i] + UPLOAD_INTERVALS_SECS[i + 1]) / 2)) {
                return i;
            }
        }
        return UPLOAD_INTERVALS_SECS.length - 1;
    }

    /**
     * Holds the upload state of one data type in a RecordUploadManager. completedRanges mirrors
     * the stored upload ranges, and onRangeUploaded inserts into it in fromIndex order; activeJobs
     * are the ranges being sent. All sizes are counted in entries of the data file.
     */
    public static class UploadSlot {

        public final List<RecordUploadStateEntity> completedRanges = new LinkedList<>();
        public final List<DataUploadJob> activeJobs = new LinkedList<>();
        public final JobQueue queue;
        public final FileChannel dataFile;
        public final int granularity;
        public final int minBatch;
        public final int maxBatch;

        public UploadSlot(JobQueue queue, FileChannel dataFile, int granularity, int minBatch, int maxBatch) {
            this.queue = queue;
            this.dataFile = dataFile;
            this.granularity = granularity;
            this.minBatch = minBatch;
            this.maxBatch = maxBatch;
        }

    }

    /**
     * Uploads one record's three data files in ranges. start may first sync the uploaded ranges
     * with the cloud; then a repeating refillTask calls refillRecordJobs, which turns the gaps
     * between stored ranges and active jobs into DataUploadJobs. onRangeUploaded merges each
     * finished job into the stored ranges and refills, or completes when nothing is left.
     * Completion takes two calls: the first re-syncs with the cloud, the second notifies the
     * server and reports COMPLETED.
     */
    public class RecordUploadManager extends UploadJob {

        /**
         * Makes the first-time path of start run only once.
         */
        public boolean started = false;
        /**
         * Reset to false after a gap sync, so the next refill reloads the ranges that the cloud
         * sync wrote.
         */
        public boolean rangesLoaded = false; // whether upload states have been loaded from storage
        public int priority = -1;
        /**
         * Set by the first completeRecordUpload call, so that the next call really completes.
         */
        public boolean reassuranceStarted = false;
        /**
         * Progress events are posted at most about once per second, measured with System.nanoTime.
         */
        public long lastProgressNanos = 0L;
        public final RecordDescriptor recordState;   // for UI consumption
        public final RecordStoreStateEntity record;  // for internal use
        public final UploadSlot[] slots;
        public final Runnable refillTask;

        public RecordUploadManager(RecordStoreStateEntity record, UploadSlot[] slots, long timerInterval) {
            super(CloudUploader.this);
            this.recordState = new RecordDescriptor(record);
            this.record = record;
            this.slots = slots;
            // schedule a timer to refill jobs
            refillTask = new Runnable() {
                @Override
                public void run() {
                    Logger.debugf(TAG, ">>>>>>>>Record upload timer fired: recordId=%s", recordState.recordId);
                    if (finished || cancelled || completed) {
                        return;
                    }
                    // install next firing
                    dispatcher.postDelayed(this, timerInterval);
                    // refill job slots
                    refill();
                }
            }; // refillTask
        }

        /**
         * Called when data gaps are synchronized with cloud
         */
        private void onGapSyncDone() {
            Logger.debug(TAG, ">>>>>>>Data gaps synchronized, go ahead refilling");
            // Forces refillRecordJobs to reload completedRanges from the store, which
            // applyCloudRanges has just rewritten.
            rangesLoaded = false;
            refill();
        }

        /**
         * Called after data gaps fetched from cloud having been stored.
         */
        private void postGapSync() {
            // Moves the continuation onto the dispatcher; applyCloudRanges runs the callback from
            // its finally block.
            dispatcher.post(this::onGapSyncDone);
        }

        /**
         * Notify cloud that we have uploaded all data to cloud
         */
        private void notifyUploadComplete() {
            // Skipped without any message when logged out. It sends the ECG sample count. Only a
            // reply is handled, through onUploadNotified; a failed request is not retried here.
            Logger.debugf(TAG, "Notifying backend of upload completion of record: %s", recordState.recordId);
            if (credentials == null) {
                return;
            }
            final String url = baseUrl + PATH_DATA_UPLOADED;
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("recId", recordState.recordId);
            params.put("ecgSamples", record.ecgIndex);
            params.put("time", System.currentTimeMillis());
            // The signature covers recId, ecgSamples and time.
            params.put("sign", signParams(params));
            // fire a request
            httpClient.newTask(new Request2.RequestBuilder().url(url)
                            .method(Request2.HttpMethod.POST).setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                            .setHeader(HEADER_AUTH, credentials.token)
                            .body(new RequestBody2.Builder().setJsonMap(params).build()).build())
                    .setResponseListener((request, response) -> onUploadNotified(request, response)).execute();
        }

        /**
         * Start background reassurance process for this upload record
         */
        private void startReassurance() {
            // Besides the steps noted below, the timer is not reinstalled here. After the sync,
            // onGapSyncDone refills once, and later refills come from onRangeUploaded or from
            // another start call.
            Logger.debug(TAG, ">>>>>>>>startReassuranceProcess()");
            // we won't be completing any time soon
            reassuranceStarted = true;
            // stop the timer until gaps are synchronized
            dispatcher.cancel(refillTask);
            // synchronize gaps with server, when done, start refilling
            syncGapsWithCloud(this::postGapSync);
        }

        /**
         * Takes the next range from gaps, which are sorted and counted in entries, and removes it
         * from the list, so repeated calls in one refill give disjoint ranges. A gap of at least
         * minBatch is trimmed to at most maxBatch and rounded down to whole granules. In
         * non-strict mode a shorter first gap is taken as it is. Example for ANN at 300 s: a gap
         * of 2500 gives 1200, then 1200 again; the last 100 is skipped when strict.
         */
        private DataUploadJob nextRangeJob(int dataType, List<IntSpan> gaps, boolean strict) {
            // in strict mode only a gap of at least minBatch is taken, otherwise the first gap is taken
            final Iterator<IntSpan> iterator = gaps.iterator();
            IntSpan uploadRange;
            do {
                if (!iterator.hasNext()) {
                    uploadRange = null;
                    break;
                }
                uploadRange = iterator.next();
                // minBatch equals granularity for every slot built by buildRecordManager, so the
                // rounded size is at least one granule and never 0.
                if (uploadRange.length >= slots[dataType].minBatch) {
                    int batchSize = Math.min(uploadRange.length, slots[dataType].maxBatch);
                    batchSize = (batchSize / slots[dataType].granularity) * slots[dataType].granularity;
                    uploadRange = new IntSpan(uploadRange.start, uploadRange.start + batchSize);
                    break;
                }
            } while (strict);
            if (uploadRange == null) {
                return null;
            }
            // subtract chosen range from gaps
            IntSpan.subtractFrom(uploadRange, gaps);
            // create upload job
            return new DataUploadJob(slots[dataType].queue, this, dataType, uploadRange, slots[dataType].dataFile);
        }

        /**
         * Second link of the chain started in syncGapsWithCloud. It stores the ANN ranges and
         * returns the ACT request to send next, or null after a parse error.
         */
        private Request2 onAnnGapsResponse(Map<Integer, List<IntSpan>> blankRangesMap, Map<Integer, Request2> requests,
                                           Request2 request, Response2 response) {
            try {
                parseBlanks(DATA_TYPE_ANN, parseResponse(response).value, blankRangesMap);
                return requests.get(DATA_TYPE_ACT);
            } catch (Exception exp) {
                Logger.errorWithThrowable(TAG, "Bad Response", exp);
                return null;
            }
        }

        /**
         * Despite the map's name, each list holds the ranges the cloud has received: [recvStart,
         * recvEnd) minus every blank. Example: recvStart 0, recvEnd 1000 and blanks [200,300) and
         * [500,600) give [0,200), [300,500) and [600,1000). Null data stores an empty list, which
         * applyCloudRanges writes as no uploaded ranges.
         */
        private void parseBlanks(int dataType, JsonPath response, Map<Integer, List<IntSpan>> blankRangesMap) throws JSONException {
            if (response == null) {
                blankRangesMap.put(dataType, Collections.emptyList());
                return;
            }
            final int recvStart = response.getInt("recvStart");
            final int recvEnd = response.getInt("recvEnd");
            final JSONArray blanks = response.getJsonArray("blanks");
            Logger.debug(TAG, ">>>>>>>" + DATA_TYPE_NAMES[dataType] + " Data Gaps Response: recvStart="
                    + recvStart + ", recvEnd=" + recvEnd + ", blanks=" + blanks);
            // A missing blanks array counts as no blanks.
            final int blankCount = blanks == null ? 0 : blanks.length();
            final List<IntSpan> tempUploadedRanges = new ArrayList<>(blankCount + 1);
            tempUploadedRanges.add(new IntSpan(recvStart, recvEnd));
            for (int i = 0; i < blankCount; ++i) {
                final int start = response.getInt("blanks[" + i + "].start");
                final int end = response.getInt("blanks[" + i + "].end");
                final IntSpan toBeExcluded = new IntSpan(start, end);
                IntSpan.subtractFrom(toBeExcluded, tempUploadedRanges);
            }
            blankRangesMap.put(dataType, tempUploadedRanges);
        }

        /**
         * Posts a non-final progress event with the record's metadata filled in. Any failure is
         * swallowed, and lastProgressNanos moves only on success, so a failed attempt is tried
         * again after the next uploaded range.
         */
        private void publishProgress(long nanos) {
            final RecordInfo recordInfo = localStore.findRecordInfo(recordState.recordId);
            if (recordInfo != null) {
                try {
                    localStore.supplementRecordMeta(recordInfo);
                    ObrofenEcg.getInstance().getEventBus().post(new RecordUploadProgressEvent(recordInfo, false));
                    lastProgressNanos = nanos;
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Only cloud code 0 sets uploadCompleted and posts the final progress event. Other codes
         * and parse errors leave the flag unset, so a later completeRecordUpload for this record
         * sends the notice again.
         */
        private void onUploadNotified(Request2 request, Response2 response) {
            try {
                if (parseResponse(response).code == 0) {
                    record.uploadCompleted = true;
                    localStore.database.recordStoreStateDao.updateUploadFlags(record);
                    dispatcher.post(this::publishCompletion);
                }
            } catch (SdkException exp) {
                Logger.errorf(TAG, "Failed to notify record upload completion: errorCode=%d, msg=%s", exp.getErrorCode(), exp.getMessage());
            }
        }

        /**
         * Synchronize data gaps with cloud.
         * When finished, cloud Upload states will be overridden by this function.
         *
         * @param callback called on completion of gap synchronization
         */
        private void syncGapsWithCloud(Runnable callback) {
            // Sends the ECG, ANN and ACT range queries one after another through a request queue.
            // Each builder stores one type's ranges and returns the next request, and
            // onActGapsResponse writes the ranges to the store. The error handler and
            // onActGapsResponse both end by running callback, so uploading goes on from the local
            // ranges even when the sync fails. Needs credentials.
            Logger.debug(TAG, "Synchronizing data gaps with cloud...");
            final String url = baseUrl + replacePlaceholders(PATH_RECORD_BLANKS, recordState.recordId);
            final Map<Integer, List<IntSpan>> blankRangesMap = new HashMap<>();
            final Map<Integer, Request2> requests = new HashMap<>();
            for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("type", DATA_TYPE_NAMES[dataType]);
                params.put("time", String.valueOf(System.currentTimeMillis()));
                params.put("sign", signParams(params)); //the last one must put the sign
                requests.put(dataType, new Request2.RequestBuilder().url(url)
                        .addQueryParams(params)
                        .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                        .setHeader(HEADER_AUTH, credentials.token)
                        .build());
            }
            // The validator hands the cloud code, or -1 when the body cannot be parsed, to the
            // request queue.
            httpClient.newRequestQueue().setValidator((request, response) -> {
                Logger.debug(TAG, "Validating response: " + String.valueOf(response));
                try {
                    return parseResponse(response).code;
                } catch (SdkException exp) {
                    return -1;
                }
            }).addRequest(requests.get(DATA_TYPE_ECG))
                    .addBuilder((request, response) -> onEcgGapsResponse(blankRangesMap, requests, request, response))
                    .addBuilder((request, response) -> onAnnGapsResponse(blankRangesMap, requests, request, response))
                    .setResponseHandler((request, response) -> onActGapsResponse(blankRangesMap, callback, request, response))
                    .setErrorHandler((request, exp) -> {
                        Logger.errorWithThrowable(TAG, "Request Error", exp);
                        callback.run();
                    }).execute();
        }

        /**
         * Runs on the dispatcher in one store transaction and expects ranges sorted by fromIndex
         * without overlaps. The job's range extends the range ending at its start or the one
         * starting at its end; otherwise it is inserted before the first range that starts after
         * it. After an extension, only the first range is checked for a merge. Example: with
         * [0,100), [200,300) and job [100,200), the first becomes [0,200), then [0,300), and the
         * second row is deleted.
         */
        private void onRangeUploaded(List<RecordUploadStateEntity> ranges, DataUploadJob uploadJob) {
            final RecordUploadStateDao uploadStateDao = localStore.database.recordUploadStateDao;
            localStore.beginTransaction();
            try {
                // extend an adjacent range, or find where a new range goes
                boolean extended = false;
                int insertAt = 0;
                final Iterator<RecordUploadStateEntity> iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    final RecordUploadStateEntity range = iterator.next();
                    if (range.toIndex == uploadJob.startIndex) {
                        range.toIndex = uploadJob.endIndex;
                        uploadStateDao.updateIndexes(range);
                        extended = true;
                        break;
                    }
                    if (range.fromIndex == uploadJob.endIndex) {
                        range.fromIndex = uploadJob.startIndex;
                        uploadStateDao.updateIndexes(range);
                        extended = true;
                        break;
                    }
                    // The ranges are in order, so no range further on can touch the job.
                    if (range.fromIndex > uploadJob.endIndex) {
                        break;
                    }
                    insertAt++;
                }
                if (extended) {
                    // merge the first range with the range that follows it directly
                    final RecordUploadStateEntity first = ranges.get(0);
                    final int size = ranges.size();
                    int mergedIndex = -1;
                    for (int i = 1; i < size; i++) {
                        final RecordUploadStateEntity next = ranges.get(i);
                        if (first.toIndex == next.fromIndex) {
                            Logger.debug(TAG, "will merge " + first + "\n==== with ====\n" + next);
                            first.toIndex = next.toIndex;
                            uploadStateDao.updateIndexes(first);
                            mergedIndex = i;
                            break;
                        }
                    }
                    if (mergedIndex != -1) {
                        uploadStateDao.delete(ranges.remove(mergedIndex));
                    }
                } else {
                    final RecordUploadStateEntity range = new RecordUploadStateEntity();
                    range.recordEntityId = record.id;
                    range.dataType = uploadJob.dataType;
                    range.fromIndex = uploadJob.startIndex;
                    range.toIndex = uploadJob.endIndex;
                    uploadStateDao.insert(range);
                    ranges.add(insertAt, range);
                    Logger.debug(TAG, "inserted new range: " + range);
                }
                Logger.debug(TAG, "removing " + uploadJob + " from jobs...");
                slots[uploadJob.dataType].activeJobs.remove(uploadJob);
                Logger.debug(TAG, "jobs.size()=" + slots[uploadJob.dataType].activeJobs.size());
                // The refresh picks up the latest active flag and data sizes written while
                // recording.
                localStore.database.recordStoreStateDao.refresh(record);
                // Once recording has stopped, every type with data must be a single range from 0
                // to its size or beyond; types of size 0 are skipped. When nothing is left, the
                // upload completes unless the record is still being extracted.
                if (!record.active) {
                    Logger.debug(TAG, "checking if upload is completed...");
                    final int[] dataSizes = {record.ecgIndex, record.annIndex, record.actIndex};
                    boolean moreDuties = false;
                    for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                        final int dataSize = dataSizes[dataType];
                        if (dataSize <= 0) {
                            continue;
                        }
                        final List<RecordUploadStateEntity> uploaded = slots[dataType].completedRanges;
                        if (uploaded.size() == 1) {
                            final RecordUploadStateEntity range = uploaded.get(0);
                            if (range.fromIndex == 0 && range.toIndex >= dataSize) {
                                continue;
                            }
                        }
                        moreDuties = true;
                        break;
                    }
                    Logger.debug(TAG, "record upload has " + (moreDuties ? "more duties" : "no more duties"));
                    if (moreDuties) {
                        refill();
                    } else if (!extractingRecordIds.contains(recordState.recordId)) {
                        completeRecordUpload();
                    }
                } else if (slots[uploadJob.dataType].activeJobs.isEmpty()) {
                    // While recording, a slot whose last job just ended refills only when more
                    // than minBatch entries lie beyond the highest uploaded index; otherwise the
                    // timer refills later. Example for ECG at 300 s: size 200000 and highest index
                    // 100000 leave 100000 > 76800, so it refills.
                    final int[] dataSizes = {record.ecgIndex, record.annIndex, record.actIndex};
                    int maxUploaded = 0;
                    for (RecordUploadStateEntity range : ranges) {
                        if (range.toIndex > maxUploaded) {
                            maxUploaded = range.toIndex;
                        }
                    }
                    if (dataSizes[uploadJob.dataType] - maxUploaded > slots[uploadJob.dataType].minBatch) {
                        refill();
                    }
                }
                localStore.setTransactionSuccessful();
                final long now = System.nanoTime();
                // The progress post runs after this transaction has ended, since it is queued on
                // the dispatcher that is running this method.
                if (now - lastProgressNanos > 1000000000L) {
                    dispatcher.post(() -> publishProgress(now));
                }
            } finally {
                localStore.endTransaction();
            }
        }

        /**
         * For each data type in the map, replaces all stored upload ranges with the cloud's list;
         * an empty list deletes them and inserts none. callback runs in finally, after the
         * transaction ends, even when writing throws.
         */
        private void applyCloudRanges(Map<Integer, List<IntSpan>> blankRangesMap, Runnable callback) {
            localStore.beginTransaction();
            try {
                for (Map.Entry<Integer, List<IntSpan>> entry : blankRangesMap.entrySet()) {
                    final int dataType = entry.getKey();
                    final List<IntSpan> blankRanges = entry.getValue();
                    final List<RecordUploadStateEntity> blankEntities = localStore.getUploadLogs(record, dataType);
                    if (!blankEntities.isEmpty()) {
                        Logger.debug(TAG, ">>>>>>>Deleting " + DATA_TYPE_NAMES[dataType]
                                + " local upload states: " + blankEntities);
                        localStore.database.recordUploadStateDao.deleteAllInCollection(blankEntities);
                    }
                    if (!blankRanges.isEmpty()) {
                        final List<RecordUploadStateEntity> entities = new ArrayList<>(blankRanges.size());
                        for (IntSpan blankRange : blankRanges) {
                            RecordUploadStateEntity blankEntity = new RecordUploadStateEntity();
                            blankEntity.recordEntityId = record.id;
                            blankEntity.dataType = dataType;
                            blankEntity.fromIndex = blankRange.start;
                            blankEntity.toIndex = blankRange.end;
                            entities.add(blankEntity);
                        }
                        localStore.database.recordUploadStateDao.insertInTx(entities);
                        Logger.debug(TAG, ">>>>>>>Inserted " + DATA_TYPE_NAMES[dataType]
                                + " cloud upload states: " + entities);
                    } else {
                        Logger.debug(TAG, ">>>>>>>Empty " + DATA_TYPE_NAMES[dataType]
                                + " cloud upload states");
                    }
                }
                localStore.setTransactionSuccessful();
            } finally {
                localStore.endTransaction();
                callback.run();
            }
        }

        /**
         * Last link of the chain, and unlike the ECG and ANN handlers it checks the cloud code. On
         * success the rewrite is posted and its own finally runs callback; on every other outcome
         * callback runs here. The posted flag makes sure that exactly one of the two runs it.
         */
        private void onActGapsResponse(Map<Integer, List<IntSpan>> blankRangesMap, Runnable callback,
                                       Request2 request, Response2 response) {
            boolean posted = false;
            try {
                final KeyedValue pair = parseResponse(response);
                if (pair.code == 0) {
                    parseBlanks(DATA_TYPE_ACT, pair.value, blankRangesMap);
                    Logger.debug(TAG, "Cloud uploaded ranges = " + blankRangesMap);
                    // rewrite local cloud Upload states
                    if (!blankRangesMap.isEmpty()) {
                        posted = true;
                        dispatcher.post(() -> applyCloudRanges(blankRangesMap, callback));
                    }
                } else {
                    Logger.error(TAG, "Error getting ACT gaps: code=" + pair.code + ", msg=" + pair.name);
                }
            } catch (Exception exp) {
                Logger.errorWithThrowable(TAG, "Bad Response", exp);
            } finally {
                if (!posted) {
                    callback.run();
                }
            }
        }

        /**
         * First link of the chain. It stores the ECG ranges and returns the ANN request; the cloud
         * code is not checked here.
         */
        private Request2 onEcgGapsResponse(Map<Integer, List<IntSpan>> blankRangesMap, Map<Integer, Request2> requests,
                                           Request2 request, Response2 response) {
            try {
                parseBlanks(DATA_TYPE_ECG, parseResponse(response).value, blankRangesMap);
                return requests.get(DATA_TYPE_ANN);
            } catch (Exception exp) {
                Logger.errorWithThrowable(TAG, "Bad Response", exp);
                return null;
            }
        }

        /**
         * The first call only starts reassurance and returns. After the cloud ranges are written,
         * refill runs and, when no jobs are needed, calls this again. The second call notifies the
         * server if the record is complete and not yet confirmed, marks the manager completed,
         * releases the three file channels and reports COMPLETED, which removes the manager from
         * recordManagers.
         */
        private void completeRecordUpload() {
            Logger.debugf(TAG, "Completing record upload for %s", recordState.recordId);
            if (!reassuranceStarted) {
                // even if the that is fully uploaded, we'd like to have periodical reassurance that the upload is really completed.
                startReassurance();
            } else {
                localStore.database.recordStoreStateDao.refresh(record);
                if (record.complete && !record.uploadCompleted) {
                    notifyUploadComplete();
                }
                this.completed = true;
                for (int i = 0; i < DATA_TYPE_COUNT; ++i) {
                    final UploadSlot slot = slots[i];
                    FileChannelCache.getInstance().release(slot.dataFile);
                }
                // remove self
                listener.onUploadManagerCompleted(this, UploadOutcome.COMPLETED);
            }
        }

        /**
         * Posts the final progress event, with flag true, after the server confirmed the upload;
         * errors are swallowed.
         */
        private void publishCompletion() {
            final RecordInfo recordInfo = localStore.findRecordInfo(recordState.recordId);
            if (recordInfo != null) {
                try {
                    localStore.supplementRecordMeta(recordInfo);
                    ObrofenEcg.getInstance().getEventBus().post(new RecordUploadProgressEvent(recordInfo, true));
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Fill job slots with next jobs
         */
        private void refillRecordJobs() {
            Logger.debug(TAG, "Refilling record upload manager...");
            // Runs on the dispatcher. For each type below its job cap that has data, the gaps are
            // [0, size) minus the stored ranges minus the active jobs, and new jobs are cut from
            // them. While the record is incomplete (strict mode) only gaps of a full batch are
            // sent; once it is complete the short tail goes too. Example for ECG at 300 s: size
            // 400000, stored [0,76800), active [76800,153600) give the job [153600,384000), and
            // [384000,400000) waits.
            final long startTime = System.nanoTime();
            // load upload states
            if (!rangesLoaded) {
                for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                    slots[dataType].completedRanges.clear();
                    slots[dataType].completedRanges.addAll(localStore.getUploadLogs(record, dataType));
                    Logger.debugf(TAG, slots[dataType].completedRanges.size() + " ranges loaded for dataType %s", DATA_TYPE_NAMES[dataType]);
                }
                rangesLoaded = true;
            }

            // reload the complete flag to ensure we get the latest state
            localStore.database.recordStoreStateDao.refresh(record);
            // complete is read after the refresh. It turns strict mode off and allows completion
            // even while the record is being extracted.
            boolean restrictStart = record.complete;
            int jobCount = 0;
            for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                UploadSlot slot = slots[dataType];
                final List<DataUploadJob> activeJobs = slot.activeJobs;
                final List<RecordUploadStateEntity> completedRanges = slot.completedRanges;
                Logger.debug(TAG, DATA_TYPE_NAMES[dataType] + " uploadStates: " + completedRanges);
                Logger.debug(TAG, DATA_TYPE_NAMES[dataType] + " uploadJobs:   " + activeJobs);
                // jobCount includes the jobs already running, so completion waits for them.
                jobCount += activeJobs.size();
                if (activeJobs.size() >= MAX_JOBS_PER_TYPE[dataType]) continue;
                final int dataSize;
                switch (dataType) {
                    case DATA_TYPE_ECG:
                        dataSize = record.ecgIndex;
                        break;
                    case DATA_TYPE_ANN:
                        dataSize = record.annIndex;
                        break;
                    case DATA_TYPE_ACT:
                        dataSize = record.actIndex;
                        break;
                    default:
                        throw new AssertionError(dataType < DATA_TYPE_COUNT);
                }
                if (dataSize == 0) {
                    // no data available for current dataType
                    continue;
                }
                // calculate gaps, take active jobs into consideration
                List<IntSpan> gaps = new ArrayList<>();
                gaps.add(new IntSpan(0, dataSize));
                for (RecordUploadStateEntity uploadState : completedRanges) {
                    final IntSpan uploadedSpan = new IntSpan(uploadState.fromIndex, uploadState.toIndex);
                    IntSpan.subtractFrom(uploadedSpan, gaps);
                }
                for (DataUploadJob job : activeJobs) {
                    final IntSpan jobSpan = new IntSpan(job.startIndex, job.endIndex);
                    IntSpan.subtractFrom(jobSpan, gaps);
                }
                Logger.debug(TAG, DATA_TYPE_NAMES[dataType] + " gaps:         " + gaps);
                // create jobs up to the limit
                final int newJobs = MAX_JOBS_PER_TYPE[dataType] - activeJobs.size();
                for (int job = 0; job < newJobs; ++job) {
                    // create the data upload job
                    final DataUploadJob uploadJob = nextRangeJob(dataType, gaps, !restrictStart);
                    // check if no more gaps
                    if (uploadJob == null) break;
                    activeJobs.add(uploadJob);
                    // enqueue the job
                    uploadJob.enqueue();
                    ++jobCount;
                }
            }
            // Completion needs no jobs at all, and either a complete record or a stopped one that
            // is not being extracted; an active, incomplete record never completes here.
            if ((restrictStart || !record.active && !extractingRecordIds.contains(recordState.recordId)) && jobCount == 0) {
                // update completed record states
                completeRecordUpload();
            }
            final long endTime = System.nanoTime();
            Logger.debugf(TAG, "strict=%b, time to refill: %dus", !restrictStart, (endTime - startTime) / 1000);
        }

        /**
         * Used after the first gap sync. Posting refillTask runs one refill and installs the
         * repeating timer.
         */
        private void scheduleRefill() {
            dispatcher.post(refillTask);
        }

        /**
         * Uses the same classification as the device manager, without the battery exception. Every
         * outcome that is not rescheduled, including shutdown and giving up, is passed to
         * onRangeUploaded on the dispatcher.
         */
        @Override
        public void onJobCompleted(Job2 job, UploadError error) {
            if (!isCancelled() && !isFinished()) {
                Logger.debug(TAG, "RecordUploadManager.onUploadJobCompletion(): job=" + job + ", error=" + error);
                if (error.errorCode != TYPE_SUCCESS) {
                    Logger.debug(TAG, job + " completed with error: " + error);
                    final ErrorAnalysis analysis = analyzeError(error);
                    if (analysis.authErrorCode != 0) {
                        // dispatch event to event listener
                        ObrofenEcg.getInstance().getEventBus().post(new AuthErrorEvent(analysis.authErrorCode, analysis.getAuthErrorMessage()));
                    }
                    Logger.debug(TAG, String.valueOf(analysis));
                    if (analysis.shouldShutdown) {
                        // shut down this upload manager
                        shutdown();
                    } else {
                        if (analysis.shouldSuspend) {
                            // suspend this upload manager and run the job again later
                            setSuspended(true);
                            job.reschedule();
                            return;
                        }
                        if (analysis.retryable) {
                            final int retryCount = job.getRunCount() - 1;
                            if (retryCount < MAX_RETRY_COUNT) {
                                final int retryInterval = Math.min(MAX_RETRY_DELAY_SECS,
                                        (int) (RETRY_BASE_SECS * Math.pow(RETRY_BACKOFF_BASE, retryCount)));
                                Logger.debugf(TAG, "schedule retry#%d after %ds", retryCount + 1, retryInterval);
                                job.delayMs = retryInterval * 1000L;
                                job.reschedule();
                                return;
                            } else {
                                // give up!
                                Logger.debug(TAG, "Give up! - max retry count reached for job " + job);
                            }
                        }
                    }
                }
                final DataUploadJob uploadJob = (DataUploadJob) job;
                final List<RecordUploadStateEntity> completedRanges = slots[uploadJob.dataType].completedRanges;
                dispatcher.post(() -> onRangeUploaded(completedRanges, uploadJob));
            }
        }

        /**
         * Sets cancelled as shutdown does, but reports ABORTED, which the listener ignores, so the
         * caller clears recordManagers. The file channels are released here, as in shutdown and
         * completeRecordUpload.
         */
        @Override
        public synchronized void abort() {
            if (finished || cancelled) return;
            this.cancelled = true;
            Logger.debugf(TAG, "Shutting down record upload manager for %s", recordState.recordId);
            // release dataFiles
            final FileChannelCache dataFiles = FileChannelCache.getInstance();
            for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                if (paused) {
                    slots[dataType].queue.setPaused(false);
                }
                // terminate queue when all jobs done, or immediately
                slots[dataType].queue.shutdown();
                dataFiles.release(slots[dataType].dataFile);
            }
            // cancel timer
            dispatcher.cancel(refillTask);
            // remove self
            listener.onUploadManagerCompleted(this, UploadOutcome.ABORTED);
        }

        /**
         * Pauses or resumes all three queues together.
         */
        @Override
        public synchronized void setSuspended(boolean suspended) {
            if (paused == suspended) return;
            Logger.debugf(TAG, "Record upload manager %s", suspended ? "suspended" : "resumed");
            this.paused = suspended;
            for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                slots[dataType].queue.setPaused(suspended);
            }
        }

        /**
         * Ignored once the manager is cancelled, finished or completed. It runs inline on the
         * dispatcher and is posted to it otherwise.
         */
        @Override
        public void refill() {
            synchronized (this) {
                if (cancelled || finished || completed)
                    return;
            }
            Runnable task = this::refillRecordJobs;
            if (dispatcher.isExecutorThread()) {
                task.run();
            } else {
                dispatcher.post(task);
            }
        }

        /**
         * Reports SHUTDOWN after releasing the monitor. onUploadManagerCompleted then removes the
         * manager and adds the record to shutDownRecordIds.
         */
        @Override
        public void shutdown() {
            synchronized (this) {
                // cancel running timer and flush all pending jobs
                if (finished || cancelled) {
                    return;
                }
                this.cancelled = true;
                Logger.debugf(TAG, "Shutting down record upload manager for %s", recordState.recordId);
                // release dataFiles
                final FileChannelCache dataFiles = FileChannelCache.getInstance();
                for (int dataType = 0; dataType < DATA_TYPE_COUNT; ++dataType) {
                    if (paused) {
                        slots[dataType].queue.setPaused(false);
                    }
                    // terminate queue when all jobs done, or immediately
                    slots[dataType].queue.shutdown();
                    dataFiles.release(slots[dataType].dataFile);
                }
                // cancel timer
                dispatcher.cancel(refillTask);
            }
            // remove self
            listener.onUploadManagerCompleted(this, UploadOutcome.SHUTDOWN);
        }

        /**
         * On the first call with syncGaps, the cloud's ranges replace the stored ones before the
         * timer starts; without it, the timer starts at once. Later calls refill immediately and
         * ignore syncGaps.
         */
        public synchronized void start(boolean syncGaps) {
            Logger.debugf(TAG, "starting record upload manager with syncGapsWithCloud=%b", syncGaps);
            if (!started) {
                started = true;
                if (syncGaps) {
                    // synchronize gaps with server, when done, start refilling
                    syncGapsWithCloud(this::scheduleRefill);
                } else {
                    dispatcher.post(refillTask);
                }
            } else {
                refill();
            }
        }

    }

    /**
     * Sends one range [startIndex, endIndex) of one data file as a zip with a single entry, posted
     * as a multipart form to that type's path. Entries are 2 bytes for ECG, 16 for ANN and 24 for
     * ACT, so the byte offset is index times entry size. The timestamp field is derived from the
     * record's start time.
     */
    public class DataUploadJob extends Job2 {

        /**
         * These buffers bound how much is read from the file per pass; the copied span does not
         * depend on them.
         */
        public static final int ECG_BUFFER_SIZE = 16 * 1024;
        public static final int ANN_BUFFER_SIZE = 1024;
        public static final int ACT_BUFFER_SIZE = 24 * 64;

        public final RecordUploadManager recordManager;
        public final int dataType;
        public final int startIndex;
        public final int endIndex;
        public final FileChannel dataFile;

        public DataUploadJob(JobQueue queue, RecordUploadManager manager, int dataType, IntSpan uploadRange, FileChannel dataFile) {
            super(DATA_TYPE_NAMES[dataType] + uploadRange, queue, manager);
            this.recordManager = manager;
            this.dataType = dataType;
            this.startIndex = uploadRange.start;
            this.endIndex = uploadRange.end;
            this.dataFile = dataFile;
        }

        /**
         * Copies remaining bytes from dataFile at offset into channel. The limit keeps each read
         * inside the span even when the buffer still holds bytes a partial write left behind;
         * compact keeps those bytes for the next write, and the final loop drains them. Reading
         * past the end of the file throws EOFException, which execute turns into error 9.
         */
        private void copyChunk(WritableByteChannel channel, ByteBuffer buffer, long offset, int remaining) throws IOException {
            while (remaining > 0) {
                buffer.limit(Math.min(buffer.capacity(), buffer.position() + remaining));
                int nr = dataFile.read(buffer, offset);
                if (nr == -1) {
                    // should not happen
                    final String ERR = "BUG: unexpected end of file";
                    Logger.error(TAG, ERR);
                    throw new EOFException(ERR);
                } else {
                    remaining -= nr;
                    offset += nr;
                    buffer.flip();
                    channel.write(buffer);
                    buffer.compact();
                }
            }
            if (buffer.position() != 0) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            }
        }

        /**
         * Example: the range [300,600) reads 300 × 24 = 7200 bytes from offset 7200, names the
         * entry act_300-600.dat and the part 300_300_v2.zip, and sends startTime + 300000 ms as
         * its timestamp.
         */
        private void uploadAct(Callback2 callback) throws IOException {
            final long timestamp;
            final ByteBuffer buffer = ByteBuffer.allocate(ACT_BUFFER_SIZE);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (final ZipOutputStream zos = new ZipOutputStream(bos)) {
                zos.putNextEntry(new ZipEntry(String.format(Locale.ROOT, "act_%d-%d.dat", startIndex, endIndex)));
                try (final WritableByteChannel channel = Channels.newChannel(zos)) {
                    final int remaining = (endIndex - startIndex) * 24;
                    copyChunk(channel, buffer, startIndex * 24, remaining);
                    zos.closeEntry();
                }
            }
            // Read only after the zip stream is closed, because closing it writes the end of the
            // zip archive.
            final byte[] zipData = bos.toByteArray();
            Logger.debugf(TAG, "Compressed ACT data size: %d", zipData.length);
            timestamp = recordManager.record.startTime + startIndex * 1000L;
            final String fileName = startIndex + "_" + (endIndex - startIndex) + "_v2.zip";
            postDataFile(recordManager.recordState.recordId, dataType, timestamp, fileName, zipData)
                    .setResponseListener((r, b) -> handleResponse("ACT data upload", b, callback))
                    .setErrorListener((r, err) -> logRequestFailure("ACT data upload", err, callback)).execute();
        }

        /**
         * The timestamp comes from the first 4 bytes of the range's first entry, read as a
         * big-endian int (ByteBuffer's default order) and scaled by 1000 / 256 ms. If those bytes
         * cannot be read, startIndex × 800 ms is used instead. Example: a first value of 25600
         * gives startTime + 100000 ms.
         */
        private void uploadAnn(Callback2 callback) throws IOException {
            long timestamp;
            final ByteBuffer tmpBuffer = ByteBuffer.wrap(new byte[4]);
            final ByteBuffer buffer = ByteBuffer.allocate(ANN_BUFFER_SIZE);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (final ZipOutputStream zos = new ZipOutputStream(bos)) {
                zos.putNextEntry(new ZipEntry(String.format(Locale.ROOT, "ann_%d-%d.dat", startIndex, endIndex)));
                try (final WritableByteChannel channel = Channels.newChannel(zos)) {

                    final int remaining = (endIndex - startIndex) * 16;
                    final long offset = startIndex * 16;

                    if (dataFile.read(tmpBuffer, offset) == 4) {
                        tmpBuffer.flip();
                        final int firstIndex = tmpBuffer.asIntBuffer().get();
                        timestamp = recordManager.record.startTime + firstIndex * 1000L / 256;
                    } else {
                        Logger.warn(TAG, "Fail to read first ANN position");
                        timestamp = recordManager.record.startTime + startIndex * 800L;
                    }

                    copyChunk(channel, buffer, offset, remaining);

                    zos.closeEntry();
                }
            }
            final byte[] zipData = bos.toByteArray();
            Logger.debugf(TAG, "Compressed ANN data size: %d", zipData.length);

            final String fileName = startIndex + "_" + (endIndex - startIndex) + ".zip";
            postDataFile(recordManager.recordState.recordId, dataType, timestamp, fileName, zipData)
                    .setResponseListener((r, b) -> handleResponse("ANN data upload", b, callback))
                    .setErrorListener((r, err) -> logRequestFailure("ANN data upload", err, callback)).execute();
        }

        /**
         * Example at 300 s: the range [76800,153600) reads 153600 bytes from offset 153600, names
         * the part 76800_76800.zip and sends startTime + 300000 ms (76800 × 1000 / 256) as its
         * timestamp.
         */
        private void uploadEcg(Callback2 callback) throws IOException {
            final ByteBuffer buffer = ByteBuffer.allocate(ECG_BUFFER_SIZE);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (final ZipOutputStream zos = new ZipOutputStream(bos)) {
                zos.putNextEntry(new ZipEntry(String.format(Locale.ROOT, "ecg_%d-%d.dat", startIndex, endIndex)));
                try (final WritableByteChannel channel = Channels.newChannel(zos)) {

                    final int remaining = (endIndex - startIndex) * 2;

                    copyChunk(channel, buffer, startIndex * 2, remaining);

                    zos.closeEntry();
                }
            }
            final byte[] zipData = bos.toByteArray();
            Logger.debugf(TAG, "Compressed size: %d", zipData.length);

            final long timestamp = recordManager.record.startTime + (startIndex * 1000L / 256);
            final String fileName = startIndex + "_" + (endIndex - startIndex) + ".zip";
            postDataFile(recordManager.recordState.recordId, dataType, timestamp, fileName, zipData)
                    .setResponseListener((r, b) -> handleResponse("ECG data upload", b, callback))
                    .setErrorListener((r, err) -> logRequestFailure("ECG data upload", err, callback)).execute();
        }

        /**
         * The credential check and exception handling match the device jobs; the upload itself
         * reports through handleResponse or logRequestFailure.
         */
        @Override
        public void execute(Callback2 callback) {
            if (credentials == null) {
                dispatcher.post(() -> callback.onResult(new UploadError(4, "User not logged in")));
                return;
            }
            try {
                switch (dataType) {
                    case DATA_TYPE_ECG:
                        uploadEcg(callback);
                        break;
                    case DATA_TYPE_ANN:
                        uploadAnn(callback);
                        break;
                    case DATA_TYPE_ACT:
                        uploadAct(callback);
                        break;
                    default:
                        throw new AssertionError(dataType < DATA_TYPE_COUNT);
                }
            } catch (Exception exp) {
                dispatcher.post(() -> callback.onResult(new UploadError(9, exp.getMessage())));
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public RequestTask fetchUrl(String url) {
        // A request with only a URL: no auth header, query or signature.
        return httpClient.newTask(new Request2.RequestBuilder().url(url).build());
    }

    /**
     * Sends the firmware, software and hardware revisions plus the time, signed in key order.
     * Needs credentials and the device's info.
     */
    public RequestTask postDeviceVersions(EcgDevice device)  {
        final String url = baseUrl + replacePlaceholders(PATH_DEVICE_VERSIONS, device.getDeviceId());
        final DeviceInfo di = device.getDeviceInfo();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("fv", di.getFirmwareRevision());
        params.put("sv", di.getSoftwareRevision());
        params.put("hv", di.getHardwareRevision());
        params.put("time", System.currentTimeMillis());
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * org-code is included, and so signed, only when the current user has one.
     */
    public RequestTask queryRecordInfo(String recordId)  {
        final String url = baseUrl + replacePlaceholders(PATH_RECORD_INFO, recordId);
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            queryParams.put("org-code", orgCode);
        }
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        Request2 request = new Request2.RequestBuilder().url(url)
                .addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token).build();
        return httpClient.newTask(request);
    }

    /**
     * Unsigned: it carries only the serial number and the auth token.
     */
    public RequestTask queryHeartbeat(String sn) {
        final String url = baseUrl + PATH_HEARTBEAT;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("sn", sn);
        return httpClient.newTask(new Request2.RequestBuilder().url(url).addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .build());
    }

    /**
     * Usable before login. The auth header is the hex digest of appId, serial number and time,
     * followed by the time as 16 hex digits. name and tel are sent only when present, and a null
     * id throws before any request is built.
     */
    public RequestTask createSdkUser(String sn, PatientInfo pi) {
        final String url = baseUrl + PATH_SPECIAL_USER_CREATE;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        long salt = time;
        final String token = ByteUtils2.toHexString(ByteUtils2.tokenDigest(appId + sn + salt)) + String.format("%016x", salt);
        params.put("appId", appId);
        params.put("id", Objects.requireNonNull(pi.getId()));
        params.put("idType", pi.getIdType());
        if (pi.getName() != null)
            params.put("name", pi.getName());
        if (pi.getPhone() != null)
            params.put("tel", pi.getPhone());
        params.put("age", pi.getAge());
        params.put("gender", pi.getGender());
        params.put("bloodType", pi.getBloodType());
        params.put("weight", pi.getWeight());
        params.put("height", pi.getHeight());
        params.put("sdkUk", localStore.getInstallationKey());
        params.put("time", time);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * Uses the same token scheme as createSdkUser. All three personnel fields are required, and a
     * null one throws NullPointerException before a request exists.
     */
    public RequestTask loginOrgPersonnel(String sn, String personnelName, String personnelTel, String orgName) {
        final String url = baseUrl + PATH_ORG_PERSONNEL_LOGIN;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        final String token = ByteUtils2.toHexString(ByteUtils2.tokenDigest(appId + sn + time)) + String.format("%016x", time);
        params.put("appId", appId);
        params.put("personnelTel", Objects.requireNonNull(personnelTel));
        params.put("personnelName", Objects.requireNonNull(personnelName));
        params.put("orgName", Objects.requireNonNull(orgName));
        params.put("sdkUk", localStore.getInstallationKey());
        params.put("time", time);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * The id list enters the signature as the ids joined by commas, through toParamString.
     */
    public RequestTask requestRecordExtraction(String deviceId, List<String> recordIds) {
        final String url = baseUrl + PATH_EXTRACT_RECORDS;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("deviceId", deviceId);
        params.put("recIds", recordIds);
        params.put("time", System.currentTimeMillis());
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * The token digest uses appId, appSecret and the time, so appSecret must be set. The ids are
     * signed joined by commas.
     */
    public RequestTask checkRecordsExist(Collection<String> recordIds)  {
        final String url = baseUrl + PATH_SPECIAL_RECORD_EXIST;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        long salt = time;
        final String token = ByteUtils2.toHexString(ByteUtils2.tokenDigest(appId + Objects.requireNonNull(appSecret) + time)) + String.format("%016x", salt);
        params.put("recIds", recordIds);
        params.put("appId", appId);
        params.put("sdkUk", localStore.getInstallationKey());
        params.put("time", time);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * Uses the same appSecret-based token as checkRecordsExist and reports the given checksum for
     * the record.
     */
    public RequestTask markZipBlockUploaded(String recordId, String md5Sum) {
        final String url = baseUrl + PATH_ZIP_BLOCK_UPLOADED;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        long salt = time;
        final String token = ByteUtils2.toHexString(ByteUtils2.tokenDigest(appId + Objects.requireNonNull(appSecret) + time)) + String.format("%016x", salt);
        params.put("appId", appId);
        params.put("sdkUk", localStore.getInstallationKey());
        params.put("recId", recordId);
        params.put("zipMd5", md5Sum);
        params.put("time", time);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * Sends block idx of sum blocks as a form part named recordId.zip.idx. The MD5 of this block's
     * bytes is a form field, and the file name, not its content, is added to the signature as
     * file. Example: record R with idx 2 gives the part name R.zip.2.
     */
    public RequestTask uploadZipBlock(String recordId, int idx, int sum, byte[] data) {
        final String url = baseUrl + PATH_ZIP_BLOCK_FILE;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        long salt = time;
        final String token = ByteUtils2.toHexString(ByteUtils2.tokenDigest(appId + Objects.requireNonNull(appSecret) + time)) + String.format("%016x", salt);
        params.put("appId", appId);
        params.put("sdkUk", localStore.getInstallationKey());
        params.put("recId", recordId);
        params.put("idx", idx);
        params.put("sum", sum);
        params.put("md5", ByteUtils2.toHexString(ByteUtils2.md5(data)));
        params.put("time", time);
        final String fileName = recordId + ".zip." + idx;
        params.put("sign", signParams(params, "file", fileName));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, token)
                .body(new RequestBody2.Builder().addFormFields(params).addFormPart("file", fileName, data, MediaType2.ZIP.toString()).build())
                .build());
    }

    /**
     * sn is left out when null or empty; the paging values are signed as their decimal strings.
     */
    public RequestTask queryUploadedRecords(String deviceSn, int currPage, int pageSize) {
        final String url = baseUrl + PATH_UPLOAD_ECG_RECORDS;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (deviceSn != null && !deviceSn.isEmpty()) {
            params.put("sn", deviceSn);
        }
        params.put("curr-page", String.valueOf(currPage));
        params.put("page-size", String.valueOf(pageSize));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));
        Request2 req = new Request2.RequestBuilder().url(url)
                .addQueryParams(params)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .build();
        return httpClient.newTask(req);
    }

    /**
     * Reports the phone's maker, model and OS release with the SDK version; userId and token come
     * from credentials, so it needs a logged-in user.
     */
    public RequestTask postSdkVersion() {
        final String url = baseUrl + PATH_SDK_VERSION;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("phoneVendor", Build.MANUFACTURER);
        params.put("phoneModel", Build.MODEL);
        params.put("osType", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("sdkType", "ECG");
        params.put("sdkVersion", ObrofenEcg.getInstance().version());
        params.put("appId", appId);
        params.put("userId", credentials.userId);
        params.put("time", System.currentTimeMillis());
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * orgCode and the id pair are optional. A missing name is replaced by a fixed default, and
     * health conditions are joined with commas before signing.
     */
    public RequestTask registerUser(PatientInfo pi) {
        final String url = baseUrl + PATH_USER_CREATE;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            params.put("orgCode", orgCode);
        }
        if (pi.getId() != null) {
            params.put("id", pi.getId());
            params.put("idType", pi.getIdType());
        }
        params.put("name", Objects.toString(pi.getName(), "无名氏"));
        if (pi.getPhone() != null)
            params.put("tel", pi.getPhone());
        params.put("age", pi.getAge());
        params.put("gender", pi.getGender());
        params.put("bloodType", pi.getBloodType());
        params.put("weight", pi.getWeight());
        params.put("height", pi.getHeight());
        params.put("healthConditions", TextUtils.join(",", pi.getHealthConditions()));
        params.put("time", System.currentTimeMillis());
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * user-id and the token both come from credentials.
     */
    public RequestTask queryUserInfo()  {
        final String url = baseUrl + PATH_USER_INFO;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("app-id", appId);
        queryParams.put("user-id", credentials.userId);
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        Request2 request = new Request2.RequestBuilder().url(url)
                .addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token).build();
        return httpClient.newTask(request);
    }

    /**
     * user-code is taken from the user's id. A null org code is still put in the map and enters
     * the signature as the text null.
     */
    public RequestTask queryPersonnel(UserInfo info)  {
        final String url = baseUrl + PATH_PERSONNEL_INFO;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("app-id", appId);
        queryParams.put("user-code", info.getUserId());
        queryParams.put("org-code", info.getOrgCode());
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        Request2 request = new Request2.RequestBuilder().url(url)
                .addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token).build();
        return httpClient.newTask(request);
    }

    /**
     * Shares its path with queryDeviceByMac below and differs only in sending device-sn instead of
     * device-mac.
     */
    public RequestTask queryDeviceBySn(String sn)  {
        final String url = baseUrl + PATH_DEVICE_INFO;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("app-id", appId);
        queryParams.put("device-sn", sn);
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            queryParams.put("org-code", orgCode);
        }
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        Request2 request = new Request2.RequestBuilder().url(url)
                .addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token).build();
        return httpClient.newTask(request);
    }

    public RequestTask queryDeviceByMac(String mac)  {
        final String url = baseUrl + PATH_DEVICE_INFO;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("app-id", appId);
        queryParams.put("device-mac", mac);
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            queryParams.put("org-code", orgCode);
        }
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        Request2 request = new Request2.RequestBuilder().url(url)
                .addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token).build();
        return httpClient.newTask(request);
    }

    /**
     * deviceId fills the path placeholder, and hv is signed along with the time.
     */
    public RequestTask getRealSimUrl(String deviceId, String hv)  {
        final String url = baseUrl + replacePlaceholders(PATH_REAL_SIM_URL, deviceId);
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put("hv", hv);
        queryParams.put("time", String.valueOf(System.currentTimeMillis()));
        queryParams.put("sign", signParams(queryParams));
        return httpClient.newTask(new Request2.RequestBuilder().url(url).addQueryParams(queryParams)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .build());
    }

    /**
     * Unsigned; carries only the auth token.
     */
    public RequestTask fetchMtuConfig()  {
        final String url = baseUrl + PATH_MTU_CONFIG;
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .build());
    }

    /**
     * Fills {serialNo} with sn. A serial that makes an invalid URI is logged and rethrown as an
     * unchecked exception.
     */
    public URI buildWebSocketUri(String sn)  {
        try {
            return new URI(replacePlaceholders(wsUrlTemplate, sn));
        } catch (URISyntaxException e) {
            Logger.errorWithThrowable(TAG, "Unable to build WebSocket URI", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilding runs on the dispatcher; see resumeUploads.
     */
    public void resumeAll() {
        Logger.debug(TAG, "resuming uploads...");
        dispatcher.post(this::resumeUploads);
    }

    /**
     * Builds new managers for every known device and every pending record outside the lock. Then,
     * under the lock, it aborts every old manager, whose ABORTED reports leave the maps alone,
     * installs the new maps, clears both shut-down sets and publishes the count.
     */
    private void resumeUploads() {
        final Map<String, DeviceUploadManager> deviceManagers = new HashMap<>();
        final List<KnownDeviceEntity> entities = localStore.getAllKnownDevices();
        Logger.debug(TAG, entities.size() + " devices to resume upload");
        for (final KnownDeviceEntity curEntity : entities) {
            final List<DeviceStateLogEntity> stateLogs = localStore.getStateLogs(curEntity);
            final List<DeviceBatteryLogEntity> batteryLogs = localStore.listBatteryLogs(curEntity);
            Logger.debugf(TAG, "creating upload manager for device: deviceId=%s, address=%s, state=%d, recordId=%s, stateLogs.size()=%d, batteryLogs.size()=%d",
                    curEntity.deviceId, curEntity.address, curEntity.state, curEntity.recordId, stateLogs.size(), batteryLogs.size());
            // A device with no pending logs gets a synthetic transition from its last state to 0
            // and is saved with state and privateState 0, so the server is told the device went to
            // state 0.
            if (stateLogs.isEmpty() && batteryLogs.isEmpty()) {
                Logger.debugf(TAG, "Resetting known device[%s] state to DISCONNECTED", curEntity.name);
                final int lastState = curEntity.state;
                // create a dummy state log
                DeviceStateLogEntity dummyLog = new DeviceStateLogEntity();
                dummyLog.deviceEntityId = curEntity.id;
                dummyLog.igniting = false;
                dummyLog.timestamp = System.currentTimeMillis();
                dummyLog.lastState = lastState;
                dummyLog.currentState = 0;
                dummyLog.recordId = curEntity.recordId;
                dummyLog.recordStartTime = curEntity.recordId != null ? ByteUtils2.parseLong(curEntity.recordId) : 0L;
                dummyLog.userId = curEntity.userId;
                localStore.database.deviceStateLogDao.insert(dummyLog);
                // reset known device state to disconnected
                curEntity.privateState = 0;
                curEntity.state = 0;
                localStore.database.knownDeviceDao.edit(curEntity).setDeviceId().setModel().setSerialNo().setName().setInterval()
                        .setState().setLeadOff().setBatteryLevel().setPrivateState().setRecordId().setUserId().commit();
            }
            final DeviceUploadManager manager = new DeviceUploadManager(curEntity);
            deviceManagers.put(curEntity.deviceId, manager);
            // Refilled at once instead of waiting for the 5-minute timer.
            manager.refill();
        }
        HashMap<String, RecordUploadManager> recordManagers = new HashMap<String, RecordUploadManager>();
        final List<RecordStoreStateEntity> uploadRecords = localStore.getPendingUploads();
        Logger.debug(TAG, ">>>>>>>>records to resume uploading: " + uploadRecords);
        for (RecordStoreStateEntity record : uploadRecords) {
            // fillGaps false: only records already marked ready are rebuilt, and each one syncs
            // its ranges with the cloud before uploading.
            RecordUploadManager manager = createRecordManager(record.recordId, false);
            if (manager != null) {
                recordManagers.put(record.recordId, manager);
                manager.start(true);
            }
        }
        // The maps are swapped only now, so other threads holding lock see either the old set of
        // managers or the new one.
        synchronized (lock) {
            if (!this.recordManagers.isEmpty()) {
                for (RecordUploadManager manager : this.recordManagers.values()) {
                    Logger.debugf(TAG, "Aborting record upload manager for %s", manager.recordState.recordId);
                    manager.abort();
                }
            }
            if (!this.deviceManagers.isEmpty()) {
                for (DeviceUploadManager manager : this.deviceManagers.values()) {
                    Logger.debugf(TAG, "Aborting device upload manager for %s", manager.device.address);
                    manager.abort();
                }
            }
            this.recordManagers.clear();
            this.recordManagers.putAll(recordManagers);
            this.shutDownRecordIds.clear();
            this.deviceManagers.clear();
            this.deviceManagers.putAll(deviceManagers);
            this.shutDownDeviceIds.clear();
            // tell event listener upload count
            publishUploadCount();
        }
    }

    /**
     * Signs only level and occurTime; no request time is added.
     */
    private RequestTask postBatteryLog(KnownDeviceEntity device, DeviceBatteryLogEntity batteryLog) {
        final String url = baseUrl + replacePlaceholders(PATH_DEVICE_BATTERY, device.deviceId);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("level", batteryLog.batteryLevel);
        params.put("occurTime", batteryLog.timestamp);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * recId is sent only when the log has one, and lead-off is sent as 1 or 0 under etlost.
     */
    private RequestTask postDeviceState(KnownDeviceEntity device, DeviceStateLogEntity stateLog) {
        final String url = baseUrl + replacePlaceholders(PATH_DEVICE_STATUS, device.deviceId);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if (stateLog.recordId != null) {
            params.put("recId", stateLog.recordId);
        }
        params.put("lastStatus", stateLog.lastState);
        params.put("currStatus", stateLog.currentState);
        params.put("etlost", stateLog.leadOff ? 1 : 0);
        params.put("occurTime", stateLog.timestamp);
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * Signed over appId, ids, MAC and start time. measureSecs is added only when positive, and
     * orgCode only when the current user has one.
     */
    private RequestTask postStartRecord(KnownDeviceEntity device, String recordId, String userId, long timestamp, int measureSecs) {
        final String url = baseUrl + PATH_START_RECORD;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("recId", recordId);
        params.put("userId", userId);
        params.put("deviceId", device.deviceId);
        params.put("deviceMac", device.address);
        params.put("startTime", timestamp);
        if (measureSecs > 0) {
            params.put("measureSecs", measureSecs);
        }
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            params.put("orgCode", orgCode);
        }
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * Same fields as postStartRecord, with endTime in place of measureSecs.
     */
    private RequestTask postStopRecord(KnownDeviceEntity device, String recordId, String userId, long startTime, long endTime) {
        final String url = baseUrl + PATH_STOP_RECORD;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("recId", recordId);
        params.put("userId", userId);
        params.put("deviceId", device.deviceId);
        params.put("deviceMac", device.address);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        final String orgCode = ObrofenEcg.getInstance().getCurrentUser().getOrgCode();
        if (orgCode != null) {
            params.put("orgCode", orgCode);
        }
        params.put("sign", signParams(params));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().setJsonMap(params).build())
                .build());
    }

    /**
     * time is the data's timestamp from the upload job, not the current time. The signature covers
     * recId, time and the part's file name.
     */
    private RequestTask postDataFile(String recordId, int dataType, long timestamp, String fileName, byte[] data) {
        final String url = baseUrl + DATA_TYPE_PATHS[dataType];
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("recId", recordId);
        params.put("time", timestamp);
        params.put("sign", signParams(params, "file", fileName));
        return httpClient.newTask(new Request2.RequestBuilder().url(url)
                .method(Request2.HttpMethod.POST)
                .setHeader(HEADER_ACCEPT, MediaType2.JSON.toString())
                .setHeader(HEADER_AUTH, credentials.token)
                .body(new RequestBody2.Builder().addFormFields(params).addFormPart("file", fileName, data, MediaType2.ZIP.toString()).build())
                .build());
    }

    /**
     * Fills placeholders by position: each value replaces the first {…} still present, whatever
     * its name. Extra values are ignored, and placeholders beyond the values stay. Example:
     * PATH_RECORD_BLANKS with 42 gives api/v2/ecg-records/42/blanks.
     */
    public static String replacePlaceholders(String path, String  ... values) {
        String result = path;
        for (String value : values) {
            Matcher matcher = PLACEHOLDER_PATTERN.matcher(result);
            if (!matcher.find()) break;
            result = matcher.replaceFirst(value);
        }
        return result;
    }

    /**
     * Takes name, value pairs and replaces every {name} with its value; an odd last argument is
     * ignored. The matcher restarts on the new string after each replacement. Example: {a}-{b}-{a}
     * with a, 1 gives 1-{b}-1.
     */
    public static String replaceNamedPlaceholders(String path, String  ... values) {
        String result = path;
        for (int i = 0; i + 1 < values.length; i += 2) {
            final String name = values[i];
            final String value = values[i + 1];
            final Matcher matcher = PLACEHOLDER_PATTERN.matcher(result);
            while (matcher.find()) {
                if (name.equals(matcher.group(1))) {
                    result = result.substring(0, matcher.start()) + value + result.substring(matcher.end());
                    matcher.reset(result);
                }
            }
        }
        return result;
    }

    /**
     * Keys are sorted in String order, with the extra pairs merged in; an extra key replaces a
     * param of the same name. Each pair is written as key=value& using toParamString,
     * SIGN_KEY_SUFFIX is appended, and the text is digested to hex. Example: recId=7, time=5 and
     * extra file=a.zip give file=a.zip&recId=7&time=5& followed by the suffix. Callers compute
     * sign before adding it, so keys put afterwards are not signed.
     */
    public static String signParams(Map<String, ?> params, Object... extra) {
        final TreeMap<String, Object> sorted = new TreeMap<>(params);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            sorted.put(String.valueOf(extra[i]), extra[i + 1]);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            sb.append(entry.getKey()).append('=').append(toParamString(entry.getValue())).append('&');
        }
        sb.append(SIGN_KEY_SUFFIX);
        return ByteUtils2.toHexString(ByteUtils2.signDigest(sb.toString()));
    }

    /**
     * Converts the JSON object to a map first; a JSON error becomes an unchecked exception.
     */
    public static String signJsonParams(JSONObject params, Object... extra) {
        try {
            return signParams(JsonPath.toMap(params), extra);
        } catch (JSONException exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * null and JSONObject.NULL become the text null. Arrays, collections and JSONArray are joined
     * with commas and no spaces, and anything else uses its string form. Example: the list [a, b]
     * gives a,b and int[]{1,2} gives 1,2. An element error in a JSONArray stops the join at that
     * point.
     */
    public static String toParamString(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else {
            if (value.getClass().isArray()) {
                final int n = Array.getLength(value);
                for (int i = 0; i < n; ++i) {
                    if (i == 0) {
                        sb.append(Array.get(value, i));
                    } else {
                        sb.append(',');
                        sb.append(Array.get(value, i));
                    }
                }
            } else if (value instanceof Collection<?>) {
                boolean first = true;
                for (Object entry : (Collection<?>) value) {
                    if (first) {
                        sb.append(entry);
                        first = false;
                    } else {
                        sb.append(',');
                        sb.append(entry);
                    }
                }
            } else if (value instanceof JSONArray) {
                final JSONArray array = (JSONArray) value;
                final int n = array.length();
                for (int i = 0; i < n; ++i) {
                    try {
                        if (i == 0) {
                            sb.append(array.get(i));
                        } else {
                            sb.append(',');
                            sb.append(array.get(i));
                        }
                    } catch (JSONException exp) {
                        Logger.errorWithThrowable(TAG, "Error converting param value to string", exp);
                        break;
                    }
                }
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Codes of CLOUD_CODE_BASE and above become the error code itself with no extra, so
     * analyzeError falls to its default case. Lower codes become error 8 with the code in extra.
     * Example: 10002 gives errorCode 10002, while 6 gives errorCode 8 with extra 6, which shuts
     * down as an auth error.
     */
    public static UploadError createCloudError(int code, String message) {
        if (code >= CLOUD_CODE_BASE) {
            return new UploadError(code, message);
        }
        return new UploadError(8, "Cloud Error: code = " + code + ", msg = " + message, code);
    }

    /**
     * Maps HttpClient error codes to UploadError codes: 1 (HTTP status) to 6 with the status as
     * extra, 2 to 10, 3 to 1, 4 to 7 and 10 to 9, 8 to 7, 9 through createCloudError, and any
     * other code to -1. A null exception means success.
     */
    public static UploadError toUploadError(HttpException2 exp) {
        Object extra = null;
        int errorCode = 9;
        String errMsg;
        if (exp == null) {
            errorCode = 0;
            errMsg = "success";
        } else {
            switch (exp.getErrorCode()) {
                case 1:
                    errorCode = 6;
                    errMsg = "HTTP Status Code = " + exp.getHttpStatusCode();
                    extra = exp.getHttpStatusCode();
                    break;
                case 2:
                    errorCode = 10;
                    errMsg = exp.getMessage();
                    break;
                case 3:
                    errorCode = 1;
                    errMsg = exp.getMessage();
                    break;
                case 4:
                case 5:
                case 6:
                    errMsg = exp.getMessage();
                    break;
                case 7:
                    errMsg = "Bad Request";
                    break;
                case 8:
                    errorCode = 7;
                    errMsg = "Bad Response";
                    break;
                case 9: {
                    UploadError err = createCloudError(exp.getApiErrorCode(), exp.getMessage());
                    errorCode = err.errorCode;
                    errMsg = err.message;
                    extra = err.extra;
                    break;
                }
                case 10:
                    errMsg = "Error building request";
                    break;
                default:
                    errorCode = -1;
                    errMsg = "HttpClient Error Code=" + exp.getErrorCode() + ", Message=" + exp.getMessage();
                    break;
            }
        }
        return new UploadError(errorCode, errMsg, extra);
    }

    /**
     * Code 1 retries and suspends only when no network is known. Code 2 retries and suspends. Code
     * 4 shuts down, and codes 7 and 10 retry. Code 6 shuts down on 401 or 403 and retries on 408,
     * 425, 429 and 5xx. Code 8 shuts down and reports on the six auth codes and retries on 9999.
     * Any other code, including 9 and -1, sets no flag, so the job just finishes.
     */
    public ErrorAnalysis analyzeError(UploadError error) {
        boolean retryable = false;
        boolean shouldSuspend = false;
        boolean shouldShutdown = false;
        int authErrorCode = 0;
        switch (error.errorCode) {
            case 1:
                retryable = true;
                shouldSuspend = !networkAvailable;
                break;
            case 2:
                retryable = true;
                shouldSuspend = true;
                break;
            case 4: // user not logged in
                shouldShutdown = true;
                break;
            case 7:
            case 10:
                retryable = true;
                break;
            case 6: // non-200 response code
                if (error.extra instanceof Number) {
                    final int code = ((Number) error.extra).intValue();
                    if (code == 401 || code == 403) {
                        shouldShutdown = true;
                    } else if (code == 408 || code == 425 || code == 429 || code >= 500) {
                        retryable = true;
                    }
                }
                break;
            case 8: // cloud error
                if (error.extra instanceof Number) {
                    final int code = ((Number) error.extra).intValue();
                    if (code == AUTH_INFO_MISSING || code == AUTH_INVALID || code == AUTH_USER_MISMATCH
                            || code == AUTH_ORG_USER_CODE_ERROR || code == AUTH_ORG_CODE_ERROR
                            || code == AUTH_USER_ORG_MISMATCH) {
                        shouldShutdown = true;
                        authErrorCode = code;
                    } else if (code == CLOUD_CODE_9999) {
                        retryable = true;
                    }
                }
                break;
            default:
                break;
        }
        return new ErrorAnalysis(retryable, shouldSuspend, shouldShutdown, authErrorCode);
    }

    /**
     * Logs the failure and reports it to the callback as converted by toUploadError.
     */
    public static void logRequestFailure(String who, HttpException2 exp, Job2.Callback2 callback) {
        Logger.errorWithThrowable(TAG, who + " error!", exp);
        callback.onResult(toUploadError(exp));
    }

    /**
     * Needs a JSON content type, else it throws SdkException with code 7. code, msg and data are
     * read from the body, with msg as the pair's name and data as its value. analyzeError retries
     * code 7.
     */
    public static KeyedValue parseResponse(Response2 resp) throws SdkException {
        if (resp.contentType != MediaType2.JSON) {
            throw new SdkException("Unexpected response content type", 7);
        }
        try {
            final JsonPath response = new JsonPath(resp.content);
            final int code = response.getInt("code");
            final String msg = response.getString("msg");
            return new KeyedValue(code, msg, response.getObject("data"));
        } catch (JSONException exp) {
            throw new SdkException("JSON Error", exp, 7);
        }
    }

    /**
     * Code 0 becomes TYPE_SUCCESS and any other cloud code becomes error 8 with the code in extra.
     * An SdkException keeps its code and other exceptions give -1. A Throwable that gets past
     * these, such as an Error, reports error 9 and is rethrown.
     */
    public static void handleResponse(String who, Response2 response, Job2.Callback2 callback) {
        UploadError error;
        try {
            try {
                KeyedValue pair = parseResponse(response);
                if (pair.code == 0) {
                    Logger.debug(TAG, who + " succeeded");
                    error = new UploadError(TYPE_SUCCESS, pair.name);
                } else {
                    Logger.debugf(TAG, who + " failed: code=%d, msg=%s", pair.code, pair.name);
                    error = new UploadError(8, pair.name, pair.code);
                }
            } catch (SdkException wsExp) {
                error = new UploadError(wsExp.getErrorCode(), wsExp.getMessage());
            } catch (Exception exp) {
                error = new UploadError(-1, exp.getMessage());
            }
        } catch (Throwable t) {
            callback.onResult(new UploadError(9, "SDK Internal Error"));
            throw t;
        }
        callback.onResult(error);
    }

    /**
     * Holds the flags analyzeError produces. onJobCompleted checks shouldShutdown first, then
     * shouldSuspend, then retryable.
     */
    public static class ErrorAnalysis {
        public final boolean retryable;
        public final boolean shouldSuspend;
        public final boolean shouldShutdown;
        public final int authErrorCode;

        public ErrorAnalysis(boolean retryable, boolean shouldSuspend, boolean shouldShutdown, int authErrorCode) {
            this.retryable = retryable;
            this.shouldSuspend = shouldSuspend;
            this.shouldShutdown = shouldShutdown;
            this.authErrorCode = authErrorCode;
        }

        /**
         * Gives the text for the auth code carried by AuthErrorEvent. 0 gets a success text and
         * unknown codes get a generic one.
         */
        public String getAuthErrorMessage() {
            switch (authErrorCode) {
                case 0:
                    return "成功";
                case AUTH_INFO_MISSING:
                    return "认证信息缺失";
                case AUTH_INVALID:
                    return "无效认证信息";
                case AUTH_USER_MISMATCH:
                    return "认证信息与用户不匹配";
                case AUTH_ORG_USER_CODE_ERROR:
                    return "错误的机构用户代码";
                case AUTH_ORG_CODE_ERROR:
                    return "错误的机构代码";
                case AUTH_USER_ORG_MISMATCH:
                    return "用户与机构不匹配";
                default:
                    return "其它认证错误";
            }
        }

        @Override
        public String toString() {
            return "ErrorAnalysis{" +
                    "retryable=" + retryable +
                    ", shouldSuspend=" + shouldSuspend +
                    ", shouldShutdown=" + shouldShutdown +
                    ", authErrorCode=" + authErrorCode +
                    '}';
        }
    }

    /**
     * errorCode 0 means success. extra holds the HTTP status for code 6 and the cloud code for
     * code 8, which analyzeError reads.
     */
    public static class UploadError {
        public final int errorCode;
        public final String message;
        public final Object extra;

        public UploadError(int errorCode, String message) {
            this(errorCode, message, null);
        }

        @Override
        public String toString() {
            return "Error{" +
                    "errorCode=" + errorCode +
                    ", message='" + message + '\'' +
                    ", extra=" + extra +
                    '}';
        }

        public UploadError(int errorCode, String message, Object extra) {
            this.errorCode = errorCode;
            this.message = message;
            this.extra = extra;
        }
    }
}
