/*
 * Resident profile that is bound from JSON and also passed between Android components as a
 * Parcelable. The birthday uses a fixed date pattern. Tags use Tag's custom converters for JSON
 * and TagsConverter's string form for parcels. writeToParcel and the Parcel constructor must move
 * the fields in the same order and use matching markers for nullable boxed values.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.bean.Tag;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.Map;

public class ApiResident implements Parcelable {
    public String name;
    public String iconUrl;
    public String idCard;
    public Byte gender;
    public String residentHealthRecordId;
    /**
     * Read and written as a plain date in GMT+8, so "1990-03-15" becomes midnight of that day at
     * UTC+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date birthDay;
    public String phisPersionId;
    public String address;
    public Byte jobCode;
    /**
     * Tag's own classes convert this map to and from JSON.
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long, String> tags;
    public String workOrgName;
    public String phoneNumber;
    public String phisChildId;
    public Integer status;

    @Override
    public String toString() {
        return "ApiResident{" +
                "\"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"gender\":" + gender +
                ", \"residentHealthRecordId\":" + (residentHealthRecordId == null ? null : "\"" + residentHealthRecordId + "\"") +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"phisPersionId\":" + (phisPersionId == null ? null : "\"" + phisPersionId + "\"") +
                ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"tags\":" + tags +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.idCard);
        // Writes a presence byte first, 0 alone for null or 1 followed by the value, since a bare
        // byte cannot carry null.
        if (this.gender == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeByte(this.gender);
        }
        dest.writeString(this.residentHealthRecordId);
        // writeSerializable carries the Date as a Serializable object, null included.
        dest.writeSerializable(this.birthDay);
        dest.writeString(this.phisPersionId);
        dest.writeString(this.address);
        if (this.jobCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeByte(this.jobCode);
        }
        // Tags travel as the string TagsConverter produces for storage and are turned back into a
        // map on read.
        dest.writeString(new Tag.TagsConverter().convertToDatabaseValue(this.tags));
        dest.writeString(this.workOrgName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.phisChildId);
        // -1 marks a missing status
        if (this.status == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.status);
        }
    }

    public ApiResident() {
    }

    /**
     * Reads the fields strictly in the order writeToParcel wrote them; changing one side alone
     * misaligns every later field.
     */
    protected ApiResident(Parcel in) {
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.idCard = in.readString();
        // Mirrors the presence byte from writeToParcel: 0 means null, otherwise the next byte is
        // the value.
        if (in.readByte() == 0) {
            this.gender = null;
        } else {
            this.gender = in.readByte();
        }
        this.residentHealthRecordId = in.readString();
        // Cast back from the Serializable written by writeToParcel.
        this.birthDay = (Date) in.readSerializable();
        this.phisPersionId = in.readString();
        this.address = in.readString();
        if (in.readByte() == 0) {
            this.jobCode = null;
        } else {
            this.jobCode = in.readByte();
        }
        this.tags = new Tag.TagsConverter().convertToEntityProperty(in.readString());
        this.workOrgName = in.readString();
        this.phoneNumber = in.readString();
        this.phisChildId = in.readString();
        int statusValue = in.readInt();
        // Any -1 read here becomes null, including one written from an actual status of -1; other
        // values come back unchanged.
        this.status = statusValue == -1 ? null : statusValue;
    }

    public static final Creator<ApiResident> CREATOR = new Creator<ApiResident>() {
        @Override
        public ApiResident createFromParcel(Parcel source) {
            return new ApiResident(source);
        }

        @Override
        public ApiResident[] newArray(int size) {
            return new ApiResident[size];
        }
    };
}
