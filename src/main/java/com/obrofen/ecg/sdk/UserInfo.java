package com.obrofen.ecg.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a record belongs to: ids, body data and the device's custom bytes.
 */
public class UserInfo implements Parcelable {
    public final String userId;
    public final String orgCode;
    public final int gender;
    public final int age;
    public final int height;
    public final int weight;
    public final byte[] customData;
    public final String name;

    public UserInfo(String userId, String orgCode, int gender, int age, int height, int weight, byte[] customData, String name) {
        this.userId = userId;
        this.orgCode = orgCode;
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.customData = customData;
        this.name = name;
    }

    public UserInfo(String userId, String orgCode) {
        this(userId, orgCode, 0, 0, 0, 0, null, null);
    }

    public UserInfo(String userId, int gender, int age, int height, int weight) {
        this(userId, null, gender, age, height, weight, null, null);
    }

    public UserInfo(String userId, int gender, int age, int height, int weight, String name) {
        this(userId, null, gender, age, height, weight, null, name);
    }

    public UserInfo(String userId, int gender, int age, int height, int weight, byte[] customData) {
        this(userId, null, gender, age, height, weight, customData, null);
    }

    /** The same user under the id and name the server gave it. */
    public UserInfo withServerIds(String serverUserId, String nickname) {
        return new UserInfo(serverUserId, orgCode, gender, age, height, weight, customData, nickname);
    }

    public String getUserId() { return userId; }

    public String getOrgCode() { return orgCode; }

    public int getGender() { return gender; }

    public int getAge() { return age; }

    public int getHeight() { return height; }

    public int getWeight() { return weight; }

    public byte[] getCustomData() { return customData; }

    public String getName() { return name; }

    protected UserInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.createByteArray(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(orgCode);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeByteArray(customData);
        dest.writeString(name);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) { return new UserInfo(in); }

        @Override
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };

    @Override
    public String toString() {
        return "UserInfo{userId='" + userId + "', orgCode='" + orgCode + "', name='" + name + "'}";
    }
}
