/*
 * Records that a health record belongs to a cooperate group, with the time it joined. The cache
 * key is built by buildCacheKey from groupId and healthRecordId, and setId takes it apart through
 * splitCacheKey. Copying and staleness are left to CooperateResidentCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.ICooperateResidentCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CooperateResidentCacheUtil;

import java.util.Date;

public class CooperateResident implements ICooperateResidentCacheable {

    private Long groupId;
    private String healthRecordId;
    /**
     * Also reachable through getJoinTime and setJoinTime; cloneTo copies it through the setter.
     */
    public Date joinTime;

    public CooperateResident() {
    }

    @Override
    public void cloneTo(CooperateResident dst) {
        dst.setGroupId(groupId);
        dst.setHealthRecordId(healthRecordId);
        dst.setJoinTime(joinTime);
    }

    @Override
    public String getCooperateResidentCacheKey() {
        return getId();
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public String getId() {
        // Recomputed on every call from the two fields, so it follows any later setter change.
        return buildCacheKey(groupId, healthRecordId);
    }

    public void setId(String aId) {
        // Only the first part must be numeric, or Long.valueOf throws. The second part is kept as
        // text, and a key with fewer than two parts fails on the index.
        String[] spillScattered = splitCacheKey(aId);
        groupId = Long.valueOf(spillScattered[0]);
        healthRecordId = spillScattered[1];
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public String toString() {
        return "CooperateResident{" + "\"groupId\":" + groupId
                + ", \"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"")
                + ", \"joinTime\":" + (joinTime != null ? "\"" + joinTime.toLocaleString() + "\"" : null) + '}';
    }

    public CooperateResident(String aId, Long aGroupId, String aHealthRecordId, Date aJoinTime) {
        // The key in aId is parsed and checked first, then the separate arguments overwrite
        // groupId and healthRecordId.
        setId(aId);
        groupId = aGroupId;
        healthRecordId = aHealthRecordId;
        joinTime = aJoinTime;
    }

    @Override
    public CooperateResident copy() {
        return CooperateResidentCacheUtil.toCooperateResident(this);
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public boolean isToDeleteCooperateResident() {
        return CooperateResidentCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
