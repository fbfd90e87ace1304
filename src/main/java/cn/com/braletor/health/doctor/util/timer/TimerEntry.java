package cn.com.braletor.health.doctor.util.timer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A timed task: its id (also the alarm's request code), when it fires, how often it repeats, and
 * the data it carries (a work plan for a reminder).
 */
public class TimerEntry implements Parcelable {

    private int id;
    private Date triggerTime;
    private DayRepeat repeat;
    private Parcelable data;

    public TimerEntry() {
    }

    protected TimerEntry(Parcel in) {
        id = in.readInt();
        long time = in.readLong();
        triggerTime = time == Long.MIN_VALUE ? null : new Date(time);
        repeat = in.readParcelable(DayRepeat.class.getClassLoader());
        data = in.readParcelable(TimerEntry.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setTime(Date time) {
        setTriggerTime(time);
    }

    public void setStartTime(Date time) {
        setTriggerTime(time);
    }

    public void setAlertTime(Date time) {
        setTriggerTime(time);
    }

    public void setRepeat(DayRepeat repeat) {
        this.repeat = repeat;
    }

    /** The repeat interval in milliseconds, or null for a timer that fires once. */
    public Long getRepeatTime() {
        return repeat == null ? null : repeat.getIntervalMillis();
    }

    public Parcelable getData() {
        return data;
    }

    public void setData(Parcelable data) {
        this.data = data;
    }

    public void setPlan(Parcelable plan) {
        setData(plan);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(triggerTime == null ? Long.MIN_VALUE : triggerTime.getTime());
        dest.writeParcelable(repeat, flags);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TimerEntry{id=" + id + ", triggerTime=" + triggerTime + ", repeat=" + getRepeatTime() + ", data=" + data + '}';
    }

    public static final Creator<TimerEntry> CREATOR = new Creator<TimerEntry>() {
        @Override
        public TimerEntry createFromParcel(Parcel in) {
            return new TimerEntry(in);
        }

        @Override
        public TimerEntry[] newArray(int size) {
            return new TimerEntry[size];
        }
    };
}
