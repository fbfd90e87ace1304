/*
 * Stores one key/value setting, optionally tied to a userId and annotated with a remark, and
 * serves two caches at once. As an Endurance entry it is keyed by its numeric id, with copies and
 * delete checks handled by EnduranceCacheUtil. As a Dictionary entry it is keyed by its key
 * string, copies only key, value and remark, and is never marked for deletion.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DictionaryCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.EnduranceCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IDictionaryCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IEnduranceCacheable;

public class Endurance implements IEnduranceCacheable, IDictionaryCacheable {

    /**
     * Fixed values for the key field that name particular settings.
     */
    public static final String KEY_JOB_TYPE_JSON = "job_type";
    public static final String KEY_GESTURE_PASSWORD = "gesture_password";
    public static final String KEY_DOCTOR_INFO = "doctor_info";

    private Long id;
    private String key;
    private String value;
    private String userId;
    private String remark;

    public Endurance() {
    }

    public Endurance(Long id) {
        this.id = id;
    }

    public Endurance(Long id, String key, String value, String userId, String remark) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.userId = userId;
        this.remark = remark;
    }

    /**
     * Copies all five fields, so an Endurance copy keeps both id and userId.
     */
    @Override
    public void cloneTo(Endurance target) {
        target.setId(this.id);
        target.setKey(this.key);
        target.setValue(this.value);
        target.setUserId(this.userId);
        target.setRemark(this.remark);
    }

    @Override
    public boolean isToDelete() {
        return EnduranceCacheUtil.isToDelete(this);
    }

    @Override
    public Long getEnduranceCacheKey() {
        return getId();
    }

    @Override
    public Endurance copy() {
        return EnduranceCacheUtil.toEndurance(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(final String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "Endurance{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", userId='" + userId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public Dictionary toDictionary() {
        return DictionaryCacheUtil.toDictionary(this);
    }

    /**
     * A Dictionary copy gets only key, value and remark; id and userId are not carried over.
     */
    @Override
    public void cloneTo(Dictionary target) {
        target.setKey(key);
        target.setValue(value);
        target.setRemark(remark);
    }

    /**
     * The dictionary key is the key string alone, so userId plays no part in dictionary lookups.
     */
    @Override
    public String getDictionaryCacheKey() {
        return getKey();
    }

    /**
     * Always false, so the dictionary side never asks for removal, whatever the Endurance side
     * reports through isToDelete.
     */
    @Override
    public boolean isToDeleteDictionary() {
        return false;
    }

}
