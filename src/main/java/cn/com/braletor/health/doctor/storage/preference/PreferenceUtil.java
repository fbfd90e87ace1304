/*
 * Keeps app settings in two preference stores: a global one under the default preferences name,
 * and one per user whose name ends in "_" plus the user id. Every getter first calls
 * ensurePrefsLoaded. That method opens the global store once, finds the current user id from
 * globalCache or from LATEST_USER_ID, and switches userPrefs whenever that id changes. Writes go
 * through an Editor from edit(), which holds one editor on each store; changes are saved only by
 * commit2 or apply2, apart from a few setters that apply at once. Tokens, server and web config,
 * client type, latest user id and the offline flag are also cached in globalCache, and their
 * setters update that cache before the store.
 */
package cn.com.braletor.health.doctor.storage.preference;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.dongruan.ecg.DrxkEcgConfig;
import cn.com.braletor.health.doctor.network.httpservice.response.PhsServerConfig;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiArchivesDownloadInfo;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.bean.AppPreferences;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.ContecEcgConfig;
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.EcgConfig;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.web.WebConfig;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 偏好设置读写工具，分为全局设置和当前用户设置
 */
public class PreferenceUtil {

    /**
     * Settings schema version. getUpgradeTask compares the stored VERSION with it: a stored value
     * below it gets an upgrade task, and a stored 0 (key absent) also runs migrateOldPrefs.
     */
    private static final int DEFAULT_VERSION = 1;

    /**
     * In-memory copies that the cache-first getters check before touching any store. A value
     * cached here wins over the stored one until a setter replaces it.
     */
    private static GlobalCache globalCache = GlobalCache.getInstance();

    /**
     * Global store, opened lazily by the first ensurePrefsLoaded call and kept for the life of the
     * process.
     */
    private static MySharedPreferences globalPrefs;
    /**
     * Id of the user that userPrefs currently belongs to. A value of 0 means no user, and in that
     * case userPrefs is the very same object as globalPrefs.
     */
    private static long currentUserId;
    /**
     * Store for the current user. Every user-level getter reads it, and edit() builds the user
     * editor from it, so it must be refreshed by ensurePrefsLoaded before use.
     */
    private static MySharedPreferences userPrefs;

    /**
     * Key names with the stored type in trailing comments. Each key lives in the global or the
     * user store, depending on which editor its setter uses; reading it from the other store only
     * gives the default. DEFAULT_SIGNATURE holds one map for all users, keyed by user id.
     */
    public interface Key {
        String VERSION = "version";            // int
        String ACCOUNT_NAME = "account_name";       // String
        String SERVER_CONFIG = "server_config";      // ServerConfig
        String WEB_CONFIG = "web_config";         // WebConfig
        String DEVICE_ID = "device_id";          // String
        String CLIENT = "client";             // byte
        String LATEST_USER_ID = "latest_user_id";     // long
        String RESOURCES_VERSION_CODE = "resources_version_code";// int
        String LATEST_RESOURCES_UPDATE_TIME = "latest_resources_update_time";// long(date2ts)
        String KEY_BOARD_HEIGHT = "key_board_height";   // int
        String SYNC_PHIS_SIGN_RECORDS_USER_IDS = "sync_phis_sign_records_user_ids";  // Set<Long>
        String WEB_RES_VERSION = "web_res_version";    // int
        String DEFAULT_SIGNATURE = "default_signature";  // long=>String
        String IS_USER_CLICK_PUSH_MSG = "is_user_click_push_msg";// boolean
        String LOGIN_TIME = "login_time";         // long
        String PH_HEALTH_RECORDS_IMPORTED_USER_IDS = "ph_health_records_imported_user_ids";
        String PH_HEALTH_RECORDS_IMPORTED_USER_IDS2 = "ph_health_records_imported_user_ids2";// Set<Long>
        String HTTP_TOKEN = "http_token";         // String
        String SOCKET_TOKEN = "socket_token";       // String
        String AUTH_TOKEN = "auth_token";         // String
        String ECG_MEASURE_CONFIG = "ecg_measure_config"; // EcgConfig
        String ENABLE_SOUND_EFFECT = "enable_sound_effect";// boolean
        String DEVICES_ADD = "devices_add";     // Map<String, String>
        String APP_PREFERENCES = "app_preferences";    // AppPreferences
        String IS_SHOW_PUSH_ACCOUNT_WIN = "is_show_push_account_win"; // boolean
        String HAS_SHOWN_DIALOG_IMPORT_PH_HEALTH_RECORDS_IN_MAIN_PAGE = "has_shown_dialog_import_ph_health_records_in_main_page"; // boolean
        String BSCAN_REPORT_MSG = "bscan_report_msg";
        String ECG_REPORT_TITLE = "ecg_report_title";
        String POWER_FREQUENCY = "power_frequency"; //工频滤波
        String HIGH_FREQUENCY = "high_frequency";  //高频滤波
        /**
         * The stored key is this literal string, trailing space included. Editing it would leave
         * values saved under the old key unreadable.
         */
        String LOW_PASS = "low_pass "; //低通滤波
        String SENSITIVE = "sensitive"; //抑制度
        String CHECK_SPEED = "check_speed"; //走纸速度
        String REMOTE_SIGNATURE = "remote_signature"; //远程会诊签名
        String UPROBE_REPORT_TITLE = "uprobe_report_title";
        String UPROBE_REPORT_DOCTOR = "uprobe_report_doctor";
        String INFORMED_TITLE = "informed_title";//知情同意书标题
        String PHS_SERVER_CONFIG = "phs_server_config";//PHS 服务配置
        String LAST_PICKED_TEAM_INFO = "last_picked_team_info";//最近一次选择的团队信息
        String OFFLINE_MODE = "offline_mode";//离线模式
        String WIFI_AUTO_DOWNLOAD_ARCHIVES = "wifi_auto_download_archives";//wifi状态下自动下载归档
        String ARCHIVES_DOWNLOAD_INFO = "";//归档下载信息
        String LAST_TIME_SHOW_DOWN_RECORD_WINDOW = "last_time_show_down_record_window";//上一次显示下载档案弹窗的时间
        String URINE_REPORT_TITLE = "urine_report_title";//尿检报告单
        String BSCAN_WIFI = "bscan_wifi";//bscan wifi数据
        String MIUI_WIFI_IGNORE = "miui_wifi_ignore";//小米wifi忽略提示
        String CONTEC_ECG_CONFIG = "contenc_ecg_config";//康泰心电配置
        String CONTRACTED_RESIDENT_UPDATE = "contracted_resident_update"; //签约居民是否更新
        String IMPORT_HISTORICAL_DATA_AUTOMATICALLY = "import_historical_data_automatically";//自动导入家医历史数据
        String AUTOMATICALLY_IMPORT_TEMPLATE_DATA = "automatically_import_template_data";//自动导入模板档案
        String SIGNATURE_REMINDER_TIME = "signature_reminder_time";//签名提醒时间戳
        String TEMPLATE2 = "template2";//新版档案模板标志
        String DRXK_ECG_CONFIG = "drxk_ecg_config";//东软心电设备配置
        String IS_DEFAULT_PWD = "is_default_pwd";//用户是否使用默认密码
    }

    /**
     * Package-level entry point that opens the stores and picks up a user switch.
     * Editor.setDefaultSignature calls it before reading the shared signature map.
     */
    static void ensureInitialized() {
        ensurePrefsLoaded();
    }

    /**
     * Idempotent, and cheap once the stores are open: it reopens a store only when the resolved
     * user id differs from currentUserId.
     */
    private static void ensurePrefsLoaded() {
        if (globalPrefs == null) {
            globalPrefs = openUserPrefs(null);
        }
        // The cache holds 0 when no id is known yet, so the stored LATEST_USER_ID is read and
        // written back into the cache. Later calls then skip the store read.
        long userId = globalCache.getSyncTime();
        if (userId == 0) {
            userId = globalPrefs.getLong(Key.LATEST_USER_ID, 0);
            globalCache.setSyncTime(userId);
        }
        // With no user, user-level reads and writes go to the global store itself. Anything set
        // before login therefore ends up in the global store.
        if (userId == 0) {
            userPrefs = globalPrefs;
        } else if (userPrefs == null || currentUserId != userId) {
            userPrefs = openUserPrefs(userId);
            // 用户设置为空时，先把全局设置复制过去
            if (userPrefs.isEmpty()) {
                // The copy uses a synchronous commit, so the very next read already sees the
                // copied global values. Without it, a new user's first session would fall back to
                // defaults instead of the settings chosen before login.
                userPrefs.edit().putAll(globalPrefs).commit();
            }
        }
        // Recorded after the switch so the next call compares against the store actually open.
        currentUserId = userId;
    }

    /**
     * A null id gives the global store name. A number gives that user's name through
     * getPrefsNameForUser.
     */
    private static MySharedPreferences openUserPrefs(@Nullable Long userId) {
        String name = getPrefsNameForUser(PiPiApplicationProxy.getInstance().getApplication(), userId);
        return openPrefs(name);
    }

    /**
     * Each call builds a new MySharedPreferences around the application context. Callers keep the
     * result, as globalPrefs and userPrefs do, rather than calling this repeatedly.
     */
    private static MySharedPreferences openPrefs(@Nullable String name) {
        Application app = PiPiApplicationProxy.getInstance().getApplication();
        return new cn.com.braletor.health.doctor.storage.preference.MySharedPreferences(app, "YOUR_PREFERENCES_KEY", name);
    }

    /**
     * Preferences存储名
     *
     * @param context  上下文
     * @param nullable 用户 id，为 null 时返回全局设置的存储名
     * @return Preferences存储名
     */
    public static String getPrefsNameForUser(Context context, @Nullable Long nullable) {
        // Appends "_" and the id only when an id is given. For a default name D and id 42 this
        // yields "D_42"; for null it yields D unchanged. migrateOldPrefs matches exactly these two
        // shapes.
        return getDefaultPrefsName(context) + (nullable == null ? "" : ("_" + nullable.toString()));
    }

    /**
     * 默认的Preferences存储名
     *
     * @param context 上下文
     * @return Preferences存储名
     */
    public static String getDefaultPrefsName(Context context) {
        // From Android N onward the framework exposes the default store name directly. Below N the
        // same name is built as the package name plus "_preferences", which is how the framework
        // names its default store.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? PreferenceManager.getDefaultSharedPreferencesName(context) :
                context.getPackageName() + "_preferences";
    }

    /**
     * Cache-first read from the global store. A stored null is cached as null, so each later call
     * reads the store again until setHttpToken provides a value.
     */
    public static String getHttpToken() {
        String token = globalCache.getAccessToken();
        if (token == null) {
            ensurePrefsLoaded();
            token = globalPrefs.getString(Key.HTTP_TOKEN, null);
            globalCache.setAccessTokenSecure(token);
        }
        return token;
    }

    /**
     * Due when more than 7 × 24 × 3600 × 1000 = 604,800,000 ms have passed since
     * setSignatureReminderTime. With nothing stored, lastTime is 0, so a user who never saw the
     * reminder is always due.
     */
    public static boolean isSignatureReminderDue() {
        ensurePrefsLoaded();
        long lastTime = userPrefs.getLong(Key.SIGNATURE_REMINDER_TIME, 0);
        long now = System.currentTimeMillis();
        return now - lastTime > 1000L * 3600 * 24 * 7;
    }

    public static Byte getClientType() {
        Byte client = globalCache.getStatus();
        if (client == null) {
            ensurePrefsLoaded();
            // contains separates an absent key (null result) from a stored 0. The stored int is
            // narrowed back to the byte that setClientType widened.
            client = globalPrefs.contains(Key.CLIENT) ? (byte) globalPrefs.getInt(Key.CLIENT, 0) : null;
            // A null result is cached too. Since null also means not cached, the store is read
            // again on every call until a client type is set.
            globalCache.setStatus(client);
        }
        return client;
    }

    public static int getKeyBoardHeight() {
        ensurePrefsLoaded();
        // Read from the global store; setKeyBoardHeight and setKeyBoardHeightLegacy both write
        // this key.
        return globalPrefs.getInt(Key.KEY_BOARD_HEIGHT, 0);
    }

    public static String getRemoteSignature() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.REMOTE_SIGNATURE, null);
    }

    public static Boolean isAutomaticallyImportTemplateData() {
        ensurePrefsLoaded();
        // Defaults to true when this user has never chosen.
        return userPrefs.getBoolean(Key.AUTOMATICALLY_IMPORT_TEMPLATE_DATA, true);
    }

    public static boolean isEnableSoundEffect() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.ENABLE_SOUND_EFFECT, true);
    }

    public static int getLowPass() {
        ensurePrefsLoaded();
        return userPrefs.getInt(Key.LOW_PASS, 0);
    }

    public static TeamInfo getLastPickedTeamInfo() {
        ensurePrefsLoaded();
        // Returns whatever readJsonObject yields, with no default object substituted, unlike
        // getAppPreferences.
        return userPrefs.readJsonObject(Key.LAST_PICKED_TEAM_INFO, TeamInfo.class);
    }

    public static int getVersion() {
        ensurePrefsLoaded();
        return globalPrefs.getInt(Key.VERSION, 0);
    }

    public static Map<String, String> getDevicesAdd() {
        ensurePrefsLoaded();
        // The anonymous TypeReference subclass keeps the generic map type, so Jackson can rebuild
        // a HashMap<String, String> instead of an untyped map.
        return userPrefs.readJson(Key.DEVICES_ADD, new TypeReference<HashMap<String, String>>() {
        });
    }

    public static PhsServerConfig getPhsServerConfig() {
        ensurePrefsLoaded();
        return userPrefs.readJsonObject(Key.PHS_SERVER_CONFIG, PhsServerConfig.class);
    }

    public static boolean isTemplate2() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.TEMPLATE2, false);
    }

    public static boolean isMiuiWifiIgnore() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.MIUI_WIFI_IGNORE, false);
    }

    public static int getCheckSpeed() {
        ensurePrefsLoaded();
        // The filter and speed getters each fall back to their own default number when the user
        // store lacks the key. A value saved before login reaches a new user through the copy in
        // ensurePrefsLoaded.
        return userPrefs.getInt(Key.CHECK_SPEED, 3);
    }

    public static int getHighFrequency() {
        ensurePrefsLoaded();
        return userPrefs.getInt(Key.HIGH_FREQUENCY, 3);
    }

    public static String getBscanReportMsg() {
        ensurePrefsLoaded();
        // Empty string rather than null when unset, so callers can use the result directly as
        // text.
        return userPrefs.getString(Key.BSCAN_REPORT_MSG, "");
    }

    public static int getPowerFrequency() {
        ensurePrefsLoaded();
        return userPrefs.getInt(Key.POWER_FREQUENCY, 1);
    }

    public static String getEcgReportTitle() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.ECG_REPORT_TITLE, "");
    }

    public static boolean isDefaultPwd() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.IS_DEFAULT_PWD, false);
    }

    public static Boolean isImportHistoricalDataAutomatically() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.IMPORT_HISTORICAL_DATA_AUTOMATICALLY, true);
    }

    public static Map<Long, String> getDefaultSignatures() {
        ensurePrefsLoaded();
        // Returns the raw shared map for all users, which can be null. setDefaultSignature reads
        // it through here before adding an entry.
        return globalPrefs.readJson(Key.DEFAULT_SIGNATURE,
                new TypeReference<HashMap<Long, String>>() {
                });
    }

    public static int getResourcesVersionCode() {
        ensurePrefsLoaded();
        return globalPrefs.getInt(Key.RESOURCES_VERSION_CODE, 0);
    }

    /**
     * First tries the cache, then the global store. Whatever the store yields is cached, even
     * null.
     */
    public static ServerConfig getServerConfig() {
        ServerConfig json = globalCache.getServerConfig();
        if (json == null) {
            ensurePrefsLoaded();
            json = globalPrefs.readJsonObject(Key.SERVER_CONFIG, ServerConfig.class);
            globalCache.setServerConfig(json);
        }
        // When neither source has a config, a default is created, cached and saved with commit2.
        // From then on both the cache and the store return the same object.
        if (json == null) {
            json = new ServerConfig();
            globalCache.setServerConfig(json);
            PreferenceUtil.edit().setServerConfig(json).commit2();
        }
        return json;
    }

    public static String getAccountName() {
        ensurePrefsLoaded();
        return globalPrefs.getString(Key.ACCOUNT_NAME, null);
    }

    public static boolean isOfflineMode() {
        ensurePrefsLoaded();
        // Once cached, the flag stays until setOfflineMode updates it. Later changes to the user
        // store alone are not seen here.
        Boolean flag = globalCache.getFlag();
        if (flag == null) {
            ensurePrefsLoaded();
            flag = userPrefs.getBoolean(Key.OFFLINE_MODE, false);
            globalCache.setFlag(flag);
        }
        return flag;
    }

    public static String getBscanWifi() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.BSCAN_WIFI, null);
    }

    public static boolean isWifiAutoDownloadArchives() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.WIFI_AUTO_DOWNLOAD_ARCHIVES, true);
    }

    public static AppPreferences getAppPreferences() {
        ensurePrefsLoaded();
        // A missing value is replaced by a new AppPreferences, which is saved at once. Later calls
        // then read back the same settings.
        AppPreferences appPreferences = userPrefs.readJsonObject(Key.APP_PREFERENCES, AppPreferences.class);
        if (appPreferences == null) {
            appPreferences = new AppPreferences();
            PreferenceUtil.edit().setAppPreferences(appPreferences).commit2();
        }
        return appPreferences;
    }

    public static DrxkEcgConfig getDrxkEcgConfig() {
        ensurePrefsLoaded();
        DrxkEcgConfig json = userPrefs.readJson(Key.DRXK_ECG_CONFIG,
                new TypeReference<DrxkEcgConfig>() {
                });
        // Falls back to a fresh default object without saving it. Each call with nothing stored
        // therefore returns a new instance.
        return json == null ? new DrxkEcgConfig() : json;
    }

    public static ContecEcgConfig getContecEcgConfig() {
        ensurePrefsLoaded();
        ContecEcgConfig json = userPrefs.readJson(Key.CONTEC_ECG_CONFIG,
                new TypeReference<ContecEcgConfig>() {
                });
        return json == null ? new ContecEcgConfig() : json;
    }

    /**
     * Same cache-then-store lookup that ensurePrefsLoaded uses. When the cache already holds a
     * non-zero id, no store is touched.
     */
    public static long getLatestUserId() {
        long userId = globalCache.getSyncTime();
        if (userId == 0) {
            ensurePrefsLoaded();
            userId = globalPrefs.getLong(Key.LATEST_USER_ID, 0);
            globalCache.setSyncTime(userId);
        }
        return userId;
    }

    /**
     * Changes only the cache, not LATEST_USER_ID. The next getter or edit() switches userPrefs to
     * this id through ensurePrefsLoaded, but after a restart the stored id is used again.
     */
    public static void setCachedLatestUserId(long userId) {
        globalCache.setSyncTime(userId);
    }

    public static boolean isContractedResidentUpdate() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.CONTRACTED_RESIDENT_UPDATE, false);
    }

    public static String getInformedTitle() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.INFORMED_TITLE, "健康体检知情同意书");
    }

    public static boolean isShowPushAccountWin() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.IS_SHOW_PUSH_ACCOUNT_WIN, false);
    }

    public static int getSensitive() {
        ensurePrefsLoaded();
        return userPrefs.getInt(Key.SENSITIVE, 1);
    }

    public static int getWebResVersion() {
        ensurePrefsLoaded();
        return globalPrefs.getInt(Key.WEB_RES_VERSION, 0);
    }

    public static String getDefaultSignature() {
        ensurePrefsLoaded();
        // The signature map is shared by all users in the global store. The entry for the latest
        // user id is picked out of it.
        Map<Long, String> map = globalPrefs.readJson(Key.DEFAULT_SIGNATURE,
                new TypeReference<HashMap<Long, String>>() {
                });
        String signature = map == null ? null : map.get(getLatestUserId());
        // A missing map or entry both give "". For example, with the map {7: "a"}, user 7 gets "a"
        // and user 8 gets "".
        return signature == null ? "" : signature;
    }

    public static String getDeviceId() {
        ensurePrefsLoaded();
        String deviceId = globalPrefs.getString(Key.DEVICE_ID, null);
        // An empty or invalid stored id is replaced by a newly generated one and committed right
        // away. Later calls then return that same id.
        if (TextUtils.isEmpty(deviceId) || PhoneUtil.isInvalidDeviceId(deviceId)) {
            Application app = PiPiApplicationProxy.getInstance().getApplication();
            deviceId = PhoneUtil.generateDeviceId(app);
            PreferenceUtil.edit().setDeviceId(deviceId).commit2();
        }
        return deviceId;
    }

    public static boolean isLoggedInToday() {
        ensurePrefsLoaded();
        long time = getLoginTime();
        // -1 is the sentinel written by clearLoginTime and also the default of getLoginTime, so
        // "never logged in" is not today.
        if (time == -1) return false;
        TimeDate date = TimeDate.fromMillis(time);
        // Compares calendar days through TimeDate, not a 24-hour window.
        return TimeDate.now().isSameDay(date);
    }

    public static EcgConfig getEcgMeasureConfig() {
        ensurePrefsLoaded();
        // Kept in the global store, unlike the other device configs. When absent, a default is
        // saved so later reads return it.
        EcgConfig json = globalPrefs.readJsonObject(Key.ECG_MEASURE_CONFIG, EcgConfig.class);
        if (json == null) {
            json = new EcgConfig();
            PreferenceUtil.edit().setEcgMeasureConfig(json).commit2();
        }
        return json;
    }

    public static boolean hasShownImportDialog() {
        ensurePrefsLoaded();
        return userPrefs.getBoolean(Key.HAS_SHOWN_DIALOG_IMPORT_PH_HEALTH_RECORDS_IN_MAIN_PAGE, false);
    }

    public static long getLastTimeShowDownRecordWindow() {
        ensurePrefsLoaded();
        // -1 when the window has never been shown for this user.
        return userPrefs.getLong(Key.LAST_TIME_SHOW_DOWN_RECORD_WINDOW, -1);
    }

    public static ApiArchivesDownloadInfo getArchivesDownloadInfo() {
        ensurePrefsLoaded();
        return userPrefs.readJsonObject(Key.ARCHIVES_DOWNLOAD_INFO, ApiArchivesDownloadInfo.class);
    }

    public static String getUprobeReportDoctor() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.UPROBE_REPORT_DOCTOR, null);
    }

    public static String getSocketToken() {
        // Cache-first read of SOCKET_TOKEN from the global store. A null result is cached as null
        // and read again on the next call.
        String token = globalCache.getRefreshToken();
        if (token == null) {
            ensurePrefsLoaded();
            token = globalPrefs.getString(Key.SOCKET_TOKEN, null);
            globalCache.setRefreshToken(token);
        }
        return token;
    }

    public static String getUprobeReportTitle() {
        ensurePrefsLoaded();
        return userPrefs.getString(Key.UPROBE_REPORT_TITLE, "超声检查报告");
    }

    public static String getUrineReportTitle() {
        ensurePrefsLoaded();
        // Kept in the global store, while the other report titles are per user.
        return globalPrefs.getString(Key.URINE_REPORT_TITLE, "尿检报告单");
    }

    @NonNull
    public static Set<Long> getImportedUserIds() {
        ensurePrefsLoaded();
        // Stored as JSON in the global store. When absent, a new empty HashSet is committed right
        // away, so the method never returns null.
        Set<Long> importedUserIds = globalPrefs.readJson(Key.PH_HEALTH_RECORDS_IMPORTED_USER_IDS2, new TypeReference<Set<Long>>() {
        });
        if (importedUserIds == null) {
            importedUserIds = new HashSet<>();
            PreferenceUtil.edit().setImportedUserIds(importedUserIds).commit2();
        }
        // On the fallback path the returned set is the very instance passed to the editor. Changes
        // to it are stored only after they are passed to setImportedUserIds and committed.
        return importedUserIds;
    }

    public static String getAuthToken() {
        String secret = globalCache.getUserSecret();
        if (secret == null) {
            ensurePrefsLoaded();
            // Reads AUTH_TOKEN from the global store only when the cache yields null.
            secret = globalPrefs.getString(Key.AUTH_TOKEN, null);
            globalCache.setAccessToken(secret);
        }
        return secret;
    }

    @NonNull
    public static Set<Long> getSyncPhisSignRecordUserIds() {
        ensurePrefsLoaded();
        // Same pattern as getImportedUserIds: when the JSON set is absent, an empty set is
        // committed and returned, so the result is never null.
        Set<Long> userIds = globalPrefs.readJson(Key.SYNC_PHIS_SIGN_RECORDS_USER_IDS, new TypeReference<Set<Long>>() {
        });
        if (userIds == null) {
            userIds = new HashSet<>();
            PreferenceUtil.edit().setSyncPhisSignRecordUserIds(userIds).commit2();
        }
        return userIds;
    }

    public static Date getLatestResourcesUpdateTime() {
        ensurePrefsLoaded();
        long time = globalPrefs.getLong(Key.LATEST_RESOURCES_UPDATE_TIME, 0);
        // Stored as epoch milliseconds. A value of 0 or less, including an absent key, is returned
        // as null.
        return time > 0 ? new Date(time) : null;
    }

    public static long getLoginTime() {
        ensurePrefsLoaded();
        // -1 when unset or after clearLoginTime; isLoggedInToday depends on this sentinel.
        return userPrefs.getLong(Key.LOGIN_TIME, -1);
    }

    /**
     * @return 设置已是最新版本时为null，无需升级
     */
    @Nullable
    public static Runnable getUpgradeTask(Context context) {
        // The version is read now and captured for the task, so the task acts on the version seen
        // when it was built. For example, a stored 0 gives a task that migrates and then writes 1;
        // a stored 1 gives null.
        final int version = getVersion();
        if (version >= DEFAULT_VERSION) {
            return null;
        }
        return () -> {
            if (version == 0) { // version 不存在
                migrateOldPrefs(context);
            }
            // Committing the new version means getUpgradeTask returns null from then on, so the
            // task runs its work only once.
            PreferenceUtil.edit().setVersion(DEFAULT_VERSION).commit2();
        };
    }

    public static void migrateOldPrefs(Context context) {
        // Matches both the global store file and the per-user files. For a default name D, "D.xml"
        // and "D_42.xml" match, while "D_x.xml" and "other.xml" do not.
        final String RO = "^" + getDefaultPrefsName(context) + "(_\\d+)?\\.xml$";
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            // The parent of the cache dir is the app's data dir. The hard-coded path below is used
            // only when that cannot be found.
            cacheDir = cacheDir.getParentFile();
        }
        if (cacheDir == null) {
            cacheDir = new File("/data/data/" + context.getPackageName());
        }
        // Subfolder where the platform keeps preference XML files. A missing folder or an empty
        // listing ends the migration early.
        File sharedPrefsDir = new File(cacheDir, "shared_prefs");
        if (!sharedPrefsDir.exists() || !sharedPrefsDir.isDirectory()) {
            return;
        }
        File[] prefsFiles = sharedPrefsDir.listFiles();
        if (prefsFiles == null || prefsFiles.length <= 0) {
            return;
        }
        for (File prefsFile : prefsFiles) {
            final String name = prefsFile.getName();
            if (name.matches(RO)) {
                // Cuts off the ".xml" suffix to get the store name. Each matching store is then
                // opened and handed to reset.
                String prefsName = name.substring(0, name.lastIndexOf(".xml"));
                MySharedPreferences oldUserPrefs = openPrefs(prefsName);
                oldUserPrefs.reset(context);
            }
        }
    }

    public static WebConfig getWebConfig() {
        WebConfig json = globalCache.getWebConfig();
        if (json == null) {
            ensurePrefsLoaded();
            json = globalPrefs.readJsonObject(Key.WEB_CONFIG, WebConfig.class);
            globalCache.setWebConfig(json);
        }
        if (json == null) {
            WebConfig config = new WebConfig();
            // The default web config points its base URL at the local web directory as a file URI.
            config.setBaseUrl(Uri.fromFile(new File(FileManager.getWebDir())).toString());
            json = config;
            globalCache.setWebConfig(json);
            // The default is cached and committed, so only the first call takes this path.
            PreferenceUtil.edit().setWebConfig(json).commit2();
        }
        return json;
    }

    public static Editor edit() {
        ensurePrefsLoaded();
        // Loads the stores first, so the user editor targets the current user. With no user, both
        // editors come from the same global store.
        return new Editor(globalPrefs.edit(), userPrefs.edit());
    }

    /**
     * Most setters only queue a change and return this for chaining. Nothing reaches disk until
     * commit2 or apply2. Setters that touch globalCache update the cache immediately, even if the
     * edit is never committed.
     */
    public static class Editor {
        private MySharedPreferences.Editor commonEditor;  // 全局设置
        private MySharedPreferences.Editor userEditor;  // 当前用户设置

        private Editor(MySharedPreferences.Editor commonEditor, MySharedPreferences.Editor userEditor) {
            this.commonEditor = commonEditor;
            this.userEditor = userEditor;
        }

        public Editor setAppPreferences(AppPreferences appPreferences) {
            this.userEditor.putObject(Key.APP_PREFERENCES, appPreferences);
            return this;
        }

        /**
         * Applies at once and returns nothing, so it can only end a chain.
         */
        public void setInformedTitle(String title) {
            this.userEditor.putString(Key.INFORMED_TITLE, title).apply();
        }

        public Editor setLastTimeShowDownRecordWindow(long lastTimeShowDownRecordWindow) {
            this.userEditor.putLong(Key.LAST_TIME_SHOW_DOWN_RECORD_WINDOW, lastTimeShowDownRecordWindow);
            return this;
        }

        public Editor setImportedUserIds(Set<Long> importedUserIds) {
            this.commonEditor.putObject(Key.PH_HEALTH_RECORDS_IMPORTED_USER_IDS2, importedUserIds);
            return this;
        }

        public Editor setAuthToken(String authToken) {
            // The cache is updated before the write is queued, so readers see the new token even
            // before a commit.
            globalCache.setAccessToken(authToken);
            this.commonEditor.putString(Key.AUTH_TOKEN, authToken);
            return this;
        }

        public Editor setServerConfig(ServerConfig serverConfig) {
            globalCache.setServerConfig(serverConfig);
            this.commonEditor.putObject(Key.SERVER_CONFIG, serverConfig);
            return this;
        }

        public Editor setLatestUserId(long latestUserId) {
            globalCache.setSyncTime(latestUserId);
            // An id of 0 removes the key, so after a commit getLatestUserId falls back to 0 and
            // user settings go back to the global store.
            if (latestUserId == 0) {
                this.commonEditor.remove(Key.LATEST_USER_ID);
            } else {
                this.commonEditor.putLong(Key.LATEST_USER_ID, latestUserId);
            }
            return this;
        }

        public Editor setWebResVersion(int webResVersion) {
            this.commonEditor.putInt(Key.WEB_RES_VERSION, webResVersion);
            return this;
        }

        public Editor setLoginTime() {
            // Stores the current time. isLoggedInToday later compares its day with today.
            this.userEditor.putLong(Key.LOGIN_TIME, System.currentTimeMillis());
            return this;
        }

        public Editor clearLoginTime() {
            // -1 is the "not logged in" sentinel that isLoggedInToday and getLoginTime expect.
            this.userEditor.putLong(Key.LOGIN_TIME, -1);
            return this;
        }

        public Editor setDefaultSignature(String defaultSignature) {
            // Read-modify-write of the shared map. For example, {7: "a"} with latest user 8 and
            // "b" becomes {7: "a", 8: "b"}. Entries of other users are kept.
            PreferenceUtil.ensureInitialized();
            Map<Long, String> map = getDefaultSignatures();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(PreferenceUtil.getLatestUserId(), defaultSignature);
            this.commonEditor.putObject(Key.DEFAULT_SIGNATURE, map);
            return this;
        }

        public Editor setWebConfig(WebConfig json) {
            globalCache.setWebConfig(json);
            this.commonEditor.putObject(Key.WEB_CONFIG, json);
            return this;
        }

        public void setContractedResidentUpdate() {
            // Only ever sets the flag to true, and it is applied at once.
            this.userEditor.putBoolean(Key.CONTRACTED_RESIDENT_UPDATE, true).apply();
        }

        public Editor setDevicesAdd(Map<String, String> devicesAdd) {
            this.userEditor.putObject(Key.DEVICES_ADD, devicesAdd);
            return this;
        }

        public void setUrineReportTitle(String title) {
            // Writes to the global store, matching getUrineReportTitle, and applies at once.
            this.commonEditor.putString(Key.URINE_REPORT_TITLE, title).apply();
        }

        public Editor setArchivesDownloadInfo(ApiArchivesDownloadInfo downloadInfo) {
            this.userEditor.putObject(Key.ARCHIVES_DOWNLOAD_INFO, downloadInfo);
            return this;
        }

        public Editor setUprobeReportDoctor(String doctor) {
            this.userEditor.putString(Key.UPROBE_REPORT_DOCTOR, doctor);
            return this;
        }

        public Editor setVersion(int version) {
            this.commonEditor.putInt(Key.VERSION, version);
            return this;
        }

        public Editor setRemoteSignature(String remoteSignature) {
            this.userEditor.putString(Key.REMOTE_SIGNATURE, remoteSignature);
            return this;
        }

        public Editor setEcgMeasureConfig(EcgConfig config) {
            commonEditor.putObject(Key.ECG_MEASURE_CONFIG, config);
            return this;
        }

        public Editor setResourcesVersionCode(int resourcesVersionCode) {
            this.commonEditor.putInt(Key.RESOURCES_VERSION_CODE, resourcesVersionCode);
            return this;
        }

        public Editor setDefaultPwd(boolean defaultPwd) {
            userEditor.putBoolean(Key.IS_DEFAULT_PWD, defaultPwd);
            return this;
        }

        public Editor setSocketToken(String socketToken) {
            globalCache.setRefreshToken(socketToken);
            this.commonEditor.putString(Key.SOCKET_TOKEN, socketToken);
            return this;
        }

        public Editor setClientType(Byte clientType) {
            // The cache takes the value as is, null included. The store removes the key for null,
            // or else keeps the byte widened to an int.
            globalCache.setStatus(clientType);
            if (clientType == null) {
                this.commonEditor.remove(Key.CLIENT);
            } else {
                this.commonEditor.putInt(Key.CLIENT, clientType);
            }
            return this;
        }

        public Editor setLastPickedTeamInfo(TeamInfo o) {
            this.userEditor.putObject(Key.LAST_PICKED_TEAM_INFO, o);
            return this;
        }

        public Editor setAccountName(String accountName) {
            this.commonEditor.putString(Key.ACCOUNT_NAME, accountName);
            return this;
        }

        @Deprecated
        public Editor setOfflineMode(boolean offlineMode) {
            // Updates the cached flag too, which isOfflineMode returns ahead of the store.
            globalCache.setFlag(offlineMode);
            this.userEditor.putBoolean(Key.OFFLINE_MODE, offlineMode);
            return this;
        }

        public Editor setAutomaticallyImportTemplateData(boolean automaticallyImportTemplateData) {
            this.userEditor.putBoolean(Key.AUTOMATICALLY_IMPORT_TEMPLATE_DATA, automaticallyImportTemplateData);
            return this;
        }

        public Editor setSyncPhisSignRecordUserIds(Set<Long> syncPhisSignRecordUserIds) {
            this.commonEditor.putObject(Key.SYNC_PHIS_SIGN_RECORDS_USER_IDS, syncPhisSignRecordUserIds);
            return this;
        }

        public Editor setBscanReportMsg(String bscanReportMsg) {
            this.userEditor.putString(Key.BSCAN_REPORT_MSG, bscanReportMsg);
            return this;
        }

        public Editor setDrxkEcgConfig(DrxkEcgConfig ecgConfig) {
            this.userEditor.putObject(Key.DRXK_ECG_CONFIG, ecgConfig);
            return this;
        }

        public Editor setHasShownImportDialog(boolean hasShownImportDialog) {
            this.userEditor.putBoolean(Key.HAS_SHOWN_DIALOG_IMPORT_PH_HEALTH_RECORDS_IN_MAIN_PAGE, hasShownImportDialog);
            return this;
        }

        public Editor setWifiAutoDownloadArchives(boolean wifiAutoDownloadArchives) {
            this.userEditor.putBoolean(Key.WIFI_AUTO_DOWNLOAD_ARCHIVES, wifiAutoDownloadArchives);
            return this;
        }

        public Editor setKeyBoardHeightLegacy(int keyBoardHeight) {
            // Writes the same key as setKeyBoardHeight.
            this.commonEditor.putInt(Key.KEY_BOARD_HEIGHT, keyBoardHeight);
            return this;
        }

        public Editor setHttpToken(String httpToken) {
            globalCache.setAccessTokenSecure(httpToken);
            this.commonEditor.putString(Key.HTTP_TOKEN, httpToken);
            return this;
        }

        public Editor setSensitive(int sensitive) {
            this.userEditor.putInt(Key.SENSITIVE, sensitive);
            return this;
        }

        public Editor setSignatureReminderTime() {
            this.userEditor.putLong(Key.SIGNATURE_REMINDER_TIME, System.currentTimeMillis());
            return this;
        }

        public Editor setHighFrequency(int highFrequency) {
            this.userEditor.putInt(Key.HIGH_FREQUENCY, highFrequency);
            return this;
        }

        public Editor setMiuiWifiIgnore(boolean miuiWifiIgnore) {
            this.userEditor.putBoolean(Key.MIUI_WIFI_IGNORE, miuiWifiIgnore);
            return this;
        }

        public Editor setDeviceId(String deviceId) {
            this.commonEditor.putString(Key.DEVICE_ID, deviceId);
            return this;
        }

        public Editor setTemplate2() {
            // Only ever sets the flag to true; this editor has no way to clear it.
            this.userEditor.putBoolean(Key.TEMPLATE2, true);
            return this;
        }

        public Editor setContecEcgConfig(ContecEcgConfig config) {
            // Null removes the key, so getContecEcgConfig then returns a fresh default.
            if (config == null) this.userEditor.remove(Key.CONTEC_ECG_CONFIG);
            else this.userEditor.putObject(Key.CONTEC_ECG_CONFIG, config);
            return this;
        }

        public Editor setImportHistoricalDataAutomatically(boolean importHistoricalDataAutomatically) {
            this.userEditor.putBoolean(Key.IMPORT_HISTORICAL_DATA_AUTOMATICALLY, importHistoricalDataAutomatically);
            return this;
        }

        public Editor setUserClickPushMsg(boolean userClickPushMsg) {
            this.commonEditor.putBoolean(Key.IS_USER_CLICK_PUSH_MSG, userClickPushMsg);
            return this;
        }

        public Editor setPhsServerConfig(PhsServerConfig phsServerConfig) {
            this.userEditor.putObject(Key.PHS_SERVER_CONFIG, phsServerConfig);
            return this;
        }

        public Editor setEnableSoundEffect(boolean enable) {
            this.userEditor.putBoolean(Key.ENABLE_SOUND_EFFECT, enable);
            return this;
        }

        public Editor setEcgReportTitle(String ecgReportTitle) {
            this.userEditor.putString(Key.ECG_REPORT_TITLE, ecgReportTitle);
            return this;
        }

        public Editor setCheckSpeed(int checkSpeed) {
            this.userEditor.putInt(Key.CHECK_SPEED, checkSpeed);
            return this;
        }

        public Editor setBscanWifi(String bscanWifi) {
            // An empty or null value is ignored, so a stored value cannot be cleared through this
            // setter.
            if (TextUtils.isEmpty(bscanWifi)) {
                return this;
            }
            this.userEditor.putString(Key.BSCAN_WIFI, bscanWifi);
            return this;
        }

        public Editor setLowPass(int lowPass) {
            this.userEditor.putInt(Key.LOW_PASS, lowPass);
            return this;
        }

        public Editor setShowPushAccountWin(boolean isShow) {
            this.userEditor.putBoolean(Key.IS_SHOW_PUSH_ACCOUNT_WIN, isShow);
            return this;
        }

        public Editor setKeyBoardHeight(int keyBoardHeight) {
            this.commonEditor.putInt(Key.KEY_BOARD_HEIGHT, keyBoardHeight);
            return this;
        }

        public Editor setUprobeReportTitle(String uprobeReportTitle) {
            this.userEditor.putString(Key.UPROBE_REPORT_TITLE, uprobeReportTitle);
            return this;
        }

        public Editor setPowerFrequency(int powerFrequency) {
            this.userEditor.putInt(Key.POWER_FREQUENCY, powerFrequency);
            return this;
        }

        public Editor setLatestResourcesUpdateTime(Date date) {
            // Null removes the key, so getLatestResourcesUpdateTime then returns null.
            if (date == null) {
                this.commonEditor.remove(Key.LATEST_RESOURCES_UPDATE_TIME);
            } else {
                this.commonEditor.putLong(Key.LATEST_RESOURCES_UPDATE_TIME, date.getTime());
            }
            return this;
        }

        public final boolean commit2() {
            // Commits the global editor first. Because && short-circuits, a failed global commit
            // skips the user commit and returns false.
            return commonEditor.commit() && userEditor.commit();
        }

        public final Editor clear() {
            // Queues clearing of both stores. With no user logged in, both editors point at the
            // same store.
            commonEditor.clear();
            userEditor.clear();
            return this;
        }

        public final void apply2() {
            // Saves both editors asynchronously without reporting success, unlike commit2.
            commonEditor.apply();
            userEditor.apply();
        }

        public Editor clearAllTokens() {
            // Clears each token from the cache at once and queues a null for its key. The stored
            // tokens change only after a commit or apply.
            globalCache.setAccessTokenSecure(null);
            commonEditor.putString(Key.HTTP_TOKEN, null);
            globalCache.setAccessToken(null);
            commonEditor.putString(Key.AUTH_TOKEN, null);
            globalCache.setRefreshToken(null);
            commonEditor.putString(Key.SOCKET_TOKEN, null);
            return this;
        }
    }
}
