/*
 * A key/value pair with a remark, cached by its key. Callers rebuild instances through
 * toDictionary, which hands the work to DictionaryCacheUtil, and DictionaryCacheUtil also decides
 * when an entry is stale.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IDictionaryCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DictionaryCacheUtil;

public class Dictionary implements IDictionaryCacheable {

    /**
     * 响应字典key
     */
    private String key;
    /**
     * 字典 key 查询对应的数据
     */
    private String value;

    private String remark;

    public Dictionary() {
    }

    @Override
    public void cloneTo(Dictionary dst) {
        // Copies all three fields, key included, so dst ends up with the same cache key.
        dst.setKey(key);
        dst.setValue(value);
        dst.setRemark(remark);
    }

    @Override
    public String getDictionaryCacheKey() {
        // Goes through getKey, so the cache key is whatever key holds, null included.
        return getKey();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' in quotes, so a null value and the text "null" look alike.
        return "Dictionary{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * Sets only the key; value and remark stay null.
     */
    public Dictionary(String aKey) {
        key = aKey;
    }

    public Dictionary(String aKey, String aValue, String aRemark) {
        key = aKey;
        value = aValue;
        remark = aRemark;
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public boolean isToDeleteDictionary() {
        return DictionaryCacheUtil.isStale(this);
    }

    @Override
    public Dictionary toDictionary() {
        return DictionaryCacheUtil.toDictionary(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
