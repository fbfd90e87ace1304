/*
 * Carries the short form of a health record (id, photo, name, gender, birth date, address).
 * Android components can pass it between them as a Parcelable, and it is looked up in the same
 * record cache as HealthRecord. cloneTo fills a full HealthRecord with just these six values, and
 * the cache methods hand off to CacheKeyUtil and HealthRecordCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class HealthRecordHeader implements Parcelable, IHealthRecordCacheable {

    /**
     * Writes six fields of the target, mapping residentHealthRecordId onto its id and boxing the
     * primitive gender; every other field of the target keeps its value.
     */
    @Override
    public void cloneTo(HealthRecord target) {
        target.setId(this.getResidentHealthRecordId());
        target.setProfilePhoto(this.getProfilePhoto());
        target.setName(this.getName());
        target.setGender(this.getGender());
        target.setBirthDay(this.getBirthDay());
        target.setAddress(this.address);
    }

    /**
     * Primary Id
     */
    private String residentHealthRecordId;
    /**
     * 头像url地址
     */
    private String profilePhoto;
    /**
     * 姓名
     */
    private String name;
    /**
     * 性别
     */
    private byte gender;
    /**
     * 出生年月
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date birthDay;
    /**
     * 家庭住址
     */
    private String address;

    public HealthRecordHeader() {
    }

    public String getAddress() {
        return address;
    }

    /**
     * Keyed by residentHealthRecordId, the value cloneTo writes as the HealthRecord id, so a
     * header and the record filled from it share a cache key.
     */
    @Override
    public String getHealthRecordCacheKey() {
        return getResidentHealthRecordId();
    }

    /**
     * Unlike HealthRecord.getAge, this passes birthDay to BaseUser.getAge without checking it for
     * null first.
     */
    public Integer getAge() {
        return BaseUser.getAge(birthDay);
    }

    public Date getBirthDay() {
        return birthDay;
    }

    /**
     * gender is a primitive, so an unset value reads as 0 rather than null.
     */
    public byte getGender() {
        return gender;
    }

    public String getGenderString(Context context) {
        return BaseUser.getGenderString(context, gender);
    }

    public String getName() {
        return name;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getResidentHealthRecordId() {
        return residentHealthRecordId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setResidentHealthRecordId(String residentHealthRecordId) {
        this.residentHealthRecordId = residentHealthRecordId;
    }

    /**
     * Builds JSON-like text in which null fields print as an unquoted null and birthDay uses the
     * device locale format of Date.toLocaleString.
     */
    @Override
    public String toString() {
        return "HealthRecordHeader{" +
                "\"residentHealthRecordId\":" + (residentHealthRecordId == null ? null : "\"" + residentHealthRecordId + '"') +
                ", \"profilePhoto\":" + (profilePhoto == null ? null : "\"" + profilePhoto + '"') +
                ", \"name\":" + (name == null ? null : "\"" + name + '"') +
                ", \"gender\":" + gender +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + '"') +
                ", \"address\":" + (address != null ? "\"" + address + '"' : null) +
                '}';
    }

    @Override
    public HealthRecord toHealthRecord() {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    @Override
    public String buildCacheKey(Object... aName) {
        return CacheKeyUtil.joinKey(this, aName);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below exactly, because a Parcel is read
     * back by position; birthDay goes through Serializable, so a null date survives the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.residentHealthRecordId);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.name);
        dest.writeByte(this.gender);
        dest.writeSerializable(this.birthDay);
        dest.writeString(this.address);
    }

    /**
     * Reads in the same order writeToParcel wrote; reordering either side alone would shift every
     * later field.
     */
    protected HealthRecordHeader(Parcel in) {
        this.residentHealthRecordId = in.readString();
        this.profilePhoto = in.readString();
        this.name = in.readString();
        this.gender = in.readByte();
        this.birthDay = (Date) in.readSerializable();
        this.address = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild headers from a Parcel.
     */
    public static final Parcelable.Creator<HealthRecordHeader> CREATOR = new Parcelable.Creator<HealthRecordHeader>() {
        @Override
        public HealthRecordHeader createFromParcel(Parcel source) {
            return new HealthRecordHeader(source);
        }

        @Override
        public HealthRecordHeader[] newArray(int size) {
            return new HealthRecordHeader[size];
        }
    };

    @Override
    public boolean isToDeleteHealthRecord() {
        return HealthRecordCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

}
