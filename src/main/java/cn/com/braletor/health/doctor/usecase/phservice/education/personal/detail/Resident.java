/*
 * Holds the identity details of one resident. It is filled either from a user entry in a service
 * residents API response or from a stored HealthRecord, by copying the same eight fields.
 * Presenter copies its person id, photo, name, birthday and id card onto each education it saves.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

import java.util.Date;

public class Resident {
    public String residentHealthRecordId;
    public String phisPersonId;
    public String name;
    public String iconUrl;
    public Byte gender;
    public Date birthDay;
    public String idCard;
    public String phoneNumber;

    public Resident() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Resident{\"residentHealthRecordId\":")
                .append(this.residentHealthRecordId == null ? "null" : "\"" + this.residentHealthRecordId + '"')
                .append(", \"phisPersionId\":")
                .append(this.phisPersonId == null ? "null" : "\"" + this.phisPersonId + '"')
                .append(", \"name\":")
                .append(this.name == null ? "null" : "\"" + this.name + '"')
                .append(", \"iconUrl\":")
                .append(this.iconUrl == null ? "null" : "\"" + this.iconUrl + '"')
                .append(", \"gender\":")
                .append(this.gender)
                .append(", \"birthDay\":")
                .append(this.birthDay == null ? "null" : "\"" + this.birthDay.toLocaleString() + '"')
                .append(", \"idCard\":")
                .append(this.idCard == null ? "null" : "\"" + this.idCard + '"')
                .append('}');
        return builder.toString();
    }

    public Resident(ApiGetMyPhServiceResidents.User user) {
        this.residentHealthRecordId = user.residentHealthRecordId;
        this.phisPersonId = user.phisPersonId;
        this.name = user.name;
        this.iconUrl = user.iconUrl;
        this.gender = user.gender;
        this.birthDay = user.birthDay;
        this.idCard = user.idCard;
        this.phoneNumber = user.phoneNumber;
    }

    public Resident(HealthRecord record) {
        this.residentHealthRecordId = record.getId();
        // phisPersonId is taken from the record's PHIS health record id, so in this path the value
        // Presenter writes as the person id is that record id.
        this.phisPersonId = record.getPhisHealthRecordId();
        this.name = record.getName();
        this.iconUrl = record.getProfilePhoto();
        this.gender = record.getGender();
        this.birthDay = record.getBirthDay();
        this.idCard = record.getIdCard();
        this.phoneNumber = record.getPhoneNumber();
    }
}
