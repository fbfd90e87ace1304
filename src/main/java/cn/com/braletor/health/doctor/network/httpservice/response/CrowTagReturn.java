/*
 * Holds one resident entry of the crowd classification as a plain bean of getters and setters. The
 * only logic is isDead, which hands the status code to HealthStatusHelper.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;

import java.util.List;

/**
 * description: 人群分类
 */
public class CrowTagReturn {

    /**
     * A primitive long, so it reads 0 when the source gives no value.
     */
    private long recordId;
    private String name;
    private int gender;
    private String birthDay;
    /**
     * May be null when the source gives no list.
     */
    private List<String> rosterType;
    private String tags;
    private String lastTime;
    private String phisPersonId;
    private String residentHealthRecordId;
    private String iconUrl;
    /**
     * Boxed, so unlike gender it can be null to mean no status was given.
     */
    private Integer status;

    private String idCard;
    private String phoneNumber;
    private String address;

    public String getAddress() {
        return address;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getName() {
        return name;
    }

    public String getPhisPersonId() {
        return phisPersonId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getResidentHealthRecordId() {
        return residentHealthRecordId;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public List<String> getRosterType() {
        return rosterType;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public boolean isDead() {
        // Passes status as is, null included; the answer comes entirely from HealthStatusHelper.
        return HealthStatusHelper.isDead(status);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhisPersonId(String phisPersonId) {
        this.phisPersonId = phisPersonId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setResidentHealthRecordId(String residentHealthRecordId) {
        this.residentHealthRecordId = residentHealthRecordId;
    }

    public void setRosterType(List<String> rosterType) {
        this.rosterType = rosterType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
