/*
 * Extends the API family record with a regionCode and makes it Parcelable so it can travel between
 * Android components. The parcel constructor and writeToParcel must keep the same order: the
 * superclass fields first, then regionCode last. A copy constructor builds one from a plain
 * ApiFamily.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;

public class Family extends ApiFamily implements Parcelable {

    /**
     * The copy constructor does not fill this field, so it stays null until set directly.
     */
    public String regionCode;

    public Family() {
        super();
    }

    @Override
    public String toString() {
        // Prints regionCode as a quoted value or the bare word null, then an arrow, then the
        // superclass text.
        return "Family" +
                "{" +
                "\"regionCode\":" + (regionCode == null ? null : "\"" + regionCode + "\"") + "}" +
                " \t——>\t" + super.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        out.writeString(regionCode);
    }

    /**
     * Copies each listed field by reference from the source and leaves regionCode null. A field
     * added to ApiFamily is not copied unless it is listed here.
     */
    public Family(ApiFamily family3) {
        BuildDate = family3.BuildDate;
        BuildEmployeeID = family3.BuildEmployeeID;
        BuildOrgID = family3.BuildOrgID;
        CountyCommittee = family3.CountyCommittee;
        CurrentCount = family3.CurrentCount;
        CustomNumber = family3.CustomNumber;
        DataStatus = family3.DataStatus;
        DisabilityCount = family3.DisabilityCount;
        FamilyAddress = family3.FamilyAddress;
        FamilyCode = family3.FamilyCode;
        FamilyTel = family3.FamilyTel;
        FuelType = family3.FuelType;
        HaveIcebox = family3.HaveIcebox;
        HouseArea = family3.HouseArea;
        HouseType = family3.HouseType;
        ID = family3.ID;
        Lastsynctime = family3.Lastsynctime;
        MasterCardID = family3.MasterCardID;
        MasterName = family3.MasterName;
        MemberCount = family3.MemberCount;
        MontyAverageIncome = family3.MontyAverageIncome;
        PoliceStation = family3.PoliceStation;
        Position = family3.Position;
        RegionID = family3.RegionID;
        Remark = family3.Remark;
        Salcro = family3.Salcro;
        Tohealthstation = family3.Tohealthstation;
        Tohospitals = family3.Tohospitals;
        ToiletType = family3.ToiletType;
        UpdatesyncStatus = family3.UpdatesyncStatus;
        WaterType = family3.WaterType;
    }

    protected Family(Parcel in) {
        super(in);
        // Read last to match writeToParcel, which writes regionCode after the superclass fields.
        regionCode = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild Family instances and arrays from a parcel.
     */
    public static final Creator<Family> CREATOR = new Creator<Family>() {
        @Override
        public Family createFromParcel(Parcel in) {
            return new Family(in);
        }

        @Override
        public Family[] newArray(int size) {
            return new Family[size];
        }
    };
}
