package cn.com.braletor.health.doctor.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/** A list of ids (a path of service items) that travels in intents. Equal when the ids are. */
public class LongParcelableList extends ArrayList<Long> implements Parcelable {

    public LongParcelableList() {
    }

    public LongParcelableList(Collection<Long> ids) {
        super(ids);
    }

    protected LongParcelableList(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            add(in.readLong());
        }
    }

    /** The work the path starts from: its first id, or null for an empty path. */
    public Long getWorkItemId() {
        return isEmpty() ? null : get(0);
    }

    /** The service the path leads to: its last id, or null for an empty path. */
    public Long getServiceId() {
        return isEmpty() ? null : get(size() - 1);
    }

    @Override
    public LongParcelableList clone() {
        return new LongParcelableList(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (Long id : this) {
            dest.writeLong(id == null ? 0L : id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LongParcelableList> CREATOR = new Creator<LongParcelableList>() {
        @Override
        public LongParcelableList createFromParcel(Parcel in) {
            return new LongParcelableList(in);
        }

        @Override
        public LongParcelableList[] newArray(int size) {
            return new LongParcelableList[size];
        }
    };
}
