/*
 * Holds one doctor's authentication application: the kind of application, certificate details, up
 * to four photo strings, a review status and the apply time. Its cache key combines type and
 * serverId through buildCacheKey, and setId reverses it. Two applications of different types with
 * the same serverId therefore get different keys. Copying and the delete check go through
 * DoctorAuthRecordConverter, while cloneTo copies all fourteen fields onto an existing instance.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IDoctorAuthRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DoctorAuthRecordConverter;

import java.util.Date;

public class DoctorAuthRecord implements IDoctorAuthRecordCacheable {

    /**
     * Values for the type field; they match the key's first part, which setId parses with
     * Byte.valueOf.
     */
    public static final byte TYPE_QUALIFICATION_AUTH = 1;
    public static final byte TYPE_WORK_AUTH = 0;

    private Long serverId; //关联服务器id

    /**
     * Not part of the cache key; only type and serverId are.
     */
    private Long userId;

    /**
     * Only 0 and 1 have a named constant; setId accepts any byte.
     */
    private Byte type; // 申请类型, 0: 申请工作认证; 1: 申请资质认证

    private Long certNumberId;

    private Byte certCategory; // 执业证书类别

    private Byte certArea; // 执业证书省份

    private String certCode; // 执业证书证号

    private String jobCode; // 工作认证资格编号

    private String photo1;

    private String photo2;

    private String photo3;

    private String photo4;

    private Byte status; //审核结果

    private Date applyTime;

    public DoctorAuthRecord() {
    }

    @Override
    public void cloneTo(DoctorAuthRecord dst) {
        // Every field is copied, including type and serverId, so dst's getId returns the same key
        // as this one.
        dst.setApplyTime(applyTime);
        dst.setCertArea(certArea);
        dst.setCertCategory(certCategory);
        dst.setCertCode(certCode);
        dst.setCertNumberId(certNumberId);
        dst.setJobCode(jobCode);
        dst.setPhoto1(photo1);
        dst.setPhoto2(photo2);
        dst.setPhoto3(photo3);
        dst.setPhoto4(photo4);
        dst.setServerId(serverId);
        dst.setStatus(status);
        dst.setType(type);
        dst.setUserId(userId);
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public Byte getCertArea() {
        return certArea;
    }

    public void setCertArea(Byte certArea) {
        this.certArea = certArea;
    }

    public Byte getCertCategory() {
        return certCategory;
    }

    public void setCertCategory(Byte certCategory) {
        this.certCategory = certCategory;
    }

    public String getCertCode() {
        return certCode;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public Long getCertNumberId() {
        return certNumberId;
    }

    public void setCertNumberId(Long certNumberId) {
        this.certNumberId = certNumberId;
    }

    @Override
    public String getDoctorAuthRecordCacheKey() {
        return getId();
    }

    public String getId() {
        // type comes before serverId, and setId reads the parts back in that order; swapping one
        // side alone breaks round trips.
        return buildCacheKey(type, serverId);
    }

    public void setId(String aId) {
        // The first part must parse as a byte in -128..127 and the second as a long, or valueOf
        // throws NumberFormatException. A key with fewer than two parts fails on the index.
        String[] spillScattered = splitCacheKey(aId);
        type = Byte.valueOf(spillScattered[0]);
        serverId = Long.valueOf(spillScattered[1]);
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // serverId is left out of this text, so two records differing only there print the same.
        return "DoctorAuthRecord{" + "\"userId\":" + userId + ", \"type\":" + type + ", \"certNumberId\":" + certNumberId
                + ", \"certCategory\":" + certCategory + ", \"certArea\":" + certArea + ", \"certCode\":"
                + (certCode == null ? null : "\"" + certCode + "\"") + ", \"jobCode\":"
                + (jobCode == null ? null : "\"" + jobCode + "\"") + ", \"photo1\":"
                + (photo1 == null ? null : "\"" + photo1 + "\"") + ", \"photo2\":"
                + (photo2 == null ? null : "\"" + photo2 + "\"") + ", \"photo3\":"
                + (photo3 == null ? null : "\"" + photo3 + "\"") + ", \"photo4\":"
                + (photo4 == null ? null : "\"" + photo4 + "\"") + ", \"status\":" + status + ", \"applyTime\":"
                + (applyTime != null ? "\"" + applyTime.toLocaleString() + "\"" : null) + '}';
    }

    public DoctorAuthRecord(String aId, Long aServerId, Long aUserId, Byte aType, Long aCertNumberId,
                            Byte aCertCategory, Byte aCertArea, String aCertCode, String aJobCode, String aPhoto1,
                            String aPhoto2, String aPhoto3, String aPhoto4, Byte aStatus, Date aApplyTime) {
        // aId must be a well-formed key or the constructor throws, even though aServerId and aType
        // then overwrite the values parsed from it.
        setId(aId);
        serverId = aServerId;
        userId = aUserId;
        type = aType;
        certNumberId = aCertNumberId;
        certCategory = aCertCategory;
        certArea = aCertArea;
        certCode = aCertCode;
        jobCode = aJobCode;
        photo1 = aPhoto1;
        photo2 = aPhoto2;
        photo3 = aPhoto3;
        photo4 = aPhoto4;
        status = aStatus;
        applyTime = aApplyTime;
    }

    @Override
    public String buildCacheKey(Object... sub) {
        // Shares CacheKeyUtil with splitCacheKey below, which keeps getId and setId consistent.
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public DoctorAuthRecord toDoctorAuthRecord() {
        // Delegates the rebuild to DoctorAuthRecordConverter, which gets this instance as its
        // source.
        return DoctorAuthRecordConverter.toDoctorAuthRecord(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public boolean isToDeleteDoctorAuthRecord() {
        // Whether the record is to be deleted is decided by DoctorAuthRecordConverter, not by
        // status or any field read here.
        return DoctorAuthRecordConverter.isToDeleteDoctorAuthRecord(this);
    }
}
