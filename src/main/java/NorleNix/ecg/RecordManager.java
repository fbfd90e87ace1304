/*
 * Manages on-device storage of ECG recordings and the bookkeeping for known devices. initialize()
 * prepares private directories, a persisted installation key and the database session, and prunes
 * aged record, upload and cache files. RecordStoreWriter streams ECG, annotation and activity
 * bytes into three per-record files through fixed direct buffers. It keeps per-record counts in a
 * store-state row, so a reopened store resumes at the saved offsets. Device state callbacks are
 * snapshotted and handed to the executor, which upserts the known-device row and may append state
 * and battery logs inside one transaction. Much database work is posted to, or run and awaited on,
 * the shared ThreadExecutor, while several public queries call the DAOs on the caller's thread;
 * every database method needs initialize() to have run first.
 */
package NorleNix.ecg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obrofen.ecg.sdk.DeviceState;
import com.obrofen.ecg.sdk.DeviceStateClass;
import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.UserInfo;

import app.database.dao.DaoSession2;
import app.database.dao.KnownDeviceDao;
import app.database.dao.RecordStoreStateDao;
import app.database.DatabaseManager2;
import app.entity.DeviceBatteryLogEntity;
import app.entity.DeviceStateLogEntity;
import app.entity.KnownDeviceEntity;
import app.entity.OfflineRecordUploadStateEntity;
import app.entity.RecordStoreStateEntity;
import app.entity.RecordUploadStateEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

public final class RecordManager {
    /**
     * Byte counts of written-but-unsynced data that trigger an fsync and an index update on the
     * executor write paths. ECG takes 2 bytes per sample, ANN 16 and ACT 24, so 4096 bytes are
     * 2048 samples, 256 bytes are 16 annotations and 240 bytes are 10 ACT entries. Data reaches a
     * file only when its buffer spills, and a single spill (16384, 2048 or 1920 bytes) already
     * passes each threshold, so every spill on these paths is synced.
     */
    public static final int ECG_SYNC_THRESHOLD = 4096;
    public static final int ANN_SYNC_THRESHOLD = 256;
    public static final int ACT_SYNC_THRESHOLD = 240;

    /**
     * Thresholds for the caller-thread writeEcg, writeAnn and writeAct paths. Each is eight times
     * its buffer size (8 × 16384 = 131072, 8 × 2048 = 16384, 8 × 1920 = 15360), so those paths
     * force the file and store the index after every eighth buffer spill.
     */
    public static final int ECG_SYNC_THRESHOLD_LARGE = 131072;
    public static final int ANN_SYNC_THRESHOLD_LARGE = 16384;
    public static final int ACT_SYNC_THRESHOLD_LARGE = 15360;

    /**
     * SharedPreferences file and key under which the installation key generated in initialize() is
     * kept across launches.
     */
    public static final String PREFS_NAME = "com.obrofen.sdk";
    public static final String INSTALLATION_KEY_PREF = "sdkInstallationKey";

    /**
     * Name passed to Context.getDir, which places it in the app's private data area; the records
     * and upload directories are created beneath it.
     */
    public static final String ROOT_DIR_NAME = "ObrofenECG";

    public static final String RECORDS_DIR_NAME = "records";
    public static final String UPLOAD_DIR_NAME = "upload";

    /**
     * Per-record file names inside records/<recordId>/. getDataFile maps data types 0, 1 and 2 to
     * the three data files, and record.xml is written by closeStore only when a store is
     * committed.
     */
    public static final String ECG_FILE_NAME = "ecg.dat";
    public static final String ANN_FILE_NAME = "ann.dat";
    public static final String ACT_FILE_NAME = "act.dat";
    public static final String RECORD_META_FILE_NAME = "record.xml";

    /**
     * Age limits in days, compared against File.lastModified. Record directories older than 30
     * days, and upload and cache files older than 7, are deleted during initialize().
     */
    public static final int RETENTION_DAYS = 30;
    public static final int UPLOAD_RETENTION_DAYS = 7;
    public static final int CACHE_RETENTION_DAYS = 7;

    /**
     * 86,400,000 ms. This gives 2,592,000,000 ms for 30 days and 604,800,000 ms for 7, computed as
     * long because this constant is long.
     */
    public static final long MILLIS_PER_DAY = 86400_000L;

    /**
     * Sizes of each writer's direct buffers, each a whole number of records: 16384 / 2 = 8192 ECG
     * samples, 2048 / 16 = 128 annotations and 1920 / 24 = 80 ACT entries. Spills therefore stay
     * on record boundaries when callers pass whole records.
     */
    public static final int ECG_BUFFER_SIZE = 16384;
    public static final int ANN_BUFFER_SIZE = 2048;
    public static final int ACT_BUFFER_SIZE = 1920;

    public static final String TAG = RecordManager.class.getSimpleName();

    // Persisted device state value for each device state class
    public static final Map<DeviceStateClass, Integer> STATE_FLAGS = new EnumMap<>(DeviceStateClass.class);

    static {
        // Disconnected, Connecting and Connected share flag 0, so writeKnownDevice sees no state
        // change between them and logs nothing for such transitions unless lead-off also changes.
        // Ready is 1 and Recording is 2.
        STATE_FLAGS.put(DeviceStateClass.Disconnected, 0);
        STATE_FLAGS.put(DeviceStateClass.Connecting, 0);
        STATE_FLAGS.put(DeviceStateClass.Connected, 0);
        STATE_FLAGS.put(DeviceStateClass.Ready, 1);
        STATE_FLAGS.put(DeviceStateClass.Recording, 2);
    }

    /**
     * Set by initialize(). These fields stay null before it runs, and every method touching prefs,
     * the database or the directories relies on that call having happened.
     */
    @Nullable
    public SharedPreferences prefs;
    @Nullable
    public DaoSession2 database;
    @Nullable
    public File rootDir;
    @Nullable
    public File recordsDir;
    @Nullable
    public File uploadDir;
    @Nullable
    public File cacheDir;

    /**
     * Hex string of a random UUID's bytes. It is created on the first initialize() and read back
     * from prefs afterwards, so it stays the same while those preferences exist.
     */
    @Nullable
    public String installationKey;

    /**
     * Cache from RecordInfo object to its record id. Weak keys let an entry vanish once nothing
     * else holds the RecordInfo; every access in this class synchronizes on this map.
     */
    public final WeakHashMap<RecordInfo, String> recordIds = new WeakHashMap<>();

    /**
     * Executor that database work is posted to, or run and awaited on; the inner writer reaches it
     * through getExecutor.
     */
    public final ThreadExecutor executor;

    /**
     * Delegates to writeRecordProperties; closeStore calls it to write record.xml.
     */
    public static void saveRecordMeta(@NonNull RecordStoreStateEntity storeStore, @NonNull File fileName) throws IOException {
        writeRecordProperties(storeStore, fileName);
    }

    /**
     * Writes the store state as a Java Properties XML file, replacing any existing file. recordId,
     * userId and deviceAddress must be non-null because Properties rejects null values. userName
     * is optional and is omitted when null.
     */
    public static void writeRecordProperties(@NonNull RecordStoreStateEntity state, @NonNull File recordFile) throws IOException {
        Properties p = new Properties();
        p.setProperty("recordId", state.recordId);
        p.setProperty("userId", state.userId);
        if (state.userName != null) {
            p.setProperty("userName", state.userName);
        }
        // Gender code 0 is written as male and any other value as female.
        p.setProperty("userGender", state.userGender == 0 ? "male" : "female");
        p.setProperty("userAge", String.valueOf(state.userAge));
        p.setProperty("weight", String.valueOf(state.userWeight));
        p.setProperty("height", String.valueOf(state.userHeight));
        // The events count is written as 0 regardless of the record's annotations.
        p.setProperty("events", "0");
        p.setProperty("startTime", String.valueOf(state.startTime));
        p.setProperty("deviceAddress", state.deviceAddress);
        // Scales the committed ECG sample count by 1000/256, rounding to nearest. Adding 128, half
        // of 256, before the division turns ecgIndex 1 into (1000 + 128) / 256 = 4 instead of 3,
        // and ecgIndex 2560 into 10000. collectStoredRecords computes the same figure without
        // rounding.
        p.setProperty("duration", String.valueOf((state.ecgIndex * 1000L + 128L) / 256));
        p.setProperty("annotations", String.valueOf(state.annIndex));
        p.setProperty("ecgSamples", String.valueOf(state.ecgIndex));
        p.setProperty("appId", ObrofenEcg.getInstance().getAppKey());
        p.setProperty("sdkVer", ObrofenEcg.getInstance().version().toString());
        // try-with-resources closes the stream even if storeToXML fails; the IOException still
        // propagates to the caller.
        try (FileOutputStream out = new FileOutputStream(recordFile)) {
            p.storeToXML(out, "Record Meta Data");
        }
    }

    /**
     * The constructor only keeps the executor; the manager is unusable until initialize() is
     * called.
     */
    public RecordManager(@NonNull ThreadExecutor executor) {
        this.executor = executor;
    }

    /**
     * Must run before any other instance method. Directories are prepared first, then the
     * installation key, then file cleanup (which needs recordsDir but not the database), then the
     * database session. The follow-up database task is posted last, after database has been
     * assigned.
     */
    public void initialize(@NonNull Context context) {
        rootDir = context.getDir(ROOT_DIR_NAME, 0);
        recordsDir = new File(rootDir, RECORDS_DIR_NAME);
        uploadDir = new File(rootDir, UPLOAD_DIR_NAME);

        cacheDir = context.getCacheDir();

        // A failed mkdirs is logged and initialization continues.
        if (!recordsDir.exists()) {
            Logger.verbose(TAG, "Creating records directory: " + recordsDir.getAbsolutePath());
            if (!recordsDir.mkdirs()) {
                Logger.error(TAG, "Failed to create records directory: " + recordsDir.getAbsolutePath());
            }
        }

        if (!uploadDir.exists()) {
            Logger.verbose(TAG, "Creating upload directory: " + uploadDir.getAbsolutePath());
            if (!uploadDir.mkdirs()) {
                Logger.error(TAG, "Failed to create upload directory: " + uploadDir.getAbsolutePath());
            }
        }

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        installationKey = prefs.getString(INSTALLATION_KEY_PREF, null);
        // Generated once and stored with apply(), which writes asynchronously; the in-memory value
        // is used right away.
        if (installationKey == null) {
            installationKey = ByteUtils2.toHexString(ByteUtils2.uuidToBytesBE(UUID.randomUUID()));
            prefs.edit().putString(INSTALLATION_KEY_PREF, installationKey).apply();
        }

        // cleanUpAgedRecords fills this list with the names of the record directories it kept. It
        // is later used to drop database rows for records whose directories are gone.
        List<String> abnormalRecords = new ArrayList<>();
        int abnormalRecordCount = cleanUpAgedRecords(abnormalRecords);
        cleanUpAgedUploads();
        cleanUpExpiredTempFiles();

        // The database is set up after file cleanup; the pruning task posted below needs database
        // to be assigned before it runs.
        DatabaseManager2 manager2 = DatabaseManager2.getInstance();
        manager2.init(context);
        this.database = manager2.getDaoSession();

        // Store-state rows are pruned only when at least one record directory was deleted in this
        // run, and the kept names decide which rows survive.
        if (abnormalRecordCount > 0) {
            Logger.debug(TAG, "clean up database...");
            executor.post(() -> markRecordsComplete(abnormalRecords));
        }
    }

    /**
     * Deletes record directories last modified more than 30 days ago and adds the names of the
     * rest to aliveRecords, returning how many were deleted. A directory that fails to delete is
     * neither counted nor added, so its row can be pruned as well. Returns 0 without touching
     * aliveRecords if the listing fails.
     */
    private int cleanUpAgedRecords(@NonNull Collection<String> aliveRecords) {
        Logger.debug(TAG, "Cleaning up aged records...");

        long currentTime = System.currentTimeMillis();
        long retentionTime = RETENTION_DAYS * MILLIS_PER_DAY;

        // Only entries whose names match the record-id pattern are considered.
        File[] files = recordsDir.listFiles((dir, name) -> dir.isDirectory() && ByteUtils2.RECORD_ID_PATTERN.matcher(name).matches());
        if (files == null) return 0;
        int cleanCount = 0;
        List<String> walk = new ArrayList<>(files.length);
        for (File file : files) {
            long timeWritten = file.lastModified();
            // Example: a directory last modified 31 days ago has an age of about 2,678,400,000 ms,
            // above the 2,592,000,000 ms limit, so it is removed.
            if (currentTime - timeWritten > retentionTime) {
                if (deleteRecursively(file)) {
                    Logger.debug(TAG, "Removed aged record " + file.getName());
                    ++cleanCount;
                } else {
                    Logger.warn(TAG, "Failed to remove aged record " + file.getName());
                }
            } else {
                walk.add(file.getName());
            }
        }
        aliveRecords.addAll(walk);
        return cleanCount;
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on a
     * non-empty directory. It stops at the first failure and returns false, leaving whatever
     * remains in place. An unreadable directory, for which listFiles returns null, also yields
     * false.
     */
    public static boolean deleteRecursively(@NonNull File rootFile) {
        if (rootFile.isDirectory()) {
            File[] subFiles = rootFile.listFiles();
            if (subFiles == null) {
                return false;
            }
            for (File subFile : subFiles) {
                if (!deleteRecursively(subFile)) {
                    return false;
                }
            }
        }
        return rootFile.delete();
    }

    /**
     * Deletes files under uploadDir last modified more than 7 days ago; failures are logged and do
     * not stop the walk.
     */
    private void cleanUpAgedUploads() {
        Logger.debug(TAG, "Cleaning up aged upload files...");

        long currentTime = System.currentTimeMillis();
        long retentionTime = UPLOAD_RETENTION_DAYS * MILLIS_PER_DAY;

        ByteUtils2.forEachFile(uploadDir, file -> {
            Logger.debug(TAG, "Visiting file: " + file.getAbsolutePath());
            long timeWritten = file.lastModified();
            if (currentTime - timeWritten > retentionTime) {
                if (file.delete()) {
                    Logger.debugf(TAG, "upload file %s deleted ", file.getAbsolutePath());
                } else {
                    Logger.warnf(TAG, "Failed to delete upload file %s", file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Same age rule as cleanUpAgedUploads, applied to the app cache directory with the 7-day cache
     * limit.
     */
    private void cleanUpExpiredTempFiles() {
        Logger.debug(TAG, "Cleaning up expired temp files...");

        long currentTime = System.currentTimeMillis();
        long retentionTime = CACHE_RETENTION_DAYS * MILLIS_PER_DAY;

        ByteUtils2.forEachFile(cacheDir, file -> {
            Logger.debug(TAG, "Visiting file: " + file.getAbsolutePath());
            long timeWritten = file.lastModified();
            if (currentTime - timeWritten > retentionTime) {
                if (file.delete()) {
                    Logger.debugf(TAG, "cache file %s deleted ", file.getAbsolutePath());
                } else {
                    Logger.warnf(TAG, "Failed to delete cache file %s", file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Registers RecordInfo objects in recordIds and carries over meta from any earlier object with
     * the same record id. For a match, the old meta is copied, the new meta is laid over it and
     * the result is written back into the new object. Keys only the old object had therefore
     * survive while new values win: old {a:1, b:2} and new {b:3} give new {a:1, b:3}. The old
     * entry is then removed and every new object is added.
     */
    public void cacheRecordInfos(@NonNull Collection<RecordInfo> recordInfos) {
        synchronized (recordIds) {
            // When the input holds two objects with the same id, the later one becomes the merge
            // target, though both are still registered below.
            Map<String, RecordInfo> recordMap = new HashMap<>(recordInfos.size());
            for (RecordInfo recordInfo : recordInfos) {
                recordMap.put(recordInfo.getRecordId(), recordInfo);
            }
            Iterator<Map.Entry<RecordInfo, String>> it = recordIds.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<RecordInfo, String> entry = it.next();
                RecordInfo newInfo = recordMap.get(entry.getValue());
                if (newInfo != null) {
                    RecordInfo oldInfo = entry.getKey();
                    Bundle meta = new Bundle(oldInfo.getMeta());
                    meta.putAll(newInfo.getMeta());
                    newInfo.getMeta().clear();
                    newInfo.getMeta().putAll(meta);
                    // Removal must go through the iterator; removing from the map directly while
                    // iterating would throw ConcurrentModificationException.
                    it.remove();
                }
            }
            for (RecordInfo recordInfo : recordInfos) {
                recordIds.put(recordInfo, recordInfo.getRecordId());
            }
        }
    }

    /**
     * Single-object form of cacheRecordInfos.
     */
    public void cacheRecordInfo(@NonNull RecordInfo recordInfo) {
        cacheRecordInfos(Collections.singleton(recordInfo));
    }

    /**
     * Called on device state changes. All device fields are snapshotted here and the database
     * write is posted, so the caller does not wait on the database.
     */
    public void onDeviceStateChanged(@NonNull EcgDevice device) {
        String deviceId = device.getDeviceId();
        String deviceAddress = device.getAddress();
        String deviceModel = device.getModel();
        String deviceSN = device.getSerialNo();
        String deviceName = device.getName();
        // newState is the coarse persisted flag from STATE_FLAGS. privateState below is the enum
        // ordinal, which writeKnownDevice later turns back into a DeviceStateClass, so the enum
        // order must stay stable across stored rows.
        int newState = STATE_FLAGS.get(device.getState().getStateClass());
        boolean leadOff = device.isLeadOff();
        DeviceState dState = device.getState();
        String recordId = dState.getRecordId();
        String userId = dState.getUserId();
        int privateState = device.getState().getStateClass().ordinal();
        Integer battery = device.getBatteryLevel();
        int flags = device.getDeviceFlags();
        long now = System.currentTimeMillis();

        // Device fields, its last state included, are read here on the callback thread, so the
        // posted task persists the values as of this callback. dState itself is passed by reference.
        executor.post(new DeviceUpdateTask(this,
                deviceAddress, newState, leadOff, device, userId, recordId, dState,
                now, battery, deviceId, deviceName, privateState, deviceModel, deviceSN, flags,
                device.getLastState()
        ));
    }

    /**
     * Runs the address lookup on the executor and waits for it. Any failure is logged and returned
     * as null, so null means either not found or failed.
     */
    @Nullable
    public KnownDeviceEntity getKnownDeviceAsync(@NonNull String address) {
        try {
            return executor.callAndWait(() -> loadKnownDevice(address));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get known device", e);
        }
        return null;
    }

    /**
     * Same lookup as getKnownDeviceAsync, but on the caller's thread and with no exception
     * handling.
     */
    @Nullable
    public KnownDeviceEntity getKnownDevice(@NonNull String address) {
        return database.knownDeviceDao.findByAddress(address);
    }

    /**
     * Executor-backed state log query; null signals a failure rather than an empty result.
     */
    @Nullable
    public List<DeviceStateLogEntity> getStateLogsAsync(@NonNull KnownDeviceEntity knownDevice) {
        try {
            return executor.callAndWait(() -> loadStateLogs(knownDevice));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get device state logs", e);
        }
        return null;
    }

    /**
     * Executor-backed battery log query that returns null on failure; listBatteryLogs runs the
     * same query on the caller's thread.
     */
    @Nullable
    public List<DeviceBatteryLogEntity> getBatteryLogs(@NonNull KnownDeviceEntity knownDevice) {
        try {
            return executor.callAndWait(() -> loadBatteryLogs(knownDevice));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get device battery logs", e);
        }
        return null;
    }

    /**
     * These counts run directly on the caller's thread.
     */
    public long countStateLogs(@NonNull KnownDeviceEntity knownDevice) {
        return database.deviceStateLogDao.countByDevice(knownDevice);
    }

    public long countBatteryLogs(@NonNull KnownDeviceEntity knownDevice) {
        return database.batteryLogDao.countByDevice(knownDevice);
    }

    /**
     * Inserts on the caller's thread and returns the DAO's result.
     */
    public long insertStateLog(DeviceStateLogEntity logEntity) {
        return database.deviceStateLogDao.insert(logEntity);
    }

    /**
     * Looks up by device id on the executor and returns null when absent or on failure;
     * findKnownDevice does the same on the caller's thread.
     */
    @Nullable
    public KnownDeviceEntity getKnownDeviceById(@NonNull String deviceId) {
        try {
            return executor.callAndWait(() -> loadKnownDeviceById(deviceId));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get known device", e);
        }
        return null;
    }

    @Nullable
    private KnownDeviceEntity loadKnownDeviceById(@NonNull String deviceId) throws Exception {
        return database.knownDeviceDao.findByDeviceId(deviceId);
    }

    @Nullable
    public KnownDeviceEntity findKnownDevice(@NonNull String deviceId) {
        return database.knownDeviceDao.findByDeviceId(deviceId);
    }

    @Nullable
    public List<DeviceStateLogEntity> getStateLogs(@NonNull KnownDeviceEntity knownDevice) {
        return database.deviceStateLogDao.queryByDevice(knownDevice);
    }

    /**
     * Maps data type codes to the record's files: 0 is ECG, 1 is annotations and 2 is activity.
     * The same codes key the uploaded counts in supplementRecordMeta. Any other code throws
     * IllegalArgumentException.
     */
    @NonNull
    public File getDataFile(@NonNull String recordId, int dataType) {
        switch (dataType) {
            case 0:
                return new File(new File(recordsDir, recordId), ECG_FILE_NAME);
            case 1:
                return new File(new File(recordsDir, recordId), ANN_FILE_NAME);
            case 2:
                return new File(new File(recordsDir, recordId), ACT_FILE_NAME);
            default:
                throw new IllegalArgumentException("Unsupported data type " + dataType);
        }
    }

    /**
     * The upload archive path is uploadDir/<recordId>.zip; cleanUpAgedUploads prunes these files
     * after 7 days.
     */
    @NonNull
    public File getUploadFile(@NonNull String recordId) {
        return new File(uploadDir, recordId + ".zip");
    }

    /**
     * Deletes the record directory and, only if that fully succeeds, posts removal of its
     * store-state row. Returns false if the directory is missing or a deletion failed, and the row
     * is then kept. The row removal happens later on the executor, so a true result does not mean
     * the row is gone yet.
     */
    public boolean deleteRecord(@NonNull String recordId) {
        Logger.debugf(TAG, "deleting record %s", recordId);
        File recordFile = new File(recordsDir, recordId);
        if (recordFile.exists() && recordFile.isDirectory() && deleteRecursively(recordFile)) {
            Logger.debugf(TAG, "Record %s removed", recordId);
            executor.post(() -> deleteRecordRow(recordId));
            return true;
        }

        return false;
    }

    /**
     * Deletes the given state log and returns true only when the DAO reports exactly one affected
     * row.
     */
    public boolean saveStateLog(DeviceStateLogEntity logEntity) {
        return database.deviceStateLogDao.delete(logEntity) == 1;
    }

    /**
     * Deletes the given battery log and returns true only when exactly one row was affected.
     */
    public boolean saveBatteryLog(DeviceBatteryLogEntity logEntity) {
        return database.batteryLogDao.delete(logEntity) == 1;
    }

    /**
     * Deletes every store-state row whose record id is absent from the list of surviving
     * directories, so database rows do not outlive their files.
     */
    private void markRecordsComplete(@NonNull List<String> aliveRecords) {
        database.recordStoreStateDao.deleteRecordsNotIn(aliveRecords);
    }

    /**
     * Returns null before initialize() has run.
     */
    @NonNull
    public File getRootDir() {
        return rootDir;
    }

    /**
     * Thin wrappers over the session's transaction calls. Callers pair beginTransaction with
     * endTransaction and call setTransactionSuccessful in between, the same pattern finishRecords
     * and writeKnownDevice follow.
     */
    public void beginTransaction() {
        database.beginTx();
    }

    public void endTransaction() {
        database.endTx();
    }

    public void setTransactionSuccessful() {
        database.setTxSuccessful();
    }

    /**
     * Builds the path only; the directory may not exist.
     */
    public File getRecordDir(String recordId) {
        return new File(recordsDir, recordId);
    }

    /**
     * Posts finishRecords, which marks the rows inactive and complete and starts uploads for the
     * newly completed ones.
     */
    public void completeRecords(Collection<String> recordIds) {
        Logger.debugf(TAG, ">>>>>>>>completing records: %s", recordIds);
        executor.post(() -> finishRecords(recordIds));
    }

    /**
     * Posts a DAO call that deactivates the record's row.
     */
    public void deactivateRecord(String recordId) {
        executor.post(() -> deactivateRecordRow(recordId));
    }

    /**
     * Adds storage and upload figures for one record to its meta Bundle, running the DAO calls on
     * the caller's thread. Unlike the batch form, it does not filter on the active flag, and it
     * writes all three uploaded counts, defaulting to 0. It returns without changes when no row
     * exists; any exception is logged and swallowed.
     */
    public void supplementRecordMeta(@NonNull RecordInfo recordInfo) {
        try {
            RecordStoreStateEntity state = database.recordStoreStateDao.findByRecordId(recordInfo.getRecordId());
            if (state == null) {
                return;
            }
            Bundle meta = recordInfo.getMeta();

            // Bytes on disk at 2 per ECG sample, 16 per annotation and 24 per activity entry: 2560
            // samples, 10 annotations and 5 entries give 5120 + 160 + 120 = 5400.
            long localStorageBytes = state.ecgIndex * 2L + state.annIndex * 16L + state.actIndex * 24L;

            meta.putBoolean("hasLocalStorage", true);
            meta.putLong("localStorageBytes", localStorageBytes); // total bytes of local storage usage
            meta.putInt("storedECGSampleCount", state.ecgIndex); // total sample count of ecg
            meta.putInt("storedANNCount", state.annIndex); // total annotation count
            meta.putInt("storedACTCount", state.actIndex);
            meta.putBoolean("storeComplete", state.complete);

            List<RecordUploadStateEntity> entities = database.recordUploadStateDao.findByRecordEntityId(state.id);
            Map<Integer, Integer> uploadedCounts = new HashMap<>();
            for (RecordUploadStateEntity entity : entities) {
                Integer count = uploadedCounts.get(entity.dataType);
                if (count == null) {
                    count = 0;
                }
                // The uploaded amount per data type is the sum of half-open ranges toIndex −
                // fromIndex; ranges [0,1000) and [1000,2500) for type 0 add up to 2500.
                uploadedCounts.put(entity.dataType, count + (entity.toIndex - entity.fromIndex));
            }
            Integer ecgUploadCount = uploadedCounts.get(0);
            meta.putInt("uploadedECGSampleCount", ecgUploadCount == null ? 0 : ecgUploadCount);
            Integer annUploadCount = uploadedCounts.get(1);
            meta.putInt("uploadedANNCount", annUploadCount == null ? 0 : annUploadCount);
            Integer actUploadCount = uploadedCounts.get(2);
            meta.putInt("uploadedACTCount", actUploadCount == null ? 0 : actUploadCount);

        } catch (Exception e) {
            Logger.error(TAG, "Failed to supplement record meta data");
        }
    }

    /**
     * Batch form, run on the executor and awaited. Failures are logged, leaving each meta as far
     * as it was filled.
     */
    public void supplementRecordsMeta(@NonNull Collection<RecordInfo> recordInfos) {
        try {
            executor.runAndWait(() -> supplementMetaFromDb(recordInfos));
        } catch (Exception e) {
            Logger.error(TAG, "Failed to supplement record meta data");
        }
    }

    /**
     * Builds one IN query for all ids, restricted to inactive rows (active=0), so active records
     * get no storage keys. Rows are mapped by their database id so upload rows can be routed back
     * to their RecordInfo. Records with no upload rows get no uploaded keys here, unlike in
     * supplementRecordMeta.
     */
    private void supplementMetaFromDb(@NonNull Collection<RecordInfo> recordInfos) {
        int infoCount = recordInfos.size();
        Map<String, RecordInfo> recordInfoMap = new HashMap<>(infoCount);
        for (RecordInfo recordInfo : recordInfos) {
            recordInfoMap.put(recordInfo.getRecordId(), recordInfo);
        }
        // One ? placeholder per input record keeps the ids as bound arguments rather than text in
        // the SQL.
        String whereClause = "active=0 AND record_id IN (" + TextUtils.join(",", ByteUtils2.makePlaceholders("?", infoCount)) + ")";
        String[] whereArgs = recordInfoMap.keySet().toArray(new String[0]);
        List<RecordStoreStateEntity> results = database.recordStoreStateDao.queryList(
                whereClause, whereArgs, null, null, null);
        if (!results.isEmpty()) {
            Map<Long, RecordInfo> storeStateMap = new HashMap<>(results.size());
            for (RecordStoreStateEntity state : results) {
                RecordInfo recordInfo = recordInfoMap.get(state.recordId);
                if (recordInfo != null) {
                    storeStateMap.put(state.id, recordInfo);
                    Bundle meta = recordInfo.getMeta();
                    long localStorageBytes = state.ecgIndex * 2L + state.annIndex * 16L + state.actIndex * 24L;
                    meta.putBoolean("hasLocalStorage", true);
                    meta.putLong("localStorageBytes", localStorageBytes);
                    meta.putInt("storedECGSampleCount", state.ecgIndex);
                    meta.putInt("storedANNCount", state.annIndex);
                    meta.putInt("storedACTCount", state.actIndex);
                    meta.putBoolean("storeComplete", state.complete);
                }
            }
            // A single query fetches upload rows for all matched store rows instead of one query
            // per record.
            List<RecordUploadStateEntity> entities = database.recordUploadStateDao.findByRecordEntityIds(storeStateMap.keySet());
            Map<Long, Map<Integer, Integer>> uploadStateMap = new HashMap<>();
            for (RecordUploadStateEntity entity : entities) {
                Map<Integer, Integer> uploadedCounts = uploadStateMap.get(entity.recordEntityId);
                if (uploadedCounts == null) {
                    uploadedCounts = new HashMap<>();
                    uploadStateMap.put(entity.recordEntityId, uploadedCounts);
                }
                Integer count = uploadedCounts.get(entity.dataType);
                if (count == null) {
                    count = 0;
                }
                uploadedCounts.put(entity.dataType, count + (entity.toIndex - entity.fromIndex));
            }
            for (Map.Entry<Long, Map<Integer, Integer>> entry : uploadStateMap.entrySet()) {
                RecordInfo recordInfo = storeStateMap.get(entry.getKey());
                Map<Integer, Integer> uploadedCounts = entry.getValue();
                Bundle meta = recordInfo.getMeta();
                Integer ecgUploadCount = uploadedCounts.get(0);
                meta.putInt("uploadedECGSampleCount", ecgUploadCount == null ? 0 : ecgUploadCount);
                Integer annUploadCount = uploadedCounts.get(1);
                meta.putInt("uploadedANNCount", annUploadCount == null ? 0 : annUploadCount);
                Integer actUploadCount = uploadedCounts.get(2);
                meta.putInt("uploadedACTCount", actUploadCount == null ? 0 : actUploadCount);
            }
        }
    }

    /**
     * Private loaders used as executor callables by the public wrappers above.
     */
    @NonNull
    private List<DeviceStateLogEntity> loadStateLogs(@NonNull KnownDeviceEntity knownDevice) throws Exception {
        return database.deviceStateLogDao.queryByDevice(knownDevice);
    }

    @NonNull
    private List<DeviceBatteryLogEntity> loadBatteryLogs(@NonNull KnownDeviceEntity knownDevice) throws Exception {
        return database.batteryLogDao.queryByDevice(knownDevice);
    }

    @Nullable
    private KnownDeviceEntity loadKnownDevice(@NonNull String address) throws Exception {
        return database.knownDeviceDao.findByAddress(address);
    }

    public String getInstallationKey() {
        return installationKey;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Caller-thread query; the DAO decides which devices count as active.
     */
    @NonNull
    public List<KnownDeviceEntity> getAllKnownDevices() {
        return database.knownDeviceDao.findActiveDevices();
    }

    /**
     * Caller-thread form of getHistoricalDevices.
     */
    @NonNull
    public List<KnownDeviceEntity> getKnownDevicesByState(int flags) {
        return database.knownDeviceDao.findRecent(flags);
    }

    @NonNull
    public List<DeviceBatteryLogEntity> listBatteryLogs(@NonNull KnownDeviceEntity knownDevice) {
        return database.batteryLogDao.queryByDevice(knownDevice);
    }

    /**
     * Upload range rows for one store row and data type, where 0, 1 and 2 mean the same as in
     * getDataFile.
     */
    public List<RecordUploadStateEntity> getUploadLogs(@NonNull RecordStoreStateEntity recordStore, int dataType) {
        return database.recordUploadStateDao.findByRecordEntityIdAndDataType(recordStore.id, dataType);
    }

    /**
     * This overload reads the device's last state when it runs, not at callback time.
     * upsertKnownDevice uses it, while onDeviceStateChanged passes a value captured during the
     * callback.
     */
    void writeKnownDevice(
            @NonNull String deviceAddress, int newState, boolean leadOff,
            @NonNull EcgDevice device,

            String userId, String recordId,
            @NonNull DeviceState dState, long now,
            Integer battery,
            String deviceId, String deviceName,
            int privateState,
            String deviceModel, String deviceSN,
            int flags
    ) {
        writeKnownDevice(deviceAddress, newState, leadOff, device, userId, recordId, dState, now,
                battery, deviceId, deviceName, privateState, deviceModel, deviceSN, flags,
                device.getLastState());
    }

    /**
     * Upserts the known-device row for an address in one transaction. When the persisted state
     * flag or lead-off changes and the SDK is not offline, it also appends a state log. An Editor
     * tracks changed fields so that only those are committed, and a battery change replaces the
     * device's battery logs with one new entry. After a change or an insert, the online device
     * manager is asked to refill. Every exception is logged and swallowed.
     */
    void writeKnownDevice(
            @NonNull String deviceAddress, int newState, boolean leadOff,
            @NonNull EcgDevice device,

            String userId, String recordId,
            @NonNull DeviceState dState, long now,
            Integer battery,
            String deviceId, String deviceName,
            int privateState,
            String deviceModel, String deviceSN,
            int flags,
            @NonNull DeviceState lastDeviceState
    ) {
        try {
            KnownDeviceDao dao = database.knownDeviceDao;
            KnownDeviceEntity entity;
            // The transaction spans the lookup, the logs and the row update so they land together;
            // endTx in the finally block runs on every path.
            database.beginTx();
            try {
                entity = dao.findByAddress(deviceAddress);
                // Stays true for inserts and for updates with at least one changed field; only an
                // unchanged existing row skips the resync.
                boolean needResync = true;
                if (entity != null) {
                    KnownDeviceDao.Editor editor = dao.edit(entity);

                    int lastState = entity.state;
                    int currentState = newState;

                    // Compares persisted flags, not state classes. Connecting to Connected goes
                    // from 0 to 0 and counts as no change, while Ready to Recording goes from 1 to
                    // 2 and does.
                    boolean changed = lastState != currentState || leadOff != entity.leadOff;

                    if (changed) {
                        DeviceStateClass lastStateClass;
                        String lastUserId;
                        String lastRecordId;
                        long lastRecordStart;
                        int lastPlannedDuration;

                        // If memory says Disconnected but the stored row's private state is
                        // non-zero, the previous state is rebuilt from the row. The record start
                        // is then parsed from the record id itself, and the planned duration is
                        // set to 0.
                        if (lastDeviceState.getStateClass() == DeviceStateClass.Disconnected
                                && entity.privateState != 0) {
                            Logger.warn(TAG, ">>>>>>>>Last device state does not match with persistent store, use persistent device state");
                            lastStateClass = DeviceStateClass.values[entity.privateState];
                            lastRecordId = lastStateClass == DeviceStateClass.Recording ? entity.recordId : null;
                            lastUserId = lastStateClass == DeviceStateClass.Recording ? entity.userId : null;
                            lastRecordStart = lastStateClass == DeviceStateClass.Recording ? ByteUtils2.parseLong(lastRecordId) : 0L;
                            lastPlannedDuration = 0;
                        } else {
                            lastStateClass = lastDeviceState.getStateClass();
                            lastRecordId = lastDeviceState.getRecordId();
                            lastUserId = lastDeviceState.getUserId();
                            lastRecordStart = lastDeviceState.getRecordStart();
                            lastPlannedDuration = lastDeviceState.getPlannedDuration();
                        }

                        // Falls back to the previous state's user and record ids, so a transition
                        // out of recording is still logged against the record that ended.
                        String finalUserId = userId != null ? userId : lastUserId;
                        String finalRecordId = recordId != null ? recordId : lastRecordId;

                        if (!ObrofenEcg.getInstance().isOfflineMode()) {
                            DeviceStateLogEntity logEntity = new DeviceStateLogEntity();
                            logEntity.deviceEntityId = entity.id;
                            boolean recordStarting = false;
                            // Ready to Recording is the record start, so the log is stamped with
                            // the record's start time and flagged igniting. Otherwise the device
                            // status timestamp is used when present and non-zero, and the callback
                            // time when it is not.
                            if (lastStateClass == DeviceStateClass.Ready && dState.getStateClass() == DeviceStateClass.Recording) {
                                assert recordId != null;
                                logEntity.timestamp = dState.getRecordStart();
                                recordStarting = true;
                            } else {
                                if (dState.getStatus() != null && dState.getStatus().getTimestamp() != 0) {
                                    logEntity.timestamp = dState.getStatus().getTimestamp();
                                } else {
                                    logEntity.timestamp = now;
                                }
                            }
                            // Start time and planned duration come from the current state while
                            // recording and from the previous state when recording just ended;
                            // otherwise the start is 0.
                            if (dState.isRecording()) {
                                logEntity.recordStartTime = dState.getRecordStart();
                                logEntity.plannedDuration = dState.getPlannedDuration();
                            } else {
                                if (lastStateClass == DeviceStateClass.Recording) {
                                    logEntity.recordStartTime = lastRecordStart;
                                    logEntity.plannedDuration = lastPlannedDuration;
                                } else {
                                    logEntity.recordStartTime = 0L;
                                }
                            }
                            logEntity.lastState = lastState;
                            logEntity.currentState = currentState;
                            logEntity.igniting = recordStarting;
                            logEntity.leadOff = leadOff;
                            logEntity.recordId = finalRecordId;
                            logEntity.userId = finalUserId;
                            database.deviceStateLogDao.insert(logEntity);
                        }

                        entity.state = currentState;
                        entity.leadOff = leadOff;
                        editor.setState().setLeadOff();
                    }
                    // Only a changed, non-null level is logged. Deleting the device's battery logs
                    // first leaves one entry per device from this path.
                    if (battery != null && entity.batteryLevel != battery.intValue()) {
                        database.batteryLogDao.deleteByDevice(entity);
                        DeviceBatteryLogEntity logEntity = new DeviceBatteryLogEntity();

                        logEntity.deviceEntityId = entity.id;
                        logEntity.batteryLevel = battery;
                        logEntity.timestamp = now;

                        database.batteryLogDao.insert(logEntity);

                        entity.batteryLevel = battery;
                        editor.setBatteryLevel();
                    }
                    // Non-null incoming values overwrite stored ones; a null device id, name,
                    // model or serial number leaves the stored value in place.
                    if (deviceId != null && !deviceId.equals(entity.deviceId)) {
                        entity.deviceId = deviceId;
                        editor.setDeviceId();
                    }
                    // Record and user ids are compared with Objects.equals and overwritten even
                    // with null, so leaving a recording clears them on the row.
                    if (!Objects.equals(recordId, entity.recordId)) {
                        entity.recordId = recordId;
                        editor.setRecordId();
                    }
                    if (!Objects.equals(userId, entity.userId)) {
                        entity.userId = userId;
                        editor.setUserId();
                    }
                    if (deviceName != null && !deviceName.equals(entity.name)) {
                        entity.name = deviceName;
                        editor.setName();
                    }
                    if (privateState != entity.privateState) {
                        entity.privateState = privateState;
                        editor.setPrivateState();
                    }
                    if (deviceModel != null && !deviceModel.equals(entity.model)) {
                        entity.model = deviceModel;
                        editor.setModel();
                    }
                    if (deviceSN != null && !deviceSN.equals(entity.serialNo)) {
                        entity.serialNo = deviceSN;
                        editor.setSerialNo();
                    }
                    // The device flags are stored in the interval column.
                    if (entity.interval != flags) {
                        entity.interval = flags;
                        editor.setInterval();
                    }
                    // Commits only the fields marked on the editor; an empty editor means nothing
                    // changed and no resync is needed.
                    if (!editor.isEmpty()) {
                        editor.commit();
                    } else {
                        needResync = false;
                    }
                    database.setTxSuccessful();
                } else {
                    entity = new KnownDeviceEntity();
                    entity.address = deviceAddress;
                    entity.deviceId = deviceId;
                    entity.model = deviceModel;
                    entity.serialNo = deviceSN;
                    entity.privateState = privateState;
                    entity.recordId = recordId;
                    entity.userId = userId;
                    entity.name = deviceName;
                    entity.lastUpdated = now;
                    entity.state = newState;
                    entity.interval = flags;
                    entity.leadOff = leadOff;
                    dao.insert(entity);
                    database.setTxSuccessful();
                }
                // The transaction is marked successful before this call, so a failure during the
                // resync reaches the outer handler after endTx has run.
                if (needResync) {
                    if (!ObrofenEcg.getInstance().isOfflineMode()) {
                        ObrofenEcg.getInstance().getClient().getOrCreateDeviceManager(entity).refill();
                    }
                }
            } finally {
                database.endTx();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Error creating or updating KnownDevice", e);
        }
    }

    /**
     * Matches the given ids against serial numbers through the DAO, on the caller's thread.
     */
    @NonNull
    public List<KnownDeviceEntity> getKnownDevicesByIds(Collection<String> deviceIds) {
        return database.knownDeviceDao.findBySerialNumbers(deviceIds);
    }

    /**
     * Executor form; returns null on failure.
     */
    @Nullable
    public List<KnownDeviceEntity> findKnownDevicesByIds(Collection<String> deviceIds) {
        try {
            return executor.callAndWait(() -> loadKnownDevicesByIds(deviceIds));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get known devices by serial numbers", e);
        }
        return null;
    }

    private List<KnownDeviceEntity> loadKnownDevicesByIds(Collection<String> deviceIds) throws Exception {
        return database.knownDeviceDao.findBySerialNumbers(deviceIds);
    }

    /**
     * Returns the newest active store row for the device's address as a descriptor, or null when
     * none exists or on failure.
     */
    @Nullable
    public RecordDescriptor getActiveRecord(@NonNull EcgDevice device) {
        try {
            return executor.callAndWait(() -> queryActiveRecord(device));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get active record on device", e);
        }
        return null;
    }

    @Nullable
    private RecordDescriptor queryActiveRecord(@NonNull EcgDevice device) throws Exception {
        String whereClause = "device_address=? AND active=1";
        String[] whereArgs = {device.getAddress()};
        // loadFirst with start_time DESC picks the most recent row if several are still marked
        // active.
        RecordStoreStateEntity state = database.recordStoreStateDao.loadFirst(whereClause, whereArgs, null, null, "start_time DESC");
        if (state == null) return null;
        return new RecordDescriptor(state.deviceAddress, state.recordId,
                new UserInfo(state.userId, null, state.userGender, state.userAge, state.userHeight, state.userWeight,
                        state.userCustomData, state.userName),
                state.startTime, state.active);
    }

    /**
     * Resolves the record through the executor, then builds an AnnotationReader over it. Returns
     * null when the record is unknown or the reader cannot be created.
     */
    @Nullable
    public EcgDataSource openRecordReader(String recordId) {
        RecordDescriptor descriptor = getRecord(recordId);
        if (descriptor == null) return null;
        try {
            return new AnnotationReader(descriptor, this);
        } catch (IOException e) {
            Logger.errorf(TAG, "Error creating record reader for %s", recordId);
        }
        return null;
    }

    /**
     * Caller-thread lookup; getRecord wraps it on the executor.
     */
    @Nullable
    public RecordDescriptor loadRecord(String recordId) {
        RecordStoreStateEntity state = database.recordStoreStateDao.findByRecordId(recordId);
        if (state == null) return null;
        return new RecordDescriptor(state);
    }

    @Nullable
    public RecordDescriptor getRecord(String recordId) {
        try {
            return executor.callAndWait(() -> fetchRecord(recordId));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get record by id", e);
        }
        return null;
    }

    @Nullable
    private RecordDescriptor fetchRecord(String recordId) throws Exception {
        return loadRecord(recordId);
    }

    /**
     * Rows that need upload, have been marked ready (see setReadyToUpload) and are not yet
     * uploaded; runs on the caller's thread.
     */
    @NonNull
    public List<RecordStoreStateEntity> getPendingUploads() {
        return database.recordStoreStateDao.queryList("upload_required=1 AND ready_to_upload=1 AND upload_completed=0", null, null, null, null);
    }

    /**
     * Unlike getPendingUploads, this does not require ready_to_upload, so a record still being
     * written can match.
     */
    @Nullable
    public RecordStoreStateEntity getPendingUpload(String recordId) {
        String[] whereArgs = {recordId};
        return database.recordStoreStateDao.loadUnique("record_id=? AND upload_required=1 AND upload_completed=0", whereArgs);
    }

    @Nullable
    private List<KnownDeviceEntity> loadKnownDevicesByState(int flags) throws Exception {
        return database.knownDeviceDao.findRecent(flags);
    }

    /**
     * Executor form of getKnownDevicesByState; returns null on failure.
     */
    @Nullable
    public List<KnownDeviceEntity> getHistoricalDevices(int flags) {
        try {
            return executor.callAndWait(() -> loadKnownDevicesByState(flags));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get historical device list", e);
        }
        return null;
    }

    /**
     * Opens a writer for the record. With forceNew false, a record without a store row fails with
     * FileNotFoundException.
     */
    @NonNull
    public RecordStore openRecordStore(@NonNull RecordDescriptor recordInfo, boolean forceNew) throws IOException {
        return new RecordStoreWriter(recordInfo, forceNew);
    }

    /**
     * Builds a RecordInfo for every record directory that has an inactive store row, in ascending
     * start-time order, adding each to results as it is built. Device serial numbers are looked up
     * once per address. Storage and upload figures are attached as in supplementMetaFromDb, plus
     * the offline upload state in offline mode.
     */
    private void collectStoredRecords(@NonNull List<RecordInfo> results) {
        String[] ids = recordsDir.list((dir, name) -> dir.isDirectory() && ByteUtils2.RECORD_ID_PATTERN.matcher(name).matches());
        Logger.debug(TAG, "list=" + Arrays.toString(ids));
        // Returns with results untouched when the directory listing fails or is empty, which also
        // avoids an empty IN () clause.
        if (ids == null || ids.length <= 0) return;

        String whereClause = "active=0 AND record_id IN (" + TextUtils.join(",", ByteUtils2.makePlaceholders("?", ids.length)) + ")";
        String[] whereArgs = ids;
        String orderBy = "start_time ASC";
        List<RecordStoreStateEntity> storeStateEntities = database.recordStoreStateDao.queryList
                (whereClause, whereArgs, null, null, orderBy);
        Logger.debugf(TAG, "results=%s", storeStateEntities);
        Map<String, KnownDeviceEntity> knownDevices = new HashMap<>();
        Map<Long, RecordInfo> storeStateMap = new HashMap<>(storeStateEntities.size());
        for (RecordStoreStateEntity state : storeStateEntities) {
            KnownDeviceEntity device;
            // containsKey is used rather than get, so an address with no known device caches its
            // null result and is not queried again. Such records get the UNKNOWN_SN serial.
            if (knownDevices.containsKey(state.deviceAddress)) {
                device = knownDevices.get(state.deviceAddress);
            } else {
                device = database.knownDeviceDao.findByAddress(state.deviceAddress);
                knownDevices.put(state.deviceAddress, device);
            }
            long localStorageBytes = state.ecgIndex * 2L + state.annIndex * 16L + state.actIndex * 24L;
            // Duration here is ecgIndex * 1000 / 256 truncated, so 1 sample gives 3 while
            // record.xml rounds the same value to 4.
            RecordInfo.Builder builder = new RecordInfo.Builder()
                    .setRecordId(state.recordId)
                    .setActive(state.active)
                    .setStartTime(state.startTime)
                    .setDuration(state.ecgIndex * 1000L / 256)
                    .setDeviceSN(device != null ? device.serialNo : "UNKNOWN_SN")
                    .setDeviceAddress(state.deviceAddress)
                    .setUserInfo(new UserInfo(
                            state.userId, null, state.userGender, state.userAge,
                            state.userHeight, state.userWeight, state.userCustomData, state.userName))
                    .putBoolean("hasLocalStorage", true)
                    .putLong("localStorageBytes", localStorageBytes) // total bytes of local storage usage
                    .putInt("storedECGSampleCount", state.ecgIndex) // total sample count of ecg
                    .putInt("storedANNCount", state.annIndex) // total annotation count
                    .putInt("storedACTCount", state.actIndex)
                    .putBoolean("storeComplete", state.complete);
            if (ObrofenEcg.getInstance().isOfflineMode()) {
                OfflineRecordUploadStateEntity entity = database.uploadStateDao.findByRecordId(state.recordId);
                if (entity != null) {
                    builder.putInt("offlineUploadState", entity.uploadState);
                }
            }
            // storeStateMap is keyed by the row's database id because upload rows reference that
            // id, not the record id.
            RecordInfo recordInfo = builder.build();
            storeStateMap.put(state.id, recordInfo);
            results.add(recordInfo);
        }

        List<RecordUploadStateEntity> uploadStateEntities = database.recordUploadStateDao.findByRecordEntityIds(storeStateMap.keySet());
        Map<Long, Map<Integer, Integer>> uploadStateMap = new HashMap<>();
        for (RecordUploadStateEntity entity : uploadStateEntities) {
            Map<Integer, Integer> uploadedCounts = uploadStateMap.get(entity.recordEntityId);
            if (uploadedCounts == null) {
                uploadedCounts = new HashMap<>();
                uploadStateMap.put(entity.recordEntityId, uploadedCounts);
            }

            Integer count = uploadedCounts.get(entity.dataType);
            if (count == null) {
                count = 0;
            }
            uploadedCounts.put(entity.dataType, count + (entity.toIndex - entity.fromIndex));
        }

        // Only records that have upload rows receive the uploaded count keys; within them, missing
        // data types default to 0.
        for (Map.Entry<Long, Map<Integer, Integer>> entry : uploadStateMap.entrySet()) {
            RecordInfo recordInfo = storeStateMap.get(entry.getKey());
            Map<Integer, Integer> uploadedCounts = entry.getValue();
            Bundle meta = recordInfo.getMeta();
            Integer ecgUploadCount = uploadedCounts.get(0);
            meta.putInt("uploadedECGSampleCount", ecgUploadCount == null ? 0 : ecgUploadCount);
            Integer annUploadCount = uploadedCounts.get(1);
            meta.putInt("uploadedANNCount", annUploadCount == null ? 0 : annUploadCount);
            Integer actUploadCount = uploadedCounts.get(2);
            meta.putInt("uploadedACTCount", actUploadCount == null ? 0 : actUploadCount);
        }
    }

    /**
     * Collects on the executor and waits, then caches the results so findRecordInfo can locate
     * them and later lists can merge their meta. If collection fails part-way, whatever was added
     * before the failure is still cached and returned.
     */
    @NonNull
    public List<RecordInfo> getStoredRecords() {
        List<RecordInfo> results = new ArrayList<>();
        try {
            executor.runAndWait(() -> collectStoredRecords(results));
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "Failed to get stored records", e);
        }
        cacheRecordInfos(results);
        return results;
    }

    /**
     * Linear scan under the map's lock; with duplicate ids, whichever entry the iteration reaches
     * first is returned.
     */
    @Nullable
    public RecordInfo findRecordInfo(String recordId) {
        synchronized (recordIds) {
            for (Map.Entry<RecordInfo, String> entry : recordIds.entrySet()) {
                if (entry.getValue().equals(recordId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Static accessors used by the inner writer's constructor.
     */
    public static ThreadExecutor getExecutor(RecordManager recordManager) {
        return recordManager.executor;
    }

    public static File getRecordsDir(RecordManager recordManager) {
        return recordManager.recordsDir;
    }

    private void deleteRecordRow(String recordId) {
        database.recordStoreStateDao.deleteByRecordId(recordId);
    }

    private void deactivateRecordRow(String recordId) {
        database.recordStoreStateDao.deactivateRecord(recordId, false);
    }

    /**
     * Marks each listed record inactive and complete in one transaction and remembers the ones
     * that were not yet complete. Uploads start only after endTx and only if every row was
     * processed, so a failed batch starts none. Ids without a row are ignored, and an empty result
     * means nothing to do.
     */
    private void finishRecords(Collection<String> recordIds) {
        RecordStoreStateDao dao = database.recordStoreStateDao;
        List<RecordStoreStateEntity> states = dao.findByRecordIds(recordIds);
        if (states.isEmpty()) {
            return;
        }

        List<String> readyToUploadAll = new ArrayList<>();

        // The success flag is set only after the whole loop. Throwable is caught so that endTx in
        // the finally block runs even on errors.
        database.beginTx();
        boolean success = false;
        try {
            for (RecordStoreStateEntity state : states) {
                RecordStoreStateDao.RecordStoreStateUpdater updater =
                        dao.createUpdater(state);

                // The updater records which columns changed; a row already inactive and complete
                // produces an empty updater and no write.
                if (state.active) {
                    state.active = false;
                    updater.setActive();
                }
                if (!state.complete) {
                    Logger.debugf(TAG, "Mark record %s as complete", state.recordId);
                    state.complete = true;
                    updater.setComplete();
                    readyToUploadAll.add(state.recordId);
                }
                if (!updater.isEmpty()) {
                    updater.commit();
                }
            }
            database.setTxSuccessful();
            success = true;
        } catch (Throwable e) {
            Logger.errorWithThrowable(TAG, "Error completing records", e);
        } finally {
            database.endTx();
        }
        // In offline mode records are still completed, but no upload is started.
        if (success) {
            if (!readyToUploadAll.isEmpty() && !ObrofenEcg.getInstance().isOfflineMode()) {
                CloudUploader client = ObrofenEcg.getInstance().getClient();
                for (String readyToUpload : readyToUploadAll) {
                    client.startRecordUpload(readyToUpload, true);
                }
            }
        }
    }

    /**
     * Static entry point to writeKnownDevice, using the overload that reads the device's last
     * state when it runs.
     */
    public static void upsertKnownDevice(
            RecordManager mgr,
            @NonNull String deviceAddress, int newState, boolean leadOff,

            @NonNull EcgDevice device, String userId, String recordId,

            @NonNull DeviceState dState, long now,
            Integer battery,
            String deviceId,
            String deviceName,
            int privateState,
            String deviceModel,
            String deviceSN, int flags) {
        mgr.writeKnownDevice(
                deviceAddress, newState, leadOff, device,
                userId, recordId, dState, now, battery, deviceId,
                deviceName, privateState, deviceModel, deviceSN, flags);
    }

    /**
     * Hands the entity to the DAO's refresh call on the caller's thread.
     */
    public void saveKnownDevice(@NonNull KnownDeviceEntity entity) {
        database.knownDeviceDao.refresh(entity);
    }

    /**
     * Writer for one record's three data files. Incoming bytes are staged in a direct buffer per
     * stream. When new data does not fit, the buffer is written at the file offset derived from
     * the committed count plus pending bytes, and once enough bytes are pending the file is forced
     * and the committed count in the store row is advanced. flush() and close() write out partial
     * buffers. The public write methods run on the caller's thread and the Async forms run the
     * same logic on the executor, touching the same unsynchronized buffers and counters.
     */
    public class RecordStoreWriter implements RecordStore {
        public final ByteBuffer ecgBuffer = ByteBuffer.allocateDirect(ECG_BUFFER_SIZE);
        public final ByteBuffer annBuffer = ByteBuffer.allocateDirect(ANN_BUFFER_SIZE);
        public final ByteBuffer actBuffer = ByteBuffer.allocateDirect(ACT_BUFFER_SIZE);
        /**
         * Bytes written to a file but not yet folded into storeState's index. For each stream the
         * next write offset is index × record size + pending; for example, ecgIndex 8192 with
         * 16384 pending ECG bytes gives offset 32768.
         */
        public int ecgPendingBytes = 0;
        public int annPendingBytes = 0;
        public int actPendingBytes = 0;
        /**
         * Set by close(), after which the public write methods refuse data; tasks already posted
         * still run, because the private data methods do not check it.
         */
        public boolean closed = false;

        public final RecordDescriptor recordInfo;

        /**
         * Store-state row shared by all write paths; its ecg, ann and act indexes count committed
         * records, not bytes.
         */
        public final RecordStoreStateEntity storeState;

        public final File recordDir;

        /**
         * Channels obtained from FileChannelCache and released in closeStore.
         */
        public final FileChannel ecgChannel;
        public final FileChannel annChannel;
        public final FileChannel actChannel;

        /**
         * Loads or creates the store row on the executor before touching files, so a missing
         * record fails early. IOExceptions, including the FileNotFoundException for a missing
         * record without forceNew, pass through unchanged; other failures are wrapped in
         * EcgRuntimeException.
         */
        public RecordStoreWriter(
                @NonNull RecordDescriptor info,
                final boolean forceNew) throws IOException {
            this.recordInfo = info;
            try {
                this.storeState = RecordManager.getExecutor(RecordManager.this)
                        .callAndWait(() -> loadOrCreateRecord(info, forceNew));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new EcgRuntimeException("Fail to create record store handler", e);
            }
            // The record directory is created on demand, with parents, before the three channels
            // are opened.
            recordDir = new File(getRecordsDir(RecordManager.this), info.recordId);
            if (!recordDir.exists()) {
                if (!recordDir.mkdirs()) {
                    throw new IOException("Unable to create directory " + recordDir.getAbsolutePath());
                }
            }
            FileChannelCache cache = FileChannelCache.getInstance();
            this.ecgChannel = cache.openChannel(new File(recordDir, ECG_FILE_NAME));
            this.annChannel = cache.openChannel(new File(recordDir, ANN_FILE_NAME));
            this.actChannel = cache.openChannel(new File(recordDir, ACT_FILE_NAME));
        }

        @NonNull
        @Override
        public RecordDescriptor getInfo() {
            return recordInfo;
        }

        /**
         * An existing row is reused regardless of forceNew, so a reopened store resumes at the
         * saved indexes. A new row starts incomplete, requiring upload but not ready for it, with
         * indexes as the entity initializes them.
         */
        @NonNull
        private RecordStoreStateEntity loadOrCreateRecord(@NonNull RecordDescriptor recordInfo, boolean forceNew) throws Exception {
            RecordStoreStateEntity state = database.recordStoreStateDao.findByRecordId(recordInfo.recordId);
            if (state == null) {
                if (forceNew) {
                    Logger.debug(getLogTag(), "Creating new store state...");
                    state = new RecordStoreStateEntity();

                    state.deviceAddress = recordInfo.deviceAddress;
                    state.recordId = recordInfo.recordId;
                    state.startTime = recordInfo.startTime;
                    state.userId = recordInfo.user.getUserId();
                    state.userName = recordInfo.user.name;
                    state.userGender = recordInfo.user.getGender();
                    state.userAge = recordInfo.user.getAge();
                    state.userHeight = recordInfo.user.getHeight();
                    state.userWeight = recordInfo.user.getWeight();
                    state.userCustomData = recordInfo.user.getCustomData();
                    // active copies the descriptor's flag; of the completion and upload flags,
                    // only uploadRequired starts true.
                    state.active = recordInfo.active;
                    state.complete = false;
                    state.uploadRequired = true;
                    state.readyToUpload = false;
                    state.uploadCompleted = false;
                    database.recordStoreStateDao.insert(state);
                } else {
                    throw new FileNotFoundException("Record " + recordInfo.recordId + " not found!");
                }
            } else {
                Logger.debug(getLogTag(), "Restoring from existing store state...");
            }
            return state;
        }

        /**
         * Sets closed at once but leaves the real work to closeStore on the executor, so close
         * returns before the data is on disk.
         */
        @Override
        public void close(final boolean commit) {
            Logger.debug(getLogTag(), "closing store handler with complete=" + commit);
            executor.post(
                    () -> closeStore(commit));
            closed = true;
        }

        /**
         * Does a final flush with force(true), releases the three channels, then persists the
         * indexes and the active and complete flags. commit becomes the complete flag and, when
         * true, record.xml is written from the final indexes. Afterwards, unless offline, the
         * record's upload job, if any, is refilled. Only IOException is caught here.
         */
        private void closeStore(boolean commit) {
            try {
                FileChannelCache cache = FileChannelCache.getInstance();
                // Flushing before the release and before saving the meta ensures the indexes in
                // record.xml and in the row include every buffered byte.
                flushBuffers(true);
                cache.release(ecgChannel);
                cache.release(annChannel);
                cache.release(actChannel);
                storeState.complete = commit;
                if (commit) {
                    File metaFile = new File(recordDir, RECORD_META_FILE_NAME);
                    saveRecordMeta(storeState, metaFile);
                }
                boolean success = database.recordStoreStateDao.createUpdater(storeState).setIndexes().setActiveAndComplete().commit();
                if (!success) {
                    throw new EcgRuntimeException("Failed to update store state");
                }
                Logger.debug(getLogTag(), "closed: " + storeState);
                // Asks the record's upload job, if one exists, to refill; skipped when offline or
                // when upload is not required.
                if (storeState.uploadRequired && !ObrofenEcg.getInstance().isOfflineMode()) {
                    UploadJob job = ObrofenEcg.getInstance().getClient().getRecordManager(storeState.recordId);
                    if (job != null) {
                        job.refill();
                    }
                }
            } catch (IOException e) {
                Logger.errorWithThrowable(getLogTag(), "Error closing store handler", e);
            }
        }

        /**
         * Caller-thread ECG write using the large threshold, so the file is forced and the index
         * stored after every eighth 16384-byte spill. Data is copied until the input is drained. A
         * chunk that fits goes into the buffer; otherwise the free space is filled, the full
         * buffer written out and cleared, and the loop repeats.
         */
        @Override
        public void writeEcg(@NonNull ByteBuffer ecgData) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            try {
                int dataLength = ecgData.remaining();
                while (dataLength > 0) {
                    int vacant = ecgBuffer.remaining();
                    // The test is strictly greater: input that exactly fills the buffer stays
                    // there, and the full buffer is written out only when the next byte arrives or
                    // on flush.
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            // Temporarily narrowing the input's limit copies exactly the free
                            // space; restoring the original limit keeps the rest of the input
                            // readable.
                            int limit = ecgData.limit();
                            ecgData.limit(ecgData.position() + vacant);
                            ecgBuffer.put(ecgData);
                            ecgData.limit(limit);
                        }

                        // ecgBuffer is full
                        ecgBuffer.flip();
                        int remaining = ecgBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ECG data of length " + remaining);
                            // Writes land after the committed samples and after any bytes already
                            // written but not yet committed, so repeated spills append without
                            // gaps.
                            long offset = storeState.ecgIndex * 2L + ecgPendingBytes;

                            int written = ecgChannel.write(ecgBuffer, offset);
                            // Positional FileChannel writes may write fewer bytes than requested;
                            // a short write is treated as an error because the offsets would
                            // otherwise drift.
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            ecgPendingBytes += written;
                        }
                        // clear resets position and limit so the buffer can be filled again from
                        // the start.
                        ecgBuffer.clear();

                        // Example: starting empty, the eighth 16384-byte spill brings pending to
                        // 131072; after the force, ecgIndex grows by 65536 samples and the row is
                        // updated.
                        if (ecgPendingBytes >= ECG_SYNC_THRESHOLD_LARGE) {
                            Logger.debug(getLogTag(), "fsync with " + ecgPendingBytes + " uncommitted ECG bytes");
                            ecgChannel.force(false);
                            storeState.ecgIndex += ecgPendingBytes / 2;
                            ecgPendingBytes = 0;

                            if (!database.recordStoreStateDao.updateEcgIndex(storeState)) {
                                throw new EcgRuntimeException("Failed to update ECG index");
                            }
                        }
                    } else {
                        ecgBuffer.put(ecgData);
                    }

                    dataLength = ecgData.remaining();
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ECG data", e);
            }
        }

        /**
         * Runs writeEcgData on the executor, either waiting for it or just posting it. A posted
         * task reads the buffer later, so the caller must not reuse the buffer until the task has
         * run.
         */
        @Override
        public void writeEcgAsync(@NonNull ByteBuffer data, boolean waitDone) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            Runnable task = () -> writeEcgData(data);

            if (waitDone) {
                try {
                    executor.runAndWait(task);
                } catch (Exception e) {
                    Logger.errorWithThrowable(getLogTag(), "Failed to store ECG data", e);
                }
            } else {
                executor.post(task);
            }
        }

        /**
         * Executor form of writeEcg using ECG_SYNC_THRESHOLD; since each spill is 16384 bytes,
         * every spill is forced and its index stored.
         */
        private void writeEcgData(@NonNull ByteBuffer ecgData) {
            try {
                int dataLength = ecgData.remaining();
                while (dataLength > 0) {
                    int vacant = ecgBuffer.remaining();
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            int limit = ecgData.limit();
                            ecgData.limit(ecgData.position() + vacant);
                            ecgBuffer.put(ecgData);
                            ecgData.limit(limit);
                        }

                        // ecgBuffer is full
                        ecgBuffer.flip();
                        int remaining = ecgBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ECG data of length " + remaining);
                            long offset = storeState.ecgIndex * 2L + ecgPendingBytes;

                            int written = ecgChannel.write(ecgBuffer, offset);
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            ecgPendingBytes += written;
                        }
                        ecgBuffer.clear();

                        if (ecgPendingBytes >= ECG_SYNC_THRESHOLD) {
                            Logger.debug(getLogTag(), "fsync with " + ecgPendingBytes + " uncommitted ECG bytes");
                            ecgChannel.force(false);
                            storeState.ecgIndex += ecgPendingBytes / 2;
                            ecgPendingBytes = 0;

                            if (!database.recordStoreStateDao.updateEcgIndex(storeState)) {
                                throw new EcgRuntimeException("Failed to update ECG index");
                            }
                        }
                    } else {
                        ecgBuffer.put(ecgData);
                    }

                    dataLength = ecgData.remaining();
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ECG data", e);
            }
        }

        /**
         * Caller-thread annotation write at 16 bytes per annotation, forced and indexed after
         * every eighth 2048-byte spill. Only IOException is caught, unlike writeEcg, which catches
         * every Exception.
         */
        @Override
        public void writeAnn(@NonNull ByteBuffer annDatum) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            try {
                int dataLength = annDatum.remaining();
                while (dataLength > 0) {
                    int vacant = annBuffer.remaining();
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            int limit = annDatum.limit();
                            annDatum.limit(annDatum.position() + vacant);
                            annBuffer.put(annDatum);
                            annDatum.limit(limit);
                        }

                        // annBuffer is full
                        annBuffer.flip();
                        int remaining = annBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ANN data of length " + remaining);
                            long offset = storeState.annIndex * 16L + annPendingBytes;
                            int written = annChannel.write(annBuffer, offset);
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            annPendingBytes += written;
                        }
                        annBuffer.clear();

                        if (annPendingBytes >= ANN_SYNC_THRESHOLD_LARGE) {
                            Logger.debug(getLogTag(), "fsync with " + annPendingBytes + " uncommitted ANN bytes");
                            annChannel.force(false);
                            // 16384 pending bytes become 1024 annotations.
                            storeState.annIndex += annPendingBytes / 16;
                            annPendingBytes = 0;

                            if (!database.recordStoreStateDao.updateAnnIndex(storeState)) {
                                throw new EcgRuntimeException("Failed to update ANN index");
                            }
                        }
                    } else {
                        annBuffer.put(annDatum);
                    }

                    dataLength = annDatum.remaining();
                }
            } catch (IOException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ANN data", e);
            }
        }

        /**
         * Executor dispatch for annotations, as in writeEcgAsync.
         */
        @Override
        public void writeAnnAsync(@NonNull ByteBuffer data, boolean waitDone) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            Runnable task = () -> writeAnnData(data);

            if (waitDone) {
                try {
                    executor.runAndWait(task);
                } catch (Exception e) {
                    Logger.errorWithThrowable(getLogTag(), "Failed to store ANN data", e);
                }
            } else {
                executor.post(task);
            }
        }

        /**
         * Executor form of writeAnn. With a 256-byte threshold every 2048-byte spill is synced,
         * adding 128 annotations to annIndex.
         */
        private void writeAnnData(@NonNull ByteBuffer annDatum) {
            try {
                int dataLength = annDatum.remaining();
                while (dataLength > 0) {
                    int vacant = annBuffer.remaining();
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            int limit = annDatum.limit();
                            annDatum.limit(annDatum.position() + vacant);
                            annBuffer.put(annDatum);
                            annDatum.limit(limit);
                        }

                        // annBuffer is full
                        annBuffer.flip();
                        int remaining = annBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ANN data of length " + remaining);
                            long offset = storeState.annIndex * 16L + annPendingBytes;

                            int written = annChannel.write(annBuffer, offset);
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            annPendingBytes += written;
                        }
                        annBuffer.clear();

                        if (annPendingBytes >= ANN_SYNC_THRESHOLD) {
                            Logger.debug(getLogTag(), "fsync with " + annPendingBytes + " uncommitted ANN bytes");
                            annChannel.force(false);
                            storeState.annIndex += annPendingBytes / 16;
                            annPendingBytes = 0;

                            if (!database.recordStoreStateDao.updateAnnIndex(storeState)) {
                                throw new EcgRuntimeException("Failed to update ANN index");
                            }
                        }
                    } else {
                        annBuffer.put(annDatum);
                    }

                    dataLength = annDatum.remaining();
                }
            } catch (IOException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ANN data", e);
            }
        }

        /**
         * Caller-thread activity write at 24 bytes per entry. The first dataType seen is kept in
         * actDateType while it is still -1, and later differing values are ignored. Syncs after
         * every eighth 1920-byte spill.
         */
        @Override
        public void writeAct(@NonNull ByteBuffer actData, int dataType) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            try {
                if (storeState.actDateType == -1) {
                    storeState.actDateType = dataType;
                }
                int dataLength = actData.remaining();
                while (dataLength > 0) {
                    int vacant = actBuffer.remaining();
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            int limit = actData.limit();
                            actData.limit(actData.position() + vacant);
                            actBuffer.put(actData);
                            actData.limit(limit);
                        }

                        // actBuffer is full
                        actBuffer.flip();
                        int remaining = actBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ACT data of length " + remaining);
                            long offset = storeState.actIndex * 24L + actPendingBytes;
                            int written = actChannel.write(actBuffer, offset);
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            actPendingBytes += written;
                        }
                        actBuffer.clear();

                        if (actPendingBytes >= ACT_SYNC_THRESHOLD_LARGE) {
                            Logger.debug(getLogTag(), "fsync with " + actPendingBytes + " uncommitted ACT bytes");
                            actChannel.force(false);
                            storeState.actIndex += actPendingBytes / 24;
                            actPendingBytes = 0;

                            // The activity index update also persists the data type, so the stored
                            // type and count stay together.
                            boolean success = database.recordStoreStateDao.createUpdater(storeState)
                                    .setDataType().setActIndex().commit();
                            if (!success) {
                                throw new EcgRuntimeException("Failed to update ACT index");
                            }
                        }
                    } else {
                        actBuffer.put(actData);
                    }

                    dataLength = actData.remaining();
                }
            } catch (IOException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ACT data", e);
            }
        }

        /**
         * Executor dispatch for activity data, as in writeEcgAsync.
         */
        @Override
        public void writeActAsync(@NonNull ByteBuffer data, int dataType, boolean waitDone) {
            if (closed) {
                Logger.error(getLogTag(), "BUF: trying to write to a closed store handler");
                return;
            }
            Runnable task = () -> writeActData(dataType, data);
            if (waitDone) {
                try {
                    executor.runAndWait(task);
                } catch (Exception e) {
                    Logger.errorWithThrowable(getLogTag(), "Failed to store ACT data", e);
                }
            } else {
                executor.post(task);
            }
        }

        /**
         * Executor form of writeAct; each 1920-byte spill passes the 240-byte threshold and adds
         * 80 entries to actIndex.
         */
        private void writeActData(int dataType, @NonNull ByteBuffer actData) {
            try {
                if (storeState.actDateType == -1) {
                    storeState.actDateType = dataType;
                }
                int dataLength = actData.remaining();
                while (dataLength > 0) {
                    int vacant = actBuffer.remaining();
                    if (dataLength > vacant) {
                        if (vacant > 0) {
                            int limit = actData.limit();
                            actData.limit(actData.position() + vacant);
                            actBuffer.put(actData);
                            actData.limit(limit);
                        }

                        // actBuffer is full
                        actBuffer.flip();
                        int remaining = actBuffer.remaining();
                        if (remaining > 0) {
                            Logger.debug(getLogTag(), "writing out ACT data of length " + remaining);
                            long offset = storeState.actIndex * 24L + actPendingBytes;
                            int written = actChannel.write(actBuffer, offset);
                            if (written != remaining) {
                                throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                            }
                            actPendingBytes += written;
                        }
                        actBuffer.clear();

                        if (actPendingBytes >= ACT_SYNC_THRESHOLD) {
                            Logger.debug(getLogTag(), "fsync with " + actPendingBytes + " uncommitted ACT bytes");
                            actChannel.force(false);
                            storeState.actIndex += actPendingBytes / 24;
                            actPendingBytes = 0;

                            boolean success = database.recordStoreStateDao.createUpdater(storeState)
                                    .setDataType().setActIndex().commit();
                            if (!success) {
                                throw new EcgRuntimeException("Failed to update ACT index");
                            }
                        }
                    } else {
                        actBuffer.put(actData);
                    }

                    dataLength = actData.remaining();
                }
            } catch (IOException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to store ACT data", e);
            }
        }

        /**
         * Posts flushStore and returns before the data is written.
         */
        @Override
        public void flush() {
            executor.post(this::flushStore);
        }

        /**
         * Writes out partial buffers, folds pending bytes into the indexes and persists all three
         * indexes. It uses force(false), unlike closeStore.
         */
        private void flushStore() {
            try {
                flushBuffers(false);

                if (!database.recordStoreStateDao.updateIndexes(storeState)) {
                    throw new EcgRuntimeException("Failed to update record store state");
                }
                Logger.debug(getLogTag(), "store handler flushed: " + storeState);
            } catch (Exception e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to flush store handler", e);
            }
        }

        /**
         * Writes whatever each buffer holds, forces each file and moves all pending bytes into the
         * indexes. Per FileChannel.force, sync selects whether file metadata is forced too. This
         * method does not save the row; callers persist the indexes afterwards. If a write throws,
         * the later streams are left unflushed.
         */
        private void flushBuffers(boolean sync) throws IOException {
            int remaining;
            long offset;
            // flip switches the buffer from filling to draining: the limit becomes the fill
            // position and the position becomes 0.
            ecgBuffer.flip();
            remaining = ecgBuffer.remaining();
            if (remaining > 0) {
                Logger.debug(getLogTag(), "doFlush: writing out ECG data of length " + remaining);
                offset = storeState.ecgIndex * 2L + ecgPendingBytes;
                int written = ecgChannel.write(ecgBuffer, offset);
                if (written != remaining) {
                    throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                }
                ecgPendingBytes += written;
            }
            ecgBuffer.clear();
            ecgChannel.force(sync);
            // Pending bytes are whole records when callers write whole records, so the division is
            // exact; for example, 4096 bytes add 2048 samples.
            storeState.ecgIndex += ecgPendingBytes / 2;
            ecgPendingBytes = 0;

            annBuffer.flip();
            remaining = annBuffer.remaining();
            if (remaining > 0) {
                Logger.debug(getLogTag(), "doFlush: writing out ANN data of length " + remaining);
                offset = storeState.annIndex * 16L + annPendingBytes;
                int written = annChannel.write(annBuffer, offset);
                if (written != remaining) {
                    throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                }
                annPendingBytes += written;
            }
            annBuffer.clear();
            annChannel.force(sync);
            storeState.annIndex += annPendingBytes / 16;
            annPendingBytes = 0;

            actBuffer.flip();
            remaining = actBuffer.remaining();
            if (remaining > 0) {
                Logger.debug(getLogTag(), "doFlush: writing out ACT data of length " + remaining);
                offset = storeState.actIndex * 24L + actPendingBytes;
                int written = actChannel.write(actBuffer, offset);
                if (written != remaining) {
                    throw new EcgRuntimeException("Partial write error! data length: " + remaining + ", written: " + written);
                }
                actPendingBytes += written;
            }
            actBuffer.clear();
            actChannel.force(sync);
            storeState.actIndex += actPendingBytes / 24;
            actPendingBytes = 0;
        }

        /**
         * Runs setReadyToUpload on the executor and waits; ExecutionException and
         * InterruptedException are logged, not rethrown.
         */
        @Override
        public void markReadyToUpload() {
            try {
                executor.runAndWait(this::setReadyToUpload);
            } catch (ExecutionException | InterruptedException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to mark store state as ready-to-upload", e);
            }
        }

        /**
         * Sets both upload flags, so the row matches getPendingUploads while upload_completed is
         * 0.
         */
        private void setReadyToUpload() {
            storeState.uploadRequired = true;
            storeState.readyToUpload = true;
            boolean success = database.recordStoreStateDao.createUpdater(storeState)
                    .setUploadFlags().setReadyToUpload().commit();
            if (!success) {
                throw new EcgRuntimeException("Failed to update record store state");
            }
        }

        /**
         * Reads the row fresh from the database on the caller's thread, so the offsets reflect
         * only persisted indexes; buffered and pending bytes are not included.
         */
        @Override
        public ViewOffsets getHeader() {
            RecordStoreStateEntity state = database.recordStoreStateDao.load(storeState.id);
            ViewOffsets offsets = new ViewOffsets(state.ecgIndex, state.annIndex, state.actIndex);
            Logger.debug(getLogTag(), "Offsets loaded from db: " + offsets);
            return offsets;
        }

        /**
         * Runs resetOffsets on the executor and waits.
         */
        @Override
        public void reset() {
            try {
                executor.runAndWait(this::resetOffsets);
            } catch (ExecutionException | InterruptedException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to reset store handler", e);
            }
        }

        /**
         * Zeros the three indexes in memory and in the row. Buffers, pending counts and file
         * contents are left as they are, so later writes start at offset 0 plus any pending bytes
         * and overwrite the files in place.
         */
        private void resetOffsets() {
            storeState.actIndex = 0;
            storeState.annIndex = 0;
            storeState.ecgIndex = 0;
            if (!database.recordStoreStateDao.updateIndexes(storeState)) {
                throw new EcgRuntimeException("Failed to update record store state");
            }
        }

        /**
         * Opens the ECG file through FileChannelCache, separately from ecgChannel; an IOException
         * is rethrown unchecked.
         */
        @Override
        public FileChannel getSecondaryChannel() {
            try {
                return FileChannelCache.getInstance().openChannel(new File(recordDir, ECG_FILE_NAME));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same as getSecondaryChannel, for the annotation file.
         */
        @Override
        public FileChannel getTertiaryChannel2() {
            try {
                return FileChannelCache.getInstance().openChannel(new File(recordDir, ANN_FILE_NAME));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same as getSecondaryChannel, for the activity file.
         */
        @Override
        public FileChannel getTertiaryChannel() {
            try {
                return FileChannelCache.getInstance().openChannel(new File(recordDir, ACT_FILE_NAME));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Clears the active flag on the executor and waits; failures are logged.
         */
        @Override
        public void deactivate() {
            try {
                executor.runAndWait(this::clearActiveFlag);
            } catch (ExecutionException | InterruptedException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to mark store state as inactive", e);
            }
        }

        /**
         * Clears the complete and upload-completed flags on the executor and waits.
         */
        @Override
        public void markIncomplete() {
            try {
                executor.runAndWait(this::clearCompleteFlag);
            } catch (ExecutionException | InterruptedException e) {
                Logger.errorWithThrowable(getLogTag(), "Failed to mark store state as incomplete", e);
            }
        }

        private void clearActiveFlag() {
            RecordStoreStateEntity state = storeState;
            state.active = false;
            boolean success = database.recordStoreStateDao.createUpdater(state).setActive().commit();
            if (!success) {
                throw new EcgRuntimeException("Failed to update record store state");
            }
        }

        /**
         * Resetting upload-completed along with complete returns the record to the pending-upload
         * set once it is marked ready again.
         */
        private void clearCompleteFlag() {
            RecordStoreStateEntity state = storeState;
            state.complete = false;
            state.uploadCompleted = false;
            boolean success = database.recordStoreStateDao.createUpdater(state)
                    .setComplete().setUploadCompleted().commit();
            if (!success) {
                throw new EcgRuntimeException("Failed to update record store state");
            }
        }
    }

    /**
     * Static tag used by the inner writer's log calls.
     */
    public static String getLogTag() {
        return TAG;
    }

}
