package cn.com.braletor.health.doctor.usecase.measure.pick_index;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;

import java.util.Date;

/**
 * The resident a measurement page shows and measures.
 */
public class Resident implements Parcelable {
    public String healthRecordId;
    public String phisPersonId;
    public String avatar;
    public String name;
    public Byte gender;
    public Date birthDay;
    public String idCard;
    public String address;

    public Resident() {
    }

    public Resident(HealthMeasureResident resident) {
        this.healthRecordId = resident.healthRecordId;
        this.phisPersonId = resident.phisPersionId;
        this.avatar = resident.avatar;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCard = resident.idCrad;
        this.address = resident.address;
    }

    public Resident(cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident resident) {
        this.healthRecordId = resident.healthRecordId;
        this.phisPersonId = resident.phisPersonId;
        this.avatar = resident.avatar;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCard = resident.idCard;
        this.address = resident.address;
    }

    public Resident(cn.com.braletor.health.doctor.usecase.phservice.service.Resident resident) {
        this.healthRecordId = resident.residentHealthRecordId;
        this.phisPersonId = resident.phisPersonId;
        this.avatar = resident.iconUrl;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCard = resident.idCard;
        this.address = resident.address;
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
        dest.writeValue(gender);
        dest.writeSerializable(birthDay);
        dest.writeString(idCard);
        dest.writeString(address);
    }

    protected Resident(Parcel in) {
        healthRecordId = in.readString();
        phisPersonId = in.readString();
        avatar = in.readString();
        name = in.readString();
        gender = (Byte) in.readValue(Byte.class.getClassLoader());
        birthDay = (Date) in.readSerializable();
        idCard = in.readString();
        address = in.readString();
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
