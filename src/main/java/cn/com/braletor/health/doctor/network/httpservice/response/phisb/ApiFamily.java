/*
 * Carries one family record in public fields and moves it between Android components as a
 * Parcelable. The 21 String fields are written as they are, while each of the 10 Integer fields is
 * preceded by a one-byte flag so that null survives the trip. writeToParcel and the protected
 * Parcel constructor both walk all 31 fields in declaration order. That shared order is the only
 * thing that tells the reader which value belongs to which field. toString gives a JSON-like text
 * for logs.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class ApiFamily implements Parcelable {

    public String BuildDate;
    public String BuildEmployeeID;
    public String BuildOrgID;
    public String CountyCommittee;
    /**
     * Count and type fields are boxed Integers, so a missing value can stay null rather than 0,
     * and the parcel code keeps that distinction.
     */
    public Integer CurrentCount;
    public String CustomNumber;
    public Integer DataStatus;
    public Integer DisabilityCount;
    public String FamilyAddress;
    public String FamilyCode;
    public String FamilyTel;
    public Integer FuelType;
    public String HaveIcebox;
    public Integer HouseArea;
    public Integer HouseType;
    public String ID;
    public String Lastsynctime;
    public String MasterCardID;
    public String MasterName;
    public Integer MemberCount;
    public Integer MontyAverageIncome;
    public String PoliceStation;
    public String Position;
    public String RegionID;
    public String Remark;
    public String Salcro;
    public String Tohealthstation;
    public String Tohospitals;
    public Integer ToiletType;
    public String UpdatesyncStatus;
    public Integer WaterType;

    /**
     * The empty constructor lets a binder create the object before setting its public fields.
     */
    public ApiFamily() {
    }

    @Override
    public String toString() {
        // Strings are quoted when present and null prints bare, while Integer fields print as
        // plain numbers or null. Values are not escaped, so a quote inside a string makes the text
        // unparseable as JSON.
        return "ApiFamily{" +
                "\"BuildDate\":" + (BuildDate == null ? null : "\"" + BuildDate + "\"") +
                ", \"BuildEmployeeID\":" + (BuildEmployeeID == null ? null : "\"" + BuildEmployeeID + "\"") +
                ", \"BuildOrgID\":" + (BuildOrgID == null ? null : "\"" + BuildOrgID + "\"") +
                ", \"CountyCommittee\":" + (CountyCommittee == null ? null : "\"" + CountyCommittee + "\"") +
                ", \"CurrentCount\":" + CurrentCount +
                ", \"CustomNumber\":" + (CustomNumber == null ? null : "\"" + CustomNumber + "\"") +
                ", \"DataStatus\":" + DataStatus +
                ", \"DisabilityCount\":" + DisabilityCount +
                ", \"FamilyAddress\":" + (FamilyAddress == null ? null : "\"" + FamilyAddress + "\"") +
                ", \"FamilyCode\":" + (FamilyCode == null ? null : "\"" + FamilyCode + "\"") +
                ", \"FamilyTel\":" + (FamilyTel == null ? null : "\"" + FamilyTel + "\"") +
                ", \"FuelType\":" + FuelType +
                ", \"HaveIcebox\":" + (HaveIcebox == null ? null : "\"" + HaveIcebox + "\"") +
                ", \"HouseArea\":" + HouseArea +
                ", \"HouseType\":" + HouseType +
                ", \"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"Lastsynctime\":" + (Lastsynctime == null ? null : "\"" + Lastsynctime + "\"") +
                ", \"MasterCardID\":" + (MasterCardID == null ? null : "\"" + MasterCardID + "\"") +
                ", \"MasterName\":" + (MasterName == null ? null : "\"" + MasterName + "\"") +
                ", \"MemberCount\":" + MemberCount +
                ", \"MontyAverageIncome\":" + MontyAverageIncome +
                ", \"PoliceStation\":" + (PoliceStation == null ? null : "\"" + PoliceStation + "\"") +
                ", \"Position\":" + (Position == null ? null : "\"" + Position + "\"") +
                ", \"RegionID\":" + (RegionID == null ? null : "\"" + RegionID + "\"") +
                ", \"Remark\":" + (Remark == null ? null : "\"" + Remark + "\"") +
                ", \"Salcro\":" + (Salcro == null ? null : "\"" + Salcro + "\"") +
                ", \"Tohealthstation\":" + (Tohealthstation == null ? null : "\"" + Tohealthstation + "\"") +
                ", \"Tohospitals\":" + (Tohospitals == null ? null : "\"" + Tohospitals + "\"") +
                ", \"ToiletType\":" + ToiletType +
                ", \"UpdatesyncStatus\":" + (UpdatesyncStatus == null ? null : "\"" + UpdatesyncStatus + "\"") +
                ", \"WaterType\":" + WaterType +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go straight to writeString, which carries null itself, so they need no flag.
        dest.writeString(this.BuildDate);
        dest.writeString(this.BuildEmployeeID);
        dest.writeString(this.BuildOrgID);
        dest.writeString(this.CountyCommittee);
        // A flag byte of 0 means null, and nothing else follows; 1 means an int follows. For
        // CurrentCount = 3 the parcel gets 1 then 3, and for null just 0, so the reader must check
        // the flag before reading an int.
        if (this.CurrentCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Unboxing happens only after the null check, because unboxing null would throw
            // NullPointerException.
            dest.writeInt(this.CurrentCount);
        }
        dest.writeString(this.CustomNumber);
        if (this.DataStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.DataStatus);
        }
        if (this.DisabilityCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.DisabilityCount);
        }
        dest.writeString(this.FamilyAddress);
        dest.writeString(this.FamilyCode);
        dest.writeString(this.FamilyTel);
        if (this.FuelType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.FuelType);
        }
        // HaveIcebox is a String, not a flagged Integer, so it is written directly between
        // FuelType and HouseArea.
        dest.writeString(this.HaveIcebox);
        if (this.HouseArea == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.HouseArea);
        }
        if (this.HouseType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.HouseType);
        }
        // ID sits in the middle of the stream, not first, so any reader has to consume every
        // earlier field to reach it.
        dest.writeString(this.ID);
        dest.writeString(this.Lastsynctime);
        dest.writeString(this.MasterCardID);
        dest.writeString(this.MasterName);
        // MemberCount and MontyAverageIncome are flagged back to back, which gives byte, int,
        // byte, int when both are present.
        if (this.MemberCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.MemberCount);
        }
        if (this.MontyAverageIncome == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.MontyAverageIncome);
        }
        dest.writeString(this.PoliceStation);
        dest.writeString(this.Position);
        dest.writeString(this.RegionID);
        dest.writeString(this.Remark);
        dest.writeString(this.Salcro);
        dest.writeString(this.Tohealthstation);
        dest.writeString(this.Tohospitals);
        if (this.ToiletType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ToiletType);
        }
        dest.writeString(this.UpdatesyncStatus);
        // WaterType is the last value written, so the constructor's final read must be this same
        // flagged int.
        if (this.WaterType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.WaterType);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means adding
     * it at the same position in both methods; otherwise every later value lands in the wrong
     * field.
     */
    protected ApiFamily(Parcel in) {
        this.BuildDate = in.readString();
        this.BuildEmployeeID = in.readString();
        this.BuildOrgID = in.readString();
        this.CountyCommittee = in.readString();
        // Reads the presence flag; 0 restores null and skips the int read, matching the single
        // byte the writer sent.
        if (in.readByte() == 0) {
            this.CurrentCount = null;
        } else {
            // Any non-zero flag counts as present, and the next int is read and autoboxed.
            this.CurrentCount = in.readInt();
        }
        this.CustomNumber = in.readString();
        if (in.readByte() == 0) {
            this.DataStatus = null;
        } else {
            this.DataStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            this.DisabilityCount = null;
        } else {
            this.DisabilityCount = in.readInt();
        }
        this.FamilyAddress = in.readString();
        this.FamilyCode = in.readString();
        this.FamilyTel = in.readString();
        if (in.readByte() == 0) {
            this.FuelType = null;
        } else {
            this.FuelType = in.readInt();
        }
        this.HaveIcebox = in.readString();
        if (in.readByte() == 0) {
            this.HouseArea = null;
        } else {
            this.HouseArea = in.readInt();
        }
        if (in.readByte() == 0) {
            this.HouseType = null;
        } else {
            this.HouseType = in.readInt();
        }
        // Strings need no flag, since readString gives back the null that writeString stored.
        this.ID = in.readString();
        this.Lastsynctime = in.readString();
        this.MasterCardID = in.readString();
        this.MasterName = in.readString();
        if (in.readByte() == 0) {
            this.MemberCount = null;
        } else {
            this.MemberCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.MontyAverageIncome = null;
        } else {
            this.MontyAverageIncome = in.readInt();
        }
        this.PoliceStation = in.readString();
        this.Position = in.readString();
        this.RegionID = in.readString();
        this.Remark = in.readString();
        this.Salcro = in.readString();
        this.Tohealthstation = in.readString();
        this.Tohospitals = in.readString();
        // ToiletType and WaterType repeat the flag pattern. Each flag read consumes one byte, so a
        // reader that skipped one flag would shift every later value.
        if (in.readByte() == 0) {
            this.ToiletType = null;
        } else {
            this.ToiletType = in.readInt();
        }
        this.UpdatesyncStatus = in.readString();
        if (in.readByte() == 0) {
            this.WaterType = null;
        } else {
            this.WaterType = in.readInt();
        }
    }

    /**
     * Android reads this public static CREATOR to rebuild ApiFamily objects from a Parcel.
     */
    public static final Creator<ApiFamily> CREATOR = new Creator<ApiFamily>() {
        @Override
        public ApiFamily createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which holds the full read order.
            return new ApiFamily(source);
        }

        @Override
        public ApiFamily[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new ApiFamily[size];
        }
    };
}
