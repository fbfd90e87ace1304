/*
 * A plain record of a doctor's employment certification: the user, organization, job type, title
 * and major codes, front and back photos, approval flag and certification time. It holds data
 * only, with getters, setters and a toString that guards the time against null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import java.util.Date;

public class WorkingRecord {

    private long id;
    private long userId;
    private byte jobType;

    /**
     * 医生职称
     */
    private byte jobTitle;

    private byte major;
    private String photoFace;
    private String photoBack;
    /**
     * Boxed and preset to 2, so a new record has a value before any setter runs. setIsPass(null)
     * is still accepted, and toString then prints null.
     */
    private Byte isPass = (byte) 2;
    private Date certificationTime;
    private String organization;

    public Date getCertificationTime() {
        return certificationTime;
    }

    public long getId() {
        return id;
    }

    public Byte getIsPass() {
        return isPass;
    }

    public byte getJobTitle() {
        return jobTitle;
    }

    public byte getJobType() {
        return jobType;
    }

    public byte getMajor() {
        return major;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public long getUserId() {
        return userId;
    }

    public void setCertificationTime(Date certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPass(Byte isPass) {
        this.isPass = isPass;
    }

    public void setJobTitle(byte jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobType(byte jobType) {
        this.jobType = jobType;
    }

    public void setMajor(byte major) {
        this.major = major;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A null certificationTime prints as null instead of throwing.
        return "WorkingRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", organization='" + organization + '\'' +
                ", jobType=" + jobType +
                ", jobTitle=" + jobTitle +
                ", major=" + major +
                ", photoFace='" + photoFace + '\'' +
                ", photoBack='" + photoBack + '\'' +
                ", isPass=" + isPass +
                ", certificationTime=" + (certificationTime == null ? null : certificationTime.toLocaleString()) +
                '}';
    }
}
