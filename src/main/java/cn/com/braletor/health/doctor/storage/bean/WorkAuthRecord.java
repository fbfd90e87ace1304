/*
 * Holds one work-certificate authorization record as read from JSON and adapts it to the
 * doctor-auth-record cache. Jackson maps the JSON names staffId, isPass and certificationTime onto
 * userId, status and applyTime, so these fields can be renamed without changing the wire format.
 * cloneTo copies every field into a DoctorAuthRecord tagged with type byte 0. The cache key is
 * built from that same 0 plus id. Key splitting, conversion and the deletion check are passed to
 * CacheKeyUtil and DoctorAuthRecordConverter with this object as the argument.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DoctorAuthRecordConverter;
import cn.com.braletor.health.doctor.storage.icacheable.IDoctorAuthRecordCacheable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class WorkAuthRecord implements IDoctorAuthRecordCacheable {

    /**
     * Server-side identifier. cloneTo writes it to the target's serverId, and it is the second
     * part of the cache key.
     */
    private long id;
    @JsonProperty("staffId")
    private long userId;
    private long certificateNumberId;
    private String jobCode;
    private String photo1;
    private String photo2;
    @JsonProperty("isPass")
    private byte status;
    @JsonProperty("certificationTime")
    private Date applyTime;

    public WorkAuthRecord() {
    }

    @Override
    public void cloneTo(DoctorAuthRecord doctorAuthRecord) {
        doctorAuthRecord.setType((byte) 0);
        doctorAuthRecord.setServerId(id);
        doctorAuthRecord.setApplyTime(getApplyTime());
        doctorAuthRecord.setCertNumberId(getCertificateNumberId());
        doctorAuthRecord.setJobCode(getJobCode());
        doctorAuthRecord.setPhoto1(getPhoto1());
        doctorAuthRecord.setPhoto2(getPhoto2());
        doctorAuthRecord.setStatus(getStatus());
        doctorAuthRecord.setUserId(getUserId());
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public long getCertificateNumberId() {
        return certificateNumberId;
    }

    @Override
    public String getDoctorAuthRecordCacheKey() {
        // The leading 0 is the same type byte that cloneTo writes, so the key and the copied
        // record agree on type. Two of these records therefore get the same key only when their
        // ids are equal.
        return buildCacheKey((byte) 0, id);
    }

    public long getId() {
        return id;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public byte getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public void setCertificateNumberId(long certificateNumberId) {
        this.certificateNumberId = certificateNumberId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // applyTime is checked for null before it is formatted, so an unset time prints as null
        // instead of throwing.
        return "WorkAuthRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", certificateNumberId=" + certificateNumberId +
                ", jobCode='" + jobCode + '\'' +
                ", photo1='" + photo1 + '\'' +
                ", photo2='" + photo2 + '\'' +
                ", status=" + status +
                ", applyTime=" + (applyTime == null ? null : applyTime.toLocaleString()) +
                '}';
    }

    @Override
    public String buildCacheKey(Object... objs) {
        return CacheKeyUtil.joinKey(this, objs);
    }

    @Override
    public DoctorAuthRecord toDoctorAuthRecord() {
        return DoctorAuthRecordConverter.toDoctorAuthRecord(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    @Override
    public boolean isToDeleteDoctorAuthRecord() {
        return DoctorAuthRecordConverter.isToDeleteDoctorAuthRecord(this);
    }
}
