/*
 * Holds one resident's profile so the service screen can show it and submissions can carry the
 * name, id card and tags. It is filled either from a locally stored HealthRecord or from a server
 * user entry. Age and the elderly check are computed from the birthday on demand.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class Resident implements Serializable {
    public String residentHealthRecordId;
    public String phisPersonId;
    public String name;
    public String iconUrl;
    public String idCard;
    public Byte gender;
    public Date birthDay;
    public String address;
    /**
     * Tag values, turned into tag ids when a record is uploaded.
     */
    public Collection<String> tags;
    public String phoneNumber;

    public Resident() {

    }

    public Resident(HealthRecord healthRecord) {
        residentHealthRecordId = healthRecord.getId();
        phisPersonId = healthRecord.getPhisHealthRecordId();
        name = healthRecord.getName();
        iconUrl = healthRecord.getProfilePhoto();
        idCard = healthRecord.getIdCard();
        gender = healthRecord.getGender();
        birthDay = healthRecord.getBirthDay();
        address = healthRecord.getAddress();
        if (healthRecord.getTags() == null) {
            tags = null;
        } else {
            // The map's values are copied into a new list, so the resident doesn't hold the map's
            // view of the values.
            tags = new ArrayList<>(healthRecord.getTags().values());
        }
        phoneNumber = healthRecord.getPhoneNumber();
    }

    public Resident(ApiGetMyPhServiceResidents.User user) {
        residentHealthRecordId = user.residentHealthRecordId;
        phisPersonId = user.phisPersonId;
        name = user.name;
        iconUrl = user.iconUrl;
        idCard = user.idCard;
        gender = user.gender;
        birthDay = user.birthDay;
        address = user.address;
        // The user's rosterType collection is assigned directly, not copied.
        tags = user.rosterType;
        phoneNumber = user.phoneNumber;
    }

    public int getAge() {
        if (birthDay == null) {
            // A missing birthday reports age 0 instead of failing.
            return 0;
        }
        return CalendarUtil.getAge(birthDay);
    }

    public boolean isElderly() {
        // A missing birthday counts as not elderly. Otherwise age 65 or more is elderly, so 64 is
        // not.
        return birthDay == null ? false : CalendarUtil.getAge(birthDay) >= 65;
    }

    @Override
    public String toString() {
        // Writes a JSON-like string. Non-null strings are quoted and nulls appear bare. The
        // address and phone number are left out.
        return "Resident{" +
                "\"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"gender\":" + gender +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"residentHealthRecordId\":" + (residentHealthRecordId == null ? null : "\"" + residentHealthRecordId + "\"") +
                ", \"phisPersionId\":" + (phisPersonId == null ? null : "\"" + phisPersonId + "\"") +
                ", \"tags\":" + tags +
                '}';
    }
}
