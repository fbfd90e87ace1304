/*
 * Immutable identity of an ECG record, holding device address, record id, user, start time and
 * active flag; the record buffer passes it to openRecordStore. It can be built from plain values,
 * a persisted store-state entity, an SDK RecordInfo or a Parcel. writeToParcel writes the fields
 * in the same order the Parcel constructor reads them.
 */
package NorleNix.ecg;

import android.os.Parcel;
import android.os.Parcelable;

import app.entity.RecordStoreStateEntity;

import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.UserInfo;

public final class RecordDescriptor implements Parcelable {
    public final String deviceAddress;
    public final String recordId;
    public final UserInfo user;
    public final long startTime;
    public final boolean active;

    public RecordDescriptor(String deviceAddress, String recordId, UserInfo user, long startTime, boolean active) {
        this.deviceAddress = deviceAddress;
        this.recordId = recordId;
        this.user = user;
        this.startTime = startTime;
        this.active = active;
    }

    public RecordDescriptor(RecordStoreStateEntity entity) {
        deviceAddress = entity.deviceAddress;
        recordId = entity.recordId;
        // The entity keeps user fields flat, so a UserInfo is rebuilt from them with null as the
        // second argument.
        user = new UserInfo(entity.userId, null,
                entity.userGender, entity.userAge, entity.userHeight, entity.userWeight, entity.userCustomData, entity.userName);
        startTime = entity.startTime;
        active = entity.active;
    }

    public RecordDescriptor(RecordInfo rec) {
        deviceAddress = rec.deviceAddress;
        recordId = rec.getRecordId();
        user = rec.getUserInfo();
        startTime = rec.getStartTime();
        active = rec.isActive();
    }

    /**
     * Reads in the order writeToParcel writes; changing one means changing the other.
     */
    public RecordDescriptor(Parcel in) {
        deviceAddress = in.readString();
        recordId = in.readString();
        user = in.readParcelable(UserInfo.class.getClassLoader());
        startTime = in.readLong();
        // The flag travels as an int, 1 or 0, and any nonzero value reads as true.
        active = in.readInt() != 0;
    }

    public static final Creator<RecordDescriptor> CREATOR = new Creator<RecordDescriptor>() {
        @Override
        public RecordDescriptor createFromParcel(Parcel in) {
            return new RecordDescriptor(in);
        }

        @Override
        public RecordDescriptor[] newArray(int size) {
            return new RecordDescriptor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Record{" +
                "deviceAddress='" + deviceAddress + '\'' +
                ", recordId='" + recordId + '\'' +
                ", user=" + user +
                ", startTime=" + startTime +
                ", active=" + active +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceAddress);
        dest.writeString(recordId);
        dest.writeParcelable(user, flags);
        dest.writeLong(startTime);
        dest.writeInt(active ? 1 : 0);
    }
}
