/*
 * Holds one maternal record as eight string fields, filled from JSON or through setters and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * fields in one fixed order. CREATOR is the hook Android uses to rebuild an instance through that
 * constructor.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiMaternal implements Parcelable{

    private String ID;
    private String PERSONID;
    private String RECDATE;
    private String PERSONNAME;
    private String PERSONCARDID;
    private String PERSONAGE;
    private String PID;
    private String STATUS;

    public ApiMaternal() {
    }

    public String getID() {
        return ID;
    }

    public String getPERSONAGE() {
        return PERSONAGE;
    }

    public String getPERSONCARDID() {
        return PERSONCARDID;
    }

    public String getPERSONID() {
        return PERSONID;
    }

    public String getPERSONNAME() {
        return PERSONNAME;
    }

    public String getPID() {
        return PID;
    }

    public String getRECDATE() {
        return RECDATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setPERSONAGE(String PERSONAGE) {
        this.PERSONAGE = PERSONAGE;
    }

    public void setPERSONCARDID(String PERSONCARDID) {
        this.PERSONCARDID = PERSONCARDID;
    }

    public void setPERSONID(String PERSONID) {
        this.PERSONID = PERSONID;
    }

    public void setPERSONNAME(String PERSONNAME) {
        this.PERSONNAME = PERSONNAME;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public void setRECDATE(String RECDATE) {
        this.RECDATE = RECDATE;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ApiMaternal(Parcel); adding or moving a
        // field on one side only shifts every later value. writeString accepts null, so unset
        // fields survive the round trip.
        dest.writeString(this.ID);
        dest.writeString(this.PERSONID);
        dest.writeString(this.RECDATE);
        dest.writeString(this.PERSONNAME);
        dest.writeString(this.PERSONCARDID);
        dest.writeString(this.PERSONAGE);
        dest.writeString(this.PID);
        dest.writeString(this.STATUS);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected ApiMaternal(Parcel in) {
        this.ID = in.readString();
        this.PERSONID = in.readString();
        this.RECDATE = in.readString();
        this.PERSONNAME = in.readString();
        this.PERSONCARDID = in.readString();
        this.PERSONAGE = in.readString();
        this.PID = in.readString();
        this.STATUS = in.readString();
    }

    public static final Creator<ApiMaternal> CREATOR = new Creator<ApiMaternal>() {
        @Override
        public ApiMaternal createFromParcel(Parcel source) {
            return new ApiMaternal(source);
        }

        @Override
        public ApiMaternal[] newArray(int size) {
            // Lets Android allocate typed arrays; the elements start as null.
            return new ApiMaternal[size];
        }
    };
}
