package cn.com.braletor.health.doctor.usecase.measure.pick_resident;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;

import java.util.Date;

/**
 * A resident found by the resident picker (cloud search or the local health record table). It is
 * handed back to the caller as the "resident" extra.
 */
public class Resident implements Parcelable {
    public String healthRecordId;
    public String phisPersonId;
    public String avatar;
    public String name;
    public String englishName;
    public Byte gender;
    public Date birthDay;
    public String idCard;
    public String address;
    public String phoneNumber;
    public Byte jobCode;
    public String workOrgName;
    public Integer status;

    public Resident() {
    }

    public Resident(ApiResident resident) {
        this.healthRecordId = resident.residentHealthRecordId;
        this.phisPersonId = resident.phisPersionId;
        this.avatar = resident.iconUrl;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCard = resident.idCard;
        this.address = resident.address;
        this.phoneNumber = resident.phoneNumber;
        this.jobCode = resident.jobCode;
        this.workOrgName = resident.workOrgName;
        this.status = resident.status;
    }

    /** The health record id, under the name of the local table's column. */
    public String getId() {
        return healthRecordId;
    }

    public void setId(String id) {
        this.healthRecordId = id;
    }

    public String getProfilePhoto() {
        return avatar;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.avatar = profilePhoto;
    }

    public String getProofPhotoFile() {
        return avatar;
    }

    public String getPhisHealthRecordId() {
        return phisPersonId;
    }

    public void setPhisHealthRecordId(String phisHealthRecordId) {
        this.phisPersonId = phisHealthRecordId;
    }

    public String getPhone() {
        return phoneNumber;
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    public Byte getJob() {
        return jobCode;
    }

    public Byte getOccupation() {
        return jobCode;
    }

    public String getWorkUnit() {
        return workOrgName;
    }

    /** The birthday, from which the age is shown. */
    public Date getAge() {
        return birthDay;
    }

    public boolean isDead() {
        return HealthStatusHelper.isDead(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(healthRecordId);
        dest.writeString(phisPersonId);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(englishName);
        dest.writeValue(gender);
        dest.writeSerializable(birthDay);
        dest.writeString(idCard);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeValue(jobCode);
        dest.writeString(workOrgName);
        dest.writeValue(status);
    }

    protected Resident(Parcel in) {
        healthRecordId = in.readString();
        phisPersonId = in.readString();
        avatar = in.readString();
        name = in.readString();
        englishName = in.readString();
        gender = (Byte) in.readValue(Byte.class.getClassLoader());
        birthDay = (Date) in.readSerializable();
        idCard = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        jobCode = (Byte) in.readValue(Byte.class.getClassLoader());
        workOrgName = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Resident> CREATOR = new Creator<Resident>() {
        @Override
        public Resident createFromParcel(Parcel source) {
            return new Resident(source);
        }

        @Override
        public Resident[] newArray(int size) {
            return new Resident[size];
        }
    };
}
