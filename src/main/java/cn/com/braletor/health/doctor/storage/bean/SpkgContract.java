/*
 * Holds one signed service-package contract: the resident's health record id, the package, staff
 * and team ids, the service period, contact details, sync status and signature data. It maps to
 * JSON with the id named contrId. Besides getters and setters it answers questions against the
 * current clock: isExpire and isGoing compare now with the service period. isRenew checks the type
 * code and hasSynced checks the sync status text. Its cache key is simply id, and the remaining
 * cache methods delegate to CacheKeyUtil and SpkgContractCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgContractCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgContractCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class SpkgContract implements ISpkgContractCacheable {

    /**
     * Boxed, so a contract can have no id; getSpkgContractCacheKey then returns null.
     */
    @JsonProperty("contrId")
    private Long id;
    private String residentHealthRecordId;
    private long spkgId;
    private Long staffId;

    private Date serviceStartTime;
    private Date serviceEndTime;
    private Date signedTime;
    /**
     * New instances made with the no-argument constructor start at 1. isRenew treats the value 9
     * as a renewal, and the all-arguments constructor can set this to null.
     */
    private Byte type = 1;

    private String contactPerson;
    private String contactTel;

    private Date lastServiceTime;
    private Date updated;

    private String voucher;
    private String autograph;

    /**
     * hasSynced compares it with the literal 已同步; any other text, or null, counts as not synced.
     */
    private String syncStatus;

    private Long teamId;

    public SpkgContract() {
        // do nothing
    }

    /**
     * Copies fifteen of the sixteen fields onto the target; autograph keeps whatever value the
     * target already has. Dates are passed as the same Date objects, so mutating one of them
     * changes both contracts.
     */
    @Override
    public void cloneTo(SpkgContract copy) {
        copy.setContactPerson(getContactPerson());
        copy.setContactTel(getContactTel());
        copy.setId(getId());
        copy.setLastServiceTime(getLastServiceTime());
        copy.setResidentHealthRecordId(getResidentHealthRecordId());
        copy.setServiceEndTime(getServiceEndTime());
        copy.setServiceStartTime(getServiceStartTime());
        copy.setSignedTime(getSignedTime());
        copy.setSpkgId(getSpkgId());
        copy.setStaffId(getStaffId());
        copy.setType(getType());
        copy.setUpdated(getUpdated());
        copy.setVoucher(getVoucher());
        copy.setSyncStatus(getSyncStatus());
        copy.setTeamId(teamId);
    }


    public String getAutograph() {
        return autograph;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public Long getId() {
        return id;
    }

    public Date getLastServiceTime() {
        return lastServiceTime;
    }

    public String getResidentHealthRecordId() {
        return residentHealthRecordId;
    }

    public Date getServiceEndTime() {
        return serviceEndTime;
    }

    public Date getServiceStartTime() {
        return serviceStartTime;
    }

    public Date getSignedTime() {
        return signedTime;
    }

    @Override
    public Long getSpkgContractCacheKey() {
        return getId();
    }

    public long getSpkgId() {
        return spkgId;
    }

    public Long getStaffId() {
        return staffId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public Long getTeamId() {
        return teamId;
    }

    public Byte getType() {
        return type;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getVoucher() {
        return voucher;
    }

    public boolean hasSynced() {
        return hasSynced(syncStatus);
    }

    /**
     * Safe with null because equals is called on the literal, so a null status returns false.
     */
    public static boolean hasSynced(String status) {
        return "已同步".equals(status);
    }

    /**
     * 服务包是否已经过期
     */
    public boolean isExpire() {
        // A contract with no end time never counts as expired. The test uses >=, so the contract
        // counts as expired from the exact millisecond its end time is reached.
        if (serviceEndTime != null) {
            Date today = new Date();
            if (today.compareTo(serviceEndTime) >= 0) {
                // 已过期
                return true;
            }
        }

        // 未过期
        return false;
    }

    /**
     * 服务包是否服务中
     */
    public boolean isGoing() {
        Date today = new Date();

        // Tests the half-open range from start to end: a current time equal to the start counts as
        // in service, and one equal to the end does not. Both times must be set, because
        // Date.compareTo throws NullPointerException on a null argument.
        if (today.compareTo(serviceStartTime) >= 0 && today.compareTo(serviceEndTime) < 0) {
            // 服务中
            return true;
        }

        return false;
    }

    /**
     * 是否为续约服务包
     */
    public boolean isRenew() {
        // getType is checked for null first so that unboxing cannot throw; with the default type
        // of 1 this returns false.
        return getType() != null && getType() == (byte) 9;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastServiceTime(Date lastServiceTime) {
        this.lastServiceTime = lastServiceTime;
    }

    public void setResidentHealthRecordId(String residentHealthRecordId) {
        this.residentHealthRecordId = residentHealthRecordId;
    }

    public void setServiceEndTime(Date serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public void setServiceStartTime(Date serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void setSignedTime(Date signedTime) {
        this.signedTime = signedTime;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }


    /**
     * Uses the same JSON-like layout as SpkgApplication.toString: non-null strings and dates in
     * double quotes, a bare null otherwise. autograph is not included.
     */
    @Override
    public String toString() {
        return "SpkgContract{" +
                "\"id\":" + id +
                ", \"residentHealthRecordId\":" + (residentHealthRecordId == null ? null : "\"" + residentHealthRecordId + "\"") +
                ", \"spkgId\":" + spkgId +
                ", \"staffId\":" + staffId +
                ", \"serviceStartTime\":" + (serviceStartTime == null ? null : "\"" + serviceStartTime.toLocaleString() + "\"") +
                ", \"serviceEndTime\":" + (serviceEndTime == null ? null : "\"" + serviceEndTime.toLocaleString() + "\"") +
                ", \"signedTime\":" + (signedTime == null ? null : "\"" + signedTime.toLocaleString() + "\"") +
                ", \"type\":" + type +
                ", \"contactPerson\":" + (contactPerson == null ? null : "\"" + contactPerson + "\"") +
                ", \"contactTel\":" + (contactTel == null ? null : "\"" + contactTel + "\"") +
                ", \"lastServiceTime\":" + (lastServiceTime == null ? null : "\"" + lastServiceTime.toLocaleString() + "\"") +
                ", \"updated\":" + (updated == null ? null : "\"" + updated.toLocaleString() + "\"") +
                ", \"voucher\":" + (voucher == null ? null : "\"" + voucher + "\"") +
                ", \"syncStatus\":" + (syncStatus == null ? null : "\"" + syncStatus + "\"") +
                ", \"teamId\":" + teamId +
                '}';
    }

    /**
     * Sets every field except autograph, which stays null. Unlike the no-argument constructor, a
     * null type argument is stored as given rather than falling back to 1.
     */
    public SpkgContract(Long id, String residentHealthRecordId, long spkgId, Long staffId, Date serviceStartTime, Date serviceEndTime, Date signedTime, Byte type, String contactPerson, String contactTel, Date lastServiceTime, Date updated, String voucher, String syncStatus, Long teamId) {
        this.id = id;
        this.residentHealthRecordId = residentHealthRecordId;
        this.spkgId = spkgId;
        this.staffId = staffId;
        this.serviceStartTime = serviceStartTime;
        this.serviceEndTime = serviceEndTime;
        this.signedTime = signedTime;
        this.type = type;
        this.contactPerson = contactPerson;
        this.contactTel = contactTel;
        this.lastServiceTime = lastServiceTime;
        this.updated = updated;
        this.voucher = voucher;
        this.syncStatus = syncStatus;
        this.teamId = teamId;
    }

    @Override
    public SpkgContract asSpkgContract() {
        return SpkgContractCacheUtil.toSpkgContract(this);
    }

    /**
     * Both key helpers receive this instance, while getSpkgContractCacheKey returns id directly
     * instead of a joined key.
     */
    @Override
    public String buildCacheKey(Object... fields) {
        return CacheKeyUtil.joinKey(this, fields);
    }

    /**
     * The decision is left entirely to SpkgContractCacheUtil.isToDelete, which receives this
     * instance.
     */
    @Override
    public boolean isToDeleteSpkgContract() {
        return SpkgContractCacheUtil.isToDelete(this);
    }

    @Override
    public String[] splitCacheKey(String value) {
        return CacheKeyUtil.splitKey(this, value);
    }
}
