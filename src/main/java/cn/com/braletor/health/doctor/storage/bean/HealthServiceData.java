/*
 * Holds one entered value of a health service item, tied to a service record, a service node and
 * the item definitions, and lets it live in the service-data cache through
 * IHealthServiceDataCacheable. JSON names differ from field names: Jackson and Gson both read and
 * write spkgFileItemId as "parentId", spkgElementItemId as "csvId" and healthIndexCode as
 * "healthIndex". Copying goes through HealthServiceDataCacheUtil, and cache keys go through
 * CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.icacheable.IHealthServiceDataCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthServiceDataCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class HealthServiceData implements IHealthServiceDataCacheable {

    /**
     * Copies all eight fields onto the target. value is an Object and is assigned by reference, so
     * a mutable value stays shared between the two instances.
     */
    @Override
    public void cloneTo(HealthServiceData target) {
        target.setId(this.id);
        target.setOperatorStaffId(this.operatorStaffId);
        target.setServiceNodeId(this.serviceNodeId);
        target.setServiceRecordId(this.serviceRecordId);
        target.setSpkgElementItemId(this.spkgElementItemId);
        target.setSpkgFileItemId(this.spkgFileItemId);
        target.setValue(this.value);
        target.setHealthIndexCode(this.healthIndexCode);
    }

    /**
     * 上传服务项记录主键
     */
    private Long id;
    /**
     * 服务项流程ID
     */
    private Long serviceNodeId;
    /**
     * 服务记录ID
     */
    private long serviceRecordId;
    /**
     * csv文件的item文件
     * jsonProperty = "parentId"
     */
    @JsonProperty(value = "parentId")
    @SerializedName(value = "parentId")
    @Nullable
    private Long spkgFileItemId;
    /**
     * 操作人
     */
    @Nullable
    private Long operatorStaffId;
    /**
     * jsonProperty = "csvId"
     */
    @JsonProperty(value = "csvId")
    @SerializedName(value = "csvId")
    private long spkgElementItemId;
    /**
     * 服务项录入有效值
     */
    private Object value;
    /**
     * jsonProperty = healthIndex
     * 健康指标标志
     */
    @JsonProperty(value = "healthIndex")
    @SerializedName(value = "healthIndex")
    @Nullable
    private Integer healthIndexCode;

    /**
     * serviceRecordId and spkgElementItemId are primitive longs, so an empty instance holds 0 for
     * them while the boxed fields stay null.
     */
    public HealthServiceData() {
    }

    @Nullable
    public Integer getHealthIndexCode() {
        return healthIndexCode;
    }

    /**
     * The cache key is the id, which stays null until setId or the full constructor supplies one.
     */
    @Override
    public Long getHealthServiceDataCacheKey() {
        return getId();
    }

    public Long getId() {
        return id;
    }

    @Nullable
    public Long getOperatorStaffId() {
        return operatorStaffId;
    }

    public Long getServiceNodeId() {
        return serviceNodeId;
    }

    public long getServiceRecordId() {
        return serviceRecordId;
    }

    public long getSpkgElementItemId() {
        return spkgElementItemId;
    }

    @Nullable
    public Long getSpkgFileItemId() {
        return spkgFileItemId;
    }

    public Object getValue() {
        return value;
    }

    public void setHealthIndexCode(@Nullable Integer healthIndexCode) {
        this.healthIndexCode = healthIndexCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOperatorStaffId(@Nullable Long operatorStaffId) {
        this.operatorStaffId = operatorStaffId;
    }

    public void setServiceNodeId(Long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

    public void setServiceRecordId(long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public void setSpkgElementItemId(long spkgElementItemId) {
        this.spkgElementItemId = spkgElementItemId;
    }

    public void setSpkgFileItemId(@Nullable Long spkgFileItemId) {
        this.spkgFileItemId = spkgFileItemId;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Prints value with its own toString, so the text shown depends on the runtime type stored
     * there.
     */
    @Override
    public String toString() {
        return "HealthServiceData{" +
                "\"id\":" + id +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"spkgElementItemId\":" + spkgElementItemId +
                ", \"spkgFileItemId\":" + spkgFileItemId +
                ", \"value\":" + value +
                ", \"operatorStaffId\":" + operatorStaffId +
                ", \"serviceRecordId\":" + serviceRecordId +
                ", \"healthIndexCode\":" + healthIndexCode +
                '}';
    }

    /**
     * Parameter order differs from the order toString prints; spkgFileItemId and operatorStaffId,
     * both nullable Longs, sit side by side here and are easy to swap.
     */
    public HealthServiceData(Long id, Long serviceNodeId, long serviceRecordId, @Nullable Long spkgFileItemId, @Nullable Long operatorStaffId, long spkgElementItemId, Object value, @Nullable Integer healthIndexCode) {
        this.id = id;
        this.serviceNodeId = serviceNodeId;
        this.serviceRecordId = serviceRecordId;
        this.spkgFileItemId = spkgFileItemId;
        this.operatorStaffId = operatorStaffId;
        this.spkgElementItemId = spkgElementItemId;
        this.value = value;
        this.healthIndexCode = healthIndexCode;
    }

    /**
     * Unlike cloneTo, which fills a target the caller supplies, copy returns the instance produced
     * by HealthServiceDataCacheUtil.toHealthServiceData.
     */
    @Override
    public HealthServiceData copy() {
        return HealthServiceDataCacheUtil.toHealthServiceData(this);
    }

    @Override
    public String buildCacheKey(Object... aName) {
        return CacheKeyUtil.joinKey(this, aName);
    }

    /**
     * Whether the entry should be deleted from the cache is decided entirely by
     * HealthServiceDataCacheUtil.isStale.
     */
    @Override
    public boolean isToDelete() {
        return HealthServiceDataCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

}
