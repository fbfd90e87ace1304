/*
 * Plain holder for one qualification certification record: ids, face and back photo links, pass
 * status, certificate and qualification codes, and the certification time. It has only getters,
 * setters and toString, with no checks on any value.
 */
package cn.com.braletor.health.doctor.storage.bean;

import java.util.Date;

/**
 * 资质认证记录
 */
public class QualifiedRecord {
    private long id;
    private long userId;
    private String photoFace;
    private String photoBack;
    /**
     * Pass status byte kept as given; this class gives none of its values a meaning.
     */
    private byte isPass;
    private String certificateCode;
    private String qualificationCode;
    /**
     * Null when unset; toString guards against that before formatting it.
     */
    private Date certificationTime;

    public String getCertificateCode() {
        return certificateCode;
    }

    public Date getCertificationTime() {
        return certificationTime;
    }

    public long getId() {
        return id;
    }

    public byte getIsPass() {
        return isPass;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public String getQualificationCode() {
        return qualificationCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public void setCertificationTime(Date certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPass(byte isPass) {
        this.isPass = isPass;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public void setQualificationCode(String qualificationCode) {
        this.qualificationCode = qualificationCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The time is shown in the device's locale format, and a null time prints as "null".
     */
    @Override
    public String toString() {
        return "QualifiedRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", photoFace='" + photoFace + '\'' +
                ", photoBack='" + photoBack + '\'' +
                ", isPass=" + isPass +
                ", certificateCode='" + certificateCode + '\'' +
                ", qualificationCode='" + qualificationCode + '\'' +
                ", certificationTime=" + (certificationTime == null ? null : certificationTime.toLocaleString()) +
                '}';
    }
}
