/*
 * Holds a doctor's qualification certification record as it comes from JSON, with Jackson renaming
 * staffId, isPass and certificationTime onto userId, status and applyTime. cloneTo copies every
 * field into a DoctorAuthRecord tagged with type 1, and the cache key is built from that same type
 * 1 and the record id. Building, splitting and converting keys, and deciding on deletion, are
 * handed to CacheKeyUtil and DoctorAuthRecordConverter, which receive this record.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IDoctorAuthRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DoctorAuthRecordConverter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 医生资质认证记录
 *
 *  staffId   Long    用户id
 *  isPass    byte    认证状态
 *  certificationTime   Datetime    提交申请时间
 */
public class QualificationAuthRecord implements IDoctorAuthRecordCacheable {
    /**
     * The server's record id; it becomes serverId in cloneTo and the second part of the cache key.
     */
    private long id;
    /**
     * Filled from the JSON field "staffId".
     */
    @JsonProperty(value = "staffId")
    private long userId;
    private long certificateNumberId;
    /**
     * Boxed Byte, so a missing value stays null instead of becoming 0.
     */
    private Byte certificateCategory;
    private Byte certificateArea;
    private String certificateCode;
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;
    /**
     * Filled from the JSON field "isPass".
     */
    @JsonProperty(value = "isPass")
    private byte status;
    @JsonProperty(value = "certificationTime")
    private Date applyTime;

    public QualificationAuthRecord() {
    }

    /**
     * The type 1 set here is the same constant used in getDoctorAuthRecordCacheKey, so records
     * copied this way and their cache keys stay paired; every field listed is overwritten.
     */
    @Override
    public void cloneTo(DoctorAuthRecord doctorAuthRecord) {
        doctorAuthRecord.setType((byte) 1);
        doctorAuthRecord.setServerId(id);
        doctorAuthRecord.setApplyTime(getApplyTime());
        doctorAuthRecord.setCertArea(getCertificateArea());
        doctorAuthRecord.setCertCategory(getCertificateCategory());
        doctorAuthRecord.setCertCode(getCertificateCode());
        doctorAuthRecord.setCertNumberId(getCertificateNumberId());
        doctorAuthRecord.setPhoto1(getPhoto1());
        doctorAuthRecord.setPhoto2(getPhoto2());
        doctorAuthRecord.setPhoto3(getPhoto3());
        doctorAuthRecord.setPhoto4(getPhoto4());
        doctorAuthRecord.setStatus(getStatus());
        doctorAuthRecord.setUserId(getUserId());
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public Byte getCertificateArea() {
        return certificateArea;
    }

    public Byte getCertificateCategory() {
        return certificateCategory;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public long getCertificateNumberId() {
        return certificateNumberId;
    }

    /**
     * The key parts are type 1 followed by the server id, joined by CacheKeyUtil.
     */
    @Override
    public String getDoctorAuthRecordCacheKey() {
        return buildCacheKey((byte) 1, id);
    }

    public long getId() {
        return id;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPhoto4() {
        return photo4;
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

    public void setCertificateArea(Byte certificateArea) {
        this.certificateArea = certificateArea;
    }

    public void setCertificateCategory(Byte certificateCategory) {
        this.certificateCategory = certificateCategory;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public void setCertificateNumberId(long certificateNumberId) {
        this.certificateNumberId = certificateNumberId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "QualificationAuthRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", certificateNumberId=" + certificateNumberId +
                ", certificateCategory=" + certificateCategory +
                ", certificateArea=" + certificateArea +
                ", certificateCode='" + certificateCode + '\'' +
                ", photo1='" + photo1 + '\'' +
                ", photo2='" + photo2 + '\'' +
                ", photo3='" + photo3 + '\'' +
                ", photo4='" + photo4 + '\'' +
                ", status=" + status +
                ", applyTime=" + (applyTime == null ? null : applyTime.toLocaleString()) +
                '}';
    }

    /**
     * Passes this record along with the parts, so CacheKeyUtil can shape the key for this type.
     */
    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public DoctorAuthRecord toDoctorAuthRecord() {
        return DoctorAuthRecordConverter.toDoctorAuthRecord(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * DoctorAuthRecordConverter decides whether the cached record should be deleted.
     */
    @Override
    public boolean isToDeleteDoctorAuthRecord() {
        return DoctorAuthRecordConverter.isToDeleteDoctorAuthRecord(this);
    }
}
