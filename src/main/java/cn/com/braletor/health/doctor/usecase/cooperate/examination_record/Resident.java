/*
 * Holds one resident's profile fields in a single shape built from any of three sources: a stored
 * health record, a network user entry or a service-record data item. Each constructor copies
 * fields one to one, so screen code reads the same public fields whatever the source was. toString
 * renders the fields as quoted, JSON-like name and value pairs.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.usecase.phservice.record.Data;

import java.util.Collection;
import java.util.Date;

public class Resident {

    public String healthRecordId;
    public String phisHealthRecordId;
    public String avatar;
    public String name;
    public Byte gender;
    public Date birthDay;
    public String address;
    public String idCard;
    public String phoneNumber;

    /**
     * Tag texts, or null when the source has none.
     */
    public Collection<String> tags;

    public Resident() {

    }

    @Override
    public String toString() {
        // Non-null strings are wrapped in double quotes and null fields print as a bare null, e.g.
        // an avatar "a.png" gives "avatar":"a.png" while a missing address gives "address":null.
        // Gender and tags print through their own toString, and the phone field is labelled
        // phoneNum.
        return "Resident{" +
                "\"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"phisHealthRecordId\":" + (phisHealthRecordId == null ? null : "\"" + phisHealthRecordId + "\"") +
                ", \"avatar\":" + (avatar == null ? null : "\"" + avatar + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"gender\":" + gender +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"phoneNum\":" + (phoneNumber == null ? null : "\"" + phoneNumber + "\"") +
                ", \"tags\":" + tags +
                '}';
    }

    public Resident(HealthRecord healthRecord) {
        this.healthRecordId = healthRecord.getHealthRecordId();
        this.phisHealthRecordId = healthRecord.getPhisHealthRecordId();
        this.avatar = healthRecord.getProfilePhoto();
        this.name = healthRecord.getName();
        this.gender = healthRecord.getGender();
        this.birthDay = healthRecord.getBirthDay();
        this.address = healthRecord.getAddress();
        this.idCard = healthRecord.getIdCard();
        this.phoneNumber = healthRecord.getPhoneNumber();
        // getTags is read twice, and a null result leaves tags null instead of failing on
        // values().
        this.tags = healthRecord.getTags() == null ? null : healthRecord.getTags().values();
    }

    public Resident(ApiGetMyPhServiceResidents.User user) {
        this.healthRecordId = user.residentHealthRecordId;
        this.phisHealthRecordId = user.phisPersonId;
        this.avatar = user.iconUrl;
        this.name = user.name;
        this.gender = user.gender;
        this.birthDay = user.birthDay;
        this.address = user.address;
        this.idCard = user.idCard;
        this.phoneNumber = user.phoneNumber;
        this.tags = user.rosterType;
    }

    /**
     * A null item yields a resident with every field null, so callers get an empty object instead
     * of an exception.
     */
    public Resident(Data data) {
        if(data == null){
            return;
        }
        this.healthRecordId = data.recordId;
        this.phisHealthRecordId = data.phisRecordId;
        this.avatar = data.avatarUrl;
        this.name = data.name;
        this.gender = data.gender;
        this.birthDay = data.birthDay;
        this.address = data.address;
        this.idCard = data.idCard;
        this.phoneNumber = data.phoneNumber;
        this.tags = data.tags;
    }
}
