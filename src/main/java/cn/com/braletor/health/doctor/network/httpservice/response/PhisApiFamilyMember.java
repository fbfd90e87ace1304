/*
 * Holds one family member record as twenty-six public string fields, with no setters or logic
 * beyond toString. Dates, ages and status codes all stay as unparsed text, so callers convert them
 * where needed.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

/**
 * description: 家庭成员
 */
public class PhisApiFamilyMember {

    public String ID;

    public String PersonCode;

    public String Name;

    public String CardID;

    public String GenderCode;

    public String Lasthldate;

    public String WorkOrgName;

    public String Telphone;

    /**
     * Text, not a number, so a caller comparing ages must parse it first.
     */
    public String Age;

    public String DataStatus;

    /**
     * A second status field beside DataStatus; both are kept exactly as received.
     */
    public String DataStatus_Str;

    /**
     * Unlike the address getter in PhisApiArchiveInfo, nothing here strips spaces or HTML entities
     * from this value.
     */
    public String CurrentAddress;

    public String InvailidDate;

    public String BuildName;

    /**
     * Held as text in whatever format the source sends; nothing here parses or checks it.
     */
    public String Birthday;

    public String MasterRelation;

    public String HrStatus;

    public String Sophistication;

    public String HlSophisticationID;

    public String TT;

    public String TJ;

    public String TG;

    public String TH;

    public String NamePy;

    public String RegionID;

    public String RegionCode;

    @Override
    public String toString() {
        // Lists all twenty-six fields in declaration order as JSON-like pairs. A null field prints
        // as bare null and any other value is quoted without escaping. For example, Name "Li" with
        // everything else null gives PhisApiFamilyMember{"ID":null, "PersonCode":null,
        // "Name":"Li", ...}.
        return "PhisApiFamilyMember{" +
                "\"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"PersonCode\":" + (PersonCode == null ? null : "\"" + PersonCode + "\"") +
                ", \"Name\":" + (Name == null ? null : "\"" + Name + "\"") +
                ", \"CardID\":" + (CardID == null ? null : "\"" + CardID + "\"") +
                ", \"GenderCode\":" + (GenderCode == null ? null : "\"" + GenderCode + "\"") +
                ", \"Lasthldate\":" + (Lasthldate == null ? null : "\"" + Lasthldate + "\"") +
                ", \"WorkOrgName\":" + (WorkOrgName == null ? null : "\"" + WorkOrgName + "\"") +
                ", \"Telphone\":" + (Telphone == null ? null : "\"" + Telphone + "\"") +
                ", \"Age\":" + (Age == null ? null : "\"" + Age + "\"") +
                ", \"DataStatus\":" + (DataStatus == null ? null : "\"" + DataStatus + "\"") +
                ", \"DataStatus_Str\":" + (DataStatus_Str == null ? null : "\"" + DataStatus_Str + "\"") +
                ", \"CurrentAddress\":" + (CurrentAddress == null ? null : "\"" + CurrentAddress + "\"") +
                ", \"InvailidDate\":" + (InvailidDate == null ? null : "\"" + InvailidDate + "\"") +
                ", \"BuildName\":" + (BuildName == null ? null : "\"" + BuildName + "\"") +
                ", \"Birthday\":" + (Birthday == null ? null : "\"" + Birthday + "\"") +
                ", \"MasterRelation\":" + (MasterRelation == null ? null : "\"" + MasterRelation + "\"") +
                ", \"HrStatus\":" + (HrStatus == null ? null : "\"" + HrStatus + "\"") +
                ", \"Sophistication\":" + (Sophistication == null ? null : "\"" + Sophistication + "\"") +
                ", \"HlSophisticationID\":" + (HlSophisticationID == null ? null : "\"" + HlSophisticationID + "\"") +
                ", \"TT\":" + (TT == null ? null : "\"" + TT + "\"") +
                ", \"TJ\":" + (TJ == null ? null : "\"" + TJ + "\"") +
                ", \"TG\":" + (TG == null ? null : "\"" + TG + "\"") +
                ", \"TH\":" + (TH == null ? null : "\"" + TH + "\"") +
                ", \"NamePy\":" + (NamePy == null ? null : "\"" + NamePy + "\"") +
                ", \"RegionID\":" + (RegionID == null ? null : "\"" + RegionID + "\"") +
                ", \"RegionCode\":" + (RegionCode == null ? null : "\"" + RegionCode + "\"") +
                '}';
    }
}
