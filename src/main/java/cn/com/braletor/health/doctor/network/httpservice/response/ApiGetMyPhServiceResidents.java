/*
 * Response listing the residents served by the doctor, with a total count and a count for today.
 * Each entry is the nested User, which can be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, with a flag byte before each nullable number. Derived checks on a User read its
 * sync status text and, through HealthStatusHelper, its rhrStatus.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

public class ApiGetMyPhServiceResidents {

    /**
     * Entries of the nested User type declared below, not the storage bean of the same simple
     * name.
     */
    public List<User> user;
    public int dataCount;
    public int todayCount;//今日服务数量

    public int getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    /**
     * todayCount is not part of the printed text.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("ApiGetMyPhServiceResidents{")
                .append("\"user\":")
                .append(user)
                .append(", \"dataCount\":")
                .append(dataCount)
                .append('}')
                .toString();
    }

    /**
     * Resident summary entry. ApiGetServiceHeaderInfo extends it and inherits its fields and
     * parcel methods.
     */
    public static class User implements Parcelable {

        public Long recordId;
        public int followTimes;
        public String residentHealthRecordId; // 居民健康档案ID
        public String phisPersonId;
        public String iconUrl;  // 居民的头像地址
        public String name;
        public String idCard;
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date birthDay;
        public Byte gender;
        public String phoneNumber;
        public String address;
        public String status;
        public Date lastTime;
        public List<String> rosterType;
        public String errorMsg;
        public Integer rhrStatus;

        /**
         * Must read exactly what writeToParcel writes, in the same order. A field added at a
         * different position in one of the two methods makes every later value come from the wrong
         * bytes.
         */
        protected User(Parcel in) {
            residentHealthRecordId = in.readString();
            phisPersonId = in.readString();
            // A 0 flag byte stands for a null recordId; any other value means a long follows.
            if (in.readByte() == 0) {
                recordId = null;
            } else {
                recordId = in.readLong();
            }
            iconUrl = in.readString();
            name = in.readString();
            idCard = in.readString();
            if (in.readByte() == 0) {
                gender = null;
            } else {
                gender = in.readByte();
            }
            phoneNumber = in.readString();
            address = in.readString();
            status = in.readString();
            followTimes = in.readInt();
            // createStringArrayList builds a new list from the strings written by writeStringList.
            rosterType = in.createStringArrayList();
            errorMsg = in.readString();
            // Reads the int as written, so a null rhrStatus, which is written as -1, comes back as
            // -1 rather than null.
            rhrStatus = in.readInt();
        }

        /**
         * True only when status equals the literal "已同步". A null status gives false, because
         * equals is called on the literal.
         */
        public boolean hasSynced() {
            return "已同步".equals(status);
        }

        /**
         * rhrStatus is an Integer and stays null unless it is set or read from a parcel; that
         * value is passed to HealthStatusHelper as is.
         */
        public boolean isDead() {
            return HealthStatusHelper.isDead(rhrStatus);
        }

        /**
         * Creates an empty entry with every object field null and the int field 0; the Parcel
         * constructor is the other way to build one.
         */
        public User() {

        }

        /**
         * Non-null strings and dates are wrapped in double quotes, with dates formatted by
         * toLocaleString, while null values print bare, so the text reads like JSON.
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("User{")
                    .append("\"residentHealthRecordId\":")
                    .append(residentHealthRecordId == null ? null : ("\"" + residentHealthRecordId + '\"'))
                    .append(", \"phisPersonId\":")
                    .append(phisPersonId == null ? null : ("\"" + phisPersonId + '\"'))
                    .append(", \"recordId\":")
                    .append(recordId)
                    .append(", \"iconUrl\":")
                    .append(iconUrl == null ? null : ("\"" + iconUrl + '\"'))
                    .append(", \"name\":")
                    .append(name == null ? null : ("\"" + name + '\"'))
                    .append(", \"idCard\":")
                    .append(idCard == null ? null : ("\"" + idCard + '\"'))
                    .append(", \"birthDay\":")
                    .append(birthDay == null ? null : ("\"" + birthDay.toLocaleString() + '\"'))
                    .append(", \"gender\":")
                    .append(gender)
                    .append(", \"phoneNumber\":")
                    .append(phoneNumber == null ? null : ("\"" + phoneNumber + '\"'))
                    .append(", \"address\":")
                    .append(address == null ? null : ("\"" + address + '\"'))
                    .append(", \"status\":")
                    .append(status == null ? null : ("\"" + status + '\"'))
                    .append(", \"lastTime\":")
                    .append(lastTime == null ? null : ("\"" + lastTime.toLocaleString() + '\"'))
                    .append(", \"followTimes\":")
                    .append(followTimes)
                    .append(", \"rosterType\":")
                    .append(rosterType)
                    .append(", \"errorMsg\":")
                    .append(errorMsg == null ? null : ("\"" + errorMsg + '\"'))
                    .append('}')
                    .toString();
        }

        /**
         * flags is not used. Each nullable Long or Byte is preceded by a 1 or 0 presence byte,
         * which the Parcel constructor reads back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(residentHealthRecordId);
            dest.writeString(phisPersonId);
            if (recordId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(recordId);
            }
            dest.writeString(iconUrl);
            dest.writeString(name);
            dest.writeString(idCard);
            if (gender == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(gender);
            }
            dest.writeString(phoneNumber);
            dest.writeString(address);
            dest.writeString(status);
            dest.writeInt(followTimes);
            dest.writeStringList(rosterType);
            dest.writeString(errorMsg);
            // rhrStatus gets no presence byte; -1 takes the place of null.
            if (rhrStatus == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(rhrStatus);
            }
        }

        /**
         * Returns 0, meaning the parcel content holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this to rebuild User objects and arrays from a Parcel; createFromParcel
         * delegates to the protected constructor.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

    }

}
