package cn.com.braletor.health.doctor.util.timer;

import android.os.Parcel;
import android.os.Parcelable;

/** A timer that repeats every given number of days. */
public class DayRepeat implements Parcelable {

    private final int days;

    public DayRepeat(int days) {
        this.days = days;
    }

    protected DayRepeat(Parcel in) {
        days = in.readInt();
    }

    /** The repeat interval in milliseconds. */
    public long getIntervalMillis() {
        return days * 24L * 60 * 60 * 1000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayRepeat> CREATOR = new Creator<DayRepeat>() {
        @Override
        public DayRepeat createFromParcel(Parcel in) {
            return new DayRepeat(in);
        }

        @Override
        public DayRepeat[] newArray(int size) {
            return new DayRepeat[size];
        }
    };
}
