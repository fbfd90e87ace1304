/*
 * Carries one reported status byte for one health index of a resident health record. The JSON
 * fields residentHealthRecordId and hiCode are mapped through HealthIndex's own serializer and
 * deserializer. cloneTo folds the status into a HealthRecord's index-to-status map. The cache
 * interface methods key the status by health record id and delegate conversion and the stale test
 * to HealthRecordCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HealthStatus implements IHealthRecordCacheable {
    private Long id;
    @JsonProperty("residentHealthRecordId")
    private String healthRecordId;

    @JsonProperty("hiCode")
    @JsonSerialize(using = HealthIndex.HealthIndexJsonSerializer.class)
    @JsonDeserialize(using = HealthIndex.HealthIndexJsonDeserializer.class)
    private HealthIndex healthIndex;
    private byte status;
    private String message;
    private Date reportTime;

    public HealthStatus() {
    }

    /**
     * Sets the record's id to this status's healthRecordId. If the record has no map, it first
     * creates an empty HashMap and attaches it, then puts status under healthIndex. An existing
     * entry for the same index is replaced and entries for other indices are kept, so applying
     * several statuses to one record builds up its map. A null healthIndex is stored as a null
     * key.
     */
    public void cloneTo(HealthRecord healthRecord) {
        healthRecord.setId(healthRecordId);
        Map<HealthIndex, Byte> healthStatus = healthRecord.getHealthStatus();
        if (healthStatus == null) {
            healthStatus = new HashMap<>();
            healthRecord.setHealthStatus(healthStatus);
        }
        healthStatus.put(healthIndex, status);
    }

    /**
     * reportTime is formatted with the default locale via toLocaleString. Strings are wrapped in
     * single quotes, so a null string shows as 'null'.
     */
    public String toString() {
        return "HealthStatus{" +
                "id=" + id +
                ", healthRecordId='" + healthRecordId + '\'' +
                ", healthIndex=" + healthIndex +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", reportTime=" + (reportTime == null ? null : reportTime.toLocaleString()) +
                '}';
    }

    public HealthStatus(Long id, String healthRecordId, HealthIndex healthIndex, byte status, String message, Date reportTime) {
        this.id = id;
        this.healthRecordId = healthRecordId;
        this.healthIndex = healthIndex;
        this.status = status;
        this.message = message;
        this.reportTime = reportTime;
    }

    public HealthIndex getHealthIndex() {
        return healthIndex;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public byte getStatus() {
        return status;
    }

    public void setHealthIndex(HealthIndex healthIndex) {
        this.healthIndex = healthIndex;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public HealthRecord toHealthRecord() {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    @Override
    public String buildCacheKey(Object... filters) {
        return CacheKeyUtil.joinKey(this, filters);
    }

    /**
     * The delete decision uses HealthRecordCacheUtil's staleness test on this status.
     */
    @Override
    public boolean isToDeleteHealthRecord() {
        return HealthRecordCacheUtil.isStale(this);
    }

    /**
     * Keyed by healthRecordId, not id: statuses for different indices of the same record all share
     * one cache key.
     */
    @Override
    public String getHealthRecordCacheKey() {
        return healthRecordId;
    }
}
