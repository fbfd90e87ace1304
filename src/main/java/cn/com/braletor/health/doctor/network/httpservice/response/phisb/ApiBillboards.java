/*
 * Carries one billboard record in private fields with getter and setter pairs, and lets it cross
 * Android component boundaries as a Parcelable. Identity is the id alone, because equals and
 * hashCode both look only at it. writeToParcel and the protected Parcel constructor must visit the
 * twelve fields in the same order. The Date is sent as a long of milliseconds.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.Objects;

import java.util.Date;

public class ApiBillboards implements Parcelable {

    private String billboarksDescription;
    private String billboarksName;
    private String billboarksPlace;
    private String eduId;
    private String id;
    private String orgName;
    private String staffId;
    private String status;
    private String syncMsg;
    private String syncStatus;
    private String updateBoardDate;
    private Date updated;

    /**
     * This empty constructor serves binders that set fields through the setters.
     */
    public ApiBillboards() {
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        if(o == this) return true;
        // Two instances with null ids compare equal, because TextUtils.equals treats two nulls as
        // equal. Every field other than id is ignored.
        if(o instanceof ApiBillboards) return TextUtils.equals(getId(), ((ApiBillboards) o).getId());
        return false;
    }

    public String getBillboarksDescription() {
        return billboarksDescription;
    }

    public String getBillboarksName() {
        return billboarksName;
    }

    public String getBillboarksPlace() {
        return billboarksPlace;
    }

    public String getEduId() {
        return eduId;
    }

    public String getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStatus() {
        return status;
    }

    public String getSyncMsg() {
        return syncMsg;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public String getUpdateBoardDate() {
        return updateBoardDate;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public int hashCode() {
        // Hashes only id, so objects that are equal by id produce the same hash, as the equals
        // contract requires.
        return Objects.hash(id);
    }

    public void setBillboarksDescription(String billboarksDescription) {
        this.billboarksDescription = billboarksDescription;
    }

    public void setBillboarksName(String billboarksName) {
        this.billboarksName = billboarksName;
    }

    public void setBillboarksPlace(String billboarksPlace) {
        this.billboarksPlace = billboarksPlace;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSyncMsg(String syncMsg) {
        this.syncMsg = syncMsg;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setUpdateBoardDate(String updateBoardDate) {
        this.updateBoardDate = updateBoardDate;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in ApiBillboards(Parcel) must match this write order; swapping two writes
        // would put each value into the other field.
        dest.writeString(this.billboarksDescription);
        dest.writeString(this.billboarksName);
        dest.writeString(this.billboarksPlace);
        dest.writeString(this.eduId);
        dest.writeString(this.id);
        dest.writeString(this.orgName);
        dest.writeString(this.staffId);
        dest.writeString(this.status);
        dest.writeString(this.syncMsg);
        dest.writeString(this.syncStatus);
        dest.writeString(this.updateBoardDate);
        // A null updated is sent as 0, since writeLong cannot carry null.
        long updatedTime = 0;
        if(updated != null) {
            updatedTime = updated.getTime();
        }
        dest.writeLong(updatedTime);
    }

    protected ApiBillboards(Parcel in) {
        this.billboarksDescription = in.readString();
        this.billboarksName = in.readString();
        this.billboarksPlace = in.readString();
        this.eduId = in.readString();
        this.id = in.readString();
        this.orgName = in.readString();
        this.staffId = in.readString();
        this.status = in.readString();
        this.syncMsg = in.readString();
        this.syncStatus = in.readString();
        this.updateBoardDate = in.readString();
        long updatedTime = in.readLong();
        // Only positive times rebuild a Date: 0 or a negative value leaves updated null, so a real
        // Date at 0 or before 1970 also comes back null. For example, new Date(0) is written as 0
        // and read back as null.
        if(updatedTime > 0) {
            this.updated = new Date(updatedTime);
        }
    }

    /**
     * Android reads this public static field to rebuild instances. createFromParcel hands the
     * Parcel to the protected constructor, and newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<ApiBillboards> CREATOR = new Creator<ApiBillboards>() {
        @Override
        public ApiBillboards createFromParcel(Parcel source) {
            return new ApiBillboards(source);
        }

        @Override
        public ApiBillboards[] newArray(int size) {
            return new ApiBillboards[size];
        }
    };
}
