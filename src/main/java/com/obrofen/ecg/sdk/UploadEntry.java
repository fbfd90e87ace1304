/*
 * Holds one upload-queue entry: which record, the uploading user, its start and end times, the
 * device serial and whether it has been uploaded. All fields are final and set once, either by the
 * constructor or from a Parcel. The constructor does not check uploadState, so any int given is
 * stored, although the documented values are NOT_UPLOADED and UPLOADED.
 */
package com.obrofen.ecg.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传队列中上传记录
 */
public class UploadEntry implements Parcelable {

    /**
     * 未上传的状态
     */
    public final static int NOT_UPLOADED = 0;
    /**
     * 已上传的状态
     */
    public final static int UPLOADED = 1;

    /**
     * 记录 ID
     */
    public final String recordId;

    /**
     * 上传用户名
     */
    public final String userName;

    /**
     * 记录的开始时间
     */
    public final long recordStartTime;

    /**
     * 记录的结束时间
     */
    public final long recordEndTime;

    /**
     * 采集设备序列号
     */
    public final String deviceSN;

    /**
     * 上传状态 {@link #NOT_UPLOADED} 或 {@link #UPLOADED}
     */
    public final int uploadState;

    /**
     * 获取采集记录 ID
     *
     * @return 采集记录 ID
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * 获取上传用户名
     *
     * @return 上传用户名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 获取记录的开始时间
     *
     * @return 记录的开始时间
     */
    public long getRecordStartTime() {
        return recordStartTime;
    }

    /**
     * 获取记录的结束时间
     *
     * @return 记录的结束时间
     */
    public long getRecordEndTime() {
        return recordEndTime;
    }

    /**
     * 获取采集设备序列号
     *
     * @return 采集设备序列号
     */
    public String getDeviceSN() {
        return deviceSN;
    }

    /**
     * 获取上传状态
     *
     * @return 上传状态
     */
    public int getUploadState() {
        return uploadState;
    }

    @Override
    public String toString() {
        return "UploadEntry{" +
                "recordId='" + recordId + '\'' +
                ", userName='" + userName + '\'' +
                ", recordStartTime=" + recordStartTime +
                ", recordEndTime=" + recordEndTime +
                ", deviceSN='" + deviceSN + '\'' +
                ", uploadState=" + uploadState +
                '}';
    }

    /**
     * Values are stored exactly as given; null strings are accepted and parcel as null.
     */
    public UploadEntry(String recordId, String userName, long recordStartTime, long recordEndTime, String deviceSN, int uploadState) {
        this.recordId = recordId;
        this.userName = userName;
        this.recordStartTime = recordStartTime;
        this.recordEndTime = recordEndTime;
        this.deviceSN = deviceSN;
        this.uploadState = uploadState;
    }

    /**
     * Reads in the same order writeToParcel writes: record id, user name, the two times, device
     * serial, then state; the two methods must change together.
     */
    public UploadEntry(Parcel in) {
        recordId = in.readString();
        userName = in.readString();
        recordStartTime = in.readLong();
        recordEndTime = in.readLong();
        deviceSN = in.readString();
        uploadState = in.readInt();
    }

    public static final Creator<UploadEntry> CREATOR = new Creator<UploadEntry>() {
        @Override
        public UploadEntry createFromParcel(Parcel in) {
            return new UploadEntry(in);
        }

        @Override
        public UploadEntry[] newArray(int size) {
            return new UploadEntry[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i goes unused, since every field is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(recordId);
        parcel.writeString(userName);
        parcel.writeLong(recordStartTime);
        parcel.writeLong(recordEndTime);
        parcel.writeString(deviceSN);
        parcel.writeInt(uploadState);
    }
}
