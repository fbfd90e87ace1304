/*
 * Keeps one process-wide, in-memory instance holding server and web configuration, a status byte,
 * a flag, server and sync times, three tokens kept in encrypted form, and per-category timestamps
 * for a 60-second cooldown. Token setters encrypt with EncryptUtil.encryptDes and the matching
 * getters decrypt with decryptDes; when either step throws, the raw stored value is used instead.
 * All access goes through getInstance(), and the timestamp methods create their maps lazily on
 * first use. Nothing here is persisted, so it all ends with the process.
 */
package cn.com.braletor.health.doctor.constant;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.util.EncryptUtil;
import cn.com.braletor.health.doctor.web.WebConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局内存缓存
 */
public class GlobalCache {

    private ServerConfig serverConfig;
    private WebConfig webConfig;
    private Byte status;
    private String accessToken;
    private String refreshToken;
    private String userSecret;
    private long serverTime;
    private long syncTime;
    private Boolean flag;

    /**
     * Maps a category name to (key → epoch-millis timestamp). It stays null until a timestamp
     * method calls initCacheMap, which creates exactly four categories; any other category gets
     * null from get(), and the callers then throw NullPointerException.
     */
    private Map<String, Map<String, Long>> timestampsByCategory = null;

    private static GlobalCache instance;

    private GlobalCache() {
        // private constructor
    }

    /**
     * Creates the single instance on the first call; synchronized so concurrent first calls still
     * get the same object.
     */
    public static synchronized GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    /**
     * 初始化按类别存放时间戳的缓存 Map
     */
    private void initCacheMap() {
        if (timestampsByCategory == null) {
            timestampsByCategory = new HashMap<>();
            timestampsByCategory.put("WNJK-C-ZC", new HashMap<>());
            timestampsByCategory.put("WNJK-C-DL", new HashMap<>());
            timestampsByCategory.put("WNJK-C-MMCZ", new HashMap<>());
            timestampsByCategory.put("WNJK-C-XGSJH", new HashMap<>());
        }
    }

    // Clears serverConfig, webConfig, status and the session state
    public void clearSessionConfigs() {
        serverConfig = null;
        webConfig = null;
        status = null;
        resetSessionState();
    }

    public void removeTimestamp(String key, String category) {
        initCacheMap();
        Map<String, Long> map = timestampsByCategory.get(category);
        map.remove(key);
    }

    // for clearing network session state
    public void resetSessionState() {
        // userSecret and serverTime are not touched, so they survive both this reset and
        // clearSessionConfigs.
        syncTime = 0L;
        accessToken = null;
        refreshToken = null;
        flag = null;
    }

    public Byte getStatus() {
        return status;
    }

    public String getUserSecret() {
        // Pairs with setAccessToken, which writes this field. Null or empty is returned unchanged;
        // if decryption throws, the stored string is returned as is, so the result alone does not
        // show whether decryption worked.
        if (!TextUtils.isEmpty(userSecret)) {
            try {
                return EncryptUtil.decryptDes(userSecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userSecret;
    }

    public String getAccessToken() {
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                return EncryptUtil.decryptDes(accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accessToken;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getRefreshToken() {
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                return EncryptUtil.decryptDes(refreshToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refreshToken;
    }

    /**
     * Returns the milliseconds left in a 60,000 ms window starting at the recorded time, or 0 when
     * the key has none. Example: recorded at 1,000,000 with now at 1,030,000 gives 1,000,000 +
     * 60,000 − 1,030,000 = 30,000. At 1,070,000 it returns −10,000, because the value is not
     * clamped, and drops the entry so the next call returns 0.
     */
    public long getRemainingCooldown(String key, String category) {
        initCacheMap();
        Map<String, Long> map = timestampsByCategory.get(category); // 获取当前 Map
        Long timestamp = map.get(key);
        // 如果找不到对应的 Key，则立即返回 0
        long wait = (timestamp == null) ? 0 : (timestamp + 60000 - System.currentTimeMillis());
        if (wait <= 0) {
            removeTimestamp(key, category);
        }
        return wait;
    }

    public WebConfig getWebConfig() {
        return webConfig;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Overwrites any earlier time for the key, so each call restarts that key's 60-second window.
     */
    public void recordTimestamp(String key, String category) {
        initCacheMap();
        Map<String, Long> map = timestampsByCategory.get(category); // 获取当前 Map
        map.put(key, System.currentTimeMillis());
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    /** Keeps the auth token (the user secret that getUserSecret reads), not the HTTP access token. */
    public void setAccessToken(String accessToken) {
        // Null or empty is stored unchanged; if encryption throws, the plain value is stored
        // instead. getUserSecret then tries to decrypt it and, on failure, returns it as is.
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                this.userSecret = EncryptUtil.encryptDes(accessToken);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.userSecret = accessToken;
    }

    /**
     * Keeps the HTTP access token, encrypted like the auth token.
     */
    public void setAccessTokenSecure(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                this.accessToken = EncryptUtil.encryptDes(accessToken);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.accessToken = accessToken;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public void setRefreshToken(String refreshToken) {
        // Same fallback as setAccessToken: the plain value is kept when encryption throws.
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                this.refreshToken = EncryptUtil.encryptDes(refreshToken);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.refreshToken = refreshToken;
    }

    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
    }
}
