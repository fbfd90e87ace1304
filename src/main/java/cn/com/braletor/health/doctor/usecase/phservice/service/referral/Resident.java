/*
 * Carries a resident's identity (record ids, name, icon URL, gender and birth day), shown through
 * ReferralView.showResident, and lets it travel inside an Android Parcel. Instances start empty or
 * are built from the service package's other Resident type or from a stored HealthRecord. Both
 * copy constructors assign field by field, so a null argument throws NullPointerException.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

import java.util.Date;

public class Resident implements Parcelable {
    public String residentHealthRecordId;
    public String phisPersonId;
    public String name;
    public String iconUrl;
    /**
     * Nullable; the parcel code writes a presence flag ahead of it.
     */
    public Byte gender;
    public Date birthDay;

    public Resident() {
    }



    @Override
    public String toString() {
        // birthDay is printed with Date.toLocaleString, so its text follows the device's default
        // locale.
        return "Resident{\"residentHealthRecordId\":" + (residentHealthRecordId == null ? null : "\"" + residentHealthRecordId + "\"") +
            ", \"phisPersionId\":" + (phisPersonId == null ? null : "\"" + phisPersonId + "\"") +
            ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
            ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
            ", \"gender\":" + gender +
            ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
            '}';
    }



    public Resident(cn.com.braletor.health.doctor.usecase.phservice.service.Resident resident) {
        this.residentHealthRecordId = resident.residentHealthRecordId;
        this.phisPersonId = resident.phisPersonId;
        this.name = resident.name;
        this.iconUrl = resident.iconUrl;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
    }

    public Resident(HealthRecord record) {
        this.residentHealthRecordId = record.getHealthRecordId();
        this.phisPersonId = record.getPhisHealthRecordId();
        this.name = record.getName();
        this.iconUrl = record.getProfilePhoto();
        this.gender = record.getGender();
        this.birthDay = record.getBirthDay();
    }

    protected Resident(Parcel in) {
        this.residentHealthRecordId = in.readString();
        this.phisPersonId = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
        // gender is nullable, so a flag byte precedes it: zero means null with no value following,
        // and any other flag means the next byte is the gender. E.g. gender 2 is written as 0x01
        // 0x02, and null as 0x00 alone.
        byte genderFlag = in.readByte();
        if (genderFlag != 0x00) {
            this.gender = in.readByte();
        }
        else
            this.gender = null;
        this.birthDay = (Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, including the flag byte
        // before gender.
        dest.writeString(this.residentHealthRecordId);
        dest.writeString(this.phisPersonId);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        if (this.gender == null) {
            dest.writeByte((byte) 0x00);
        }
        else {
            dest.writeByte((byte) 0x01);
            dest.writeByte(this.gender);
        }
        dest.writeSerializable(this.birthDay);
    }

    public static final Parcelable.Creator<Resident> CREATOR = new Parcelable.Creator<Resident>() {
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
