/*
 * Holds one resident's display details for the choose-service screen. It is filled field by field
 * from a contact, or built from an API user or a stored health record. It is Serializable, and
 * toString gives a JSON-like summary.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * 选服务 Model层，服务于页面
 *
 */
public class Resident implements Serializable {

    public String healthRecordId;
    public String phisPersonId;
    public String name;
    public String iconUrl;
    public String idCard;
    public Byte gender;
    public Date birthDay;
    public String address;
    /**
     * The only private field, reached through its accessors; every other field is public.
     */
    private String phoneNumber;
    /**
     * Null when the source has none; otherwise a list of the record's tag-map values, or the API
     * user's roster types.
     */
    public Collection<String> tags;

    public Resident() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Non-null strings are quoted and nulls are printed bare, and birthDay uses the default
        // locale's format. Phone number and address are left out, and the record id appears as
        // residentHealthRecordId.
        return "Resident{" +
                "\"name\":" + (name == null ? null : "\"" + name + "\"") + ", " +
                "\"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") + ", " +
                "\"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") + ", " +
                "\"gender\":" + gender + ", " +
                "\"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") + ", " +
                "\"residentHealthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") + ", " +
                "\"phisPersionId\":" + (phisPersonId == null ? null : "\"" + phisPersonId + "\"") + ", " +
                "\"tags\":" + tags +
                '}';
    }

    /**
     * Copies the API user's fields one to one, with the roster types becoming the tags.
     */
    public Resident(ApiGetMyPhServiceResidents.User user) {
        healthRecordId = user.residentHealthRecordId;
        phisPersonId = user.phisPersonId;
        name = user.name;
        iconUrl = user.iconUrl;
        idCard = user.idCard;
        gender = user.gender;
        birthDay = user.birthDay;
        address = user.address;
        tags = user.rosterType;
        phoneNumber = user.phoneNumber;
    }

    /**
     * Built from a stored record, the person id is always null, and tags are copied from the
     * record's tag map only when it has one.
     */
    public Resident(HealthRecord healthRecord) {
        healthRecordId = healthRecord.getId();
        phisPersonId = null;
        name = healthRecord.getName();
        iconUrl = healthRecord.getProfilePhoto();
        idCard = healthRecord.getIdCard();
        gender = healthRecord.getGender();
        birthDay = healthRecord.getBirthDay();
        address = healthRecord.getAddress();
        tags = healthRecord.getTags() == null ? null : new ArrayList<>(healthRecord.getTags().values());
        phoneNumber = healthRecord.getPhoneNumber();
    }

}
