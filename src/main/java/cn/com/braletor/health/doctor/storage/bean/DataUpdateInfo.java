/*
 * Remembers when a given API request last fetched data, keyed by a string made from the request
 * format and its parameters. generateApiKey builds that string, and the constructors either build
 * it or take it ready-made. The key doubles as the cache key, while staleness and copying go
 * through DataUpdateInfoCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.icacheable.IDataUpdateInfoCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DataUpdateInfoCacheUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataUpdateInfo implements IDataUpdateInfoCacheable {

    /**
     * cache key
     */
    private String apiKey;
    /**
     * 接口请求上次获取时间
     */
    private Date lastRequestTime;

    public DataUpdateInfo() {
    }

    public static String generateApiKey(String apiFormat, @Nullable Object... values) {
        // Each value is appended after '&', so apiFormat "list" with values 3 and "a" gives
        // "list&3&a". Null or empty values leave apiFormat unchanged, and a null element appends
        // "null". A null apiFormat makes the StringBuilder constructor throw.
        StringBuilder builder = new StringBuilder(apiFormat);
        if (values != null && values.length > 0) {
            for (Object value : values) {
                builder.append('&').append(value);
            }
        }
        return builder.toString();
    }

    public static List<String> generateApiKeys(String apiFormat, @Nullable List values) {
        List<String> apiKeys = new ArrayList<>();
        if (values != null && !values.isEmpty()) {
            // Each element gets its own key with a single parameter, so "f" with a list of 3 and 4
            // yields "f&3" and "f&4". A null or empty list yields an empty list, never null.
            for (Object value : values) {
                apiKeys.add(generateApiKey(apiFormat, value));
            }
        }
        return apiKeys;
    }

    @Override
    public void cloneTo(DataUpdateInfo dst) {
        dst.setApiKey(apiKey);
        dst.setLastRequestTime(lastRequestTime);
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public String getDataUpdateInfoCacheKey() {
        return apiKey;
    }

    public Date getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(Date lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public DataUpdateInfo(String aApiKey) {
        apiKey = aApiKey;
    }

    public DataUpdateInfo(String aApiKey, Date aLastRequestTime) {
        apiKey = aApiKey;
        lastRequestTime = aLastRequestTime;
    }

    /**
     * With no trailing values the key equals apiFormat. A call with only a String and a Date picks
     * the two-argument constructor above, since Java prefers the non-varargs overload.
     */
    public DataUpdateInfo(String apiFormat, Date aLastRequestTime, Object... values) {
        apiKey = generateApiKey(apiFormat, values);
        lastRequestTime = aLastRequestTime;
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public boolean isToDeleteDataUpdateInfo() {
        return DataUpdateInfoCacheUtil.isStale(this);
    }

    @Override
    public DataUpdateInfo copy() {
        return DataUpdateInfoCacheUtil.toDataUpdateInfo(this);
    }
}
