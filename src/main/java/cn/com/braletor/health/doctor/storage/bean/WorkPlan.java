/*
 * A Plan that also carries an ordered list of PlanWork items and is passed between Android
 * components as a Parcelable. writeToParcel writes the Plan fields, then the item count, then each
 * item. The Parcel constructor reads them back in exactly that order, so the two must change
 * together.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkPlan extends Plan {

    /**
     * Final and created once. getWorks returns this same list, so changes a caller makes to it
     * change the plan.
     */
    private final List<PlanWork> works = new ArrayList<>();

    public WorkPlan() {
    }

    public void addWork(PlanWork work) {
        works.add(work);
    }

    public List<PlanWork> getWorks() {
        return works;
    }

    @Override
    public String toString() {
        return "WorkPlan{" +
                "works=" + works +
                "} \t——>\t" +
                super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(works.size());
        for (PlanWork work : works) {
            dest.writeParcelable(work, flags);
        }
    }

    public static final Parcelable.Creator<WorkPlan> CREATOR = new Parcelable.Creator<WorkPlan>() {
        @Override
        public WorkPlan createFromParcel(Parcel source) {
            return new WorkPlan(source);
        }

        @Override
        public WorkPlan[] newArray(int size) {
            return new WorkPlan[size];
        }
    };

    public WorkPlan(Parcel source) {
        super(source);
        works.clear();
        // A count of zero or less leaves the list empty.
        int size = source.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Each item is read with WorkPlan's class loader. For example, a stored count of 3
                // reads three parcelables after the Plan fields.
                works.add(source.<PlanWork>readParcelable(WorkPlan.class.getClassLoader()));
            }
        }
    }


    public WorkPlan(Long id, byte status, long projectId, long userId, @NonNull String cycle, @NonNull Date startTime, @NonNull Date endTime, Date updatedTime, byte evalType, byte[] origin, String detail, Date effectedTime, Date plannedTime) {
        super(id, status, projectId, userId, cycle, startTime, endTime, updatedTime, evalType, origin, detail, effectedTime, plannedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
