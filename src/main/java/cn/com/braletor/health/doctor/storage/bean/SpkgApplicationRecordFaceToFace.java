/*
 * Plain mutable record of one face-to-face sign-up: the applicant's contact and ID details, photo
 * references, recorded audio, the package ids, the staff member who recorded it and the record
 * time. It has no behavior beyond getters, setters and toString, and its numeric ids are primitive
 * longs that read 0 until they are set.
 */
package cn.com.braletor.health.doctor.storage.bean;

import java.util.Arrays;
import java.util.Date;

public class SpkgApplicationRecordFaceToFace {

    /**
     * Primitive, so a record that was never given an id reads 0 rather than null; the same holds
     * for spkgId, spkgKernelId and operatorStaffId.
     */
    private long id;
    private String phoneNum;
    private String name;
    private String idCard;
    private String photoFace;
    private String photoBack;
    private String photoGroup;
    private String contactName;
    private String contactPhone;

    private long spkgId;
    private long spkgKernelId;
    /**
     * Held by reference: setAudio stores the caller's array and getAudio returns that same array,
     * so changes to it show through the record.
     */
    private byte[] audio;
    private long operatorStaffId;
    private Date recordTime;

    public byte[] getAudio() {
        return audio;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public long getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public long getOperatorStaffId() {
        return operatorStaffId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public String getPhotoGroup() {
        return photoGroup;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public long getSpkgKernelId() {
        return spkgKernelId;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperatorStaffId(long operatorStaffId) {
        this.operatorStaffId = operatorStaffId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public void setPhotoGroup(String photoGroup) {
        this.photoGroup = photoGroup;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public void setSpkgKernelId(long spkgKernelId) {
        this.spkgKernelId = spkgKernelId;
    }

    /**
     * Strings are wrapped in single quotes even when null, so a missing name prints as 'null'.
     * audio is printed byte by byte through Arrays.toString, and recordTime uses the JVM default
     * locale format or a bare null.
     */
    @Override
    public String toString() {
        return "SpkgApplicationRecordFaceToFace{" +
                "id=" + id +
                ", phoneNum='" + phoneNum + '\'' +
                ", name='" + name + '\'' +
                ", idCard='" + idCard + '\'' +
                ", photoFace='" + photoFace + '\'' +
                ", photoBack='" + photoBack + '\'' +
                ", photoGroup='" + photoGroup + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", spkgId=" + spkgId +
                ", spkgKernelId=" + spkgKernelId +
                ", audio=" + Arrays.toString(audio) +
                ", operatorStaffId=" + operatorStaffId +
                ", recordTime=" + (recordTime == null ? null : recordTime.toLocaleString()) +
                '}';
    }
}
