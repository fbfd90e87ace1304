/*
 * Mutable state of one stored record: its id, start time and device address, recording flags, a
 * type field and three indices, upload flags and a priority, and the user's profile with a byte
 * array of custom data. toString prints every field except priority.
 */
package app.entity;

import java.util.Arrays;

public final class RecordStoreStateEntity extends BaseEntity {
    public static final int UPLOAD_PENDING = 0;
    public static final int UPLOAD_DONE = 1;


    public String recordId;
    public long startTime;
    public boolean active=true;// 是否正在记录
    public boolean complete=false; // 是否记录已经结束
    public String deviceAddress;


    public int actDateType=-1;
    /**
     * The three indices start at 0, while actDateType above starts at -1.
     */
    public int ecgIndex=0;
    public int annIndex=0;
    public int actIndex=0;

    /**
     * A new entity needs upload but is neither ready nor completed.
     */
    public boolean uploadRequired=true;
    public boolean readyToUpload=false;
    public boolean uploadCompleted=false;
    /** Upload order hint, not stored; -1 when unset. */
    public int priority = -1;


    public String userId;
    public String userName;

    public int userAge;
    public int userGender;
    public int userHeight;
    public int userWeight;

    /**
     * Printed with Arrays.toString, so null shows as "null" and a set array as its byte values in
     * brackets.
     */
    public byte[] userCustomData;

    @Override
    public String toString() {
        return "RecordStoreStateEntity{" +
                "id=" + id +
                ", recordId='" + recordId + '\'' +
                ", startTime=" + startTime +
                ", active=" + active +
                ", complete=" + complete +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", actDateType=" + actDateType +
                ", ecgIndex=" + ecgIndex +
                ", annIndex=" + annIndex +
                ", actIndex=" + actIndex +
                ", uploadRequired=" + uploadRequired +
                ", readyToUpload=" + readyToUpload +
                ", uploadCompleted=" + uploadCompleted +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userAge=" + userAge +
                ", userGender=" + userGender +
                ", userHeight=" + userHeight +
                ", userWeight=" + userWeight +
                ", userCustomData=" + Arrays.toString(userCustomData) +
                '}';
    }
}
