/*
 * Holds a family record as plain public text fields and renders it as a JSON-like string for
 * inspection. There is no constructor logic, conversion or validation. Whoever fills it sets the
 * fields directly, toString only reads them, and any field left unset stays null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

/**
 * Unlike ApiFamily2, it does not implement Serializable and has no factory from Family, so it
 * cannot be passed where a Serializable is required.
 */
public class ApiFamily3 {

    /**
     * Every field is a String, including BuildDate, MemberCount, HouseArea and Lastsynctime.
     * Nothing here checks or parses their contents, so callers must convert the text themselves
     * and should expect whatever format the source supplied.
     */
    public String BuildDate;
    public String BuildEmployeeID;
    public String BuildOrgID;
    public String CountyCommittee;
    public String CurrentCount;
    public String CustomNumber;
    public String DataStatus;
    public String DisabilityCount;
    public String FamilyAddress;
    public String FamilyCode;
    public String FamilyTel;
    public String FuelType;
    public String HaveIcebox;
    public String HouseArea;
    public String HouseType;
    public String ID;
    public String Lastsynctime;
    public String MasterCardID;
    public String MasterName;
    public String MemberCount;
    public String MontyAverageIncome;
    public String PoliceStation;
    public String Position;
    public String RegionID;
    public String RegionName;
    public String Remark;
    public String Salcro;
    public String Tohealthstation;
    public String Tohospitals;
    public String ToiletType;
    public String WaterType;

    @Override
    public String toString() {
        // Fields are emitted in declaration order. A set value is wrapped in double quotes and an
        // unset one is written as a bare null, so with only MemberCount set to 3 the output
        // contains "MemberCount":"3" and every other entry ends in :null.
        return "ApiFamily3{" +
                "\"BuildDate\":" + (BuildDate == null ? null : "\"" + BuildDate + "\"") +
                ", \"BuildEmployeeID\":" + (BuildEmployeeID == null ? null : "\"" + BuildEmployeeID + "\"") +
                ", \"BuildOrgID\":" + (BuildOrgID == null ? null : "\"" + BuildOrgID + "\"") +
                ", \"CountyCommittee\":" + (CountyCommittee == null ? null : "\"" + CountyCommittee + "\"") +
                ", \"CurrentCount\":" + (CurrentCount == null ? null : "\"" + CurrentCount + "\"") +
                ", \"CustomNumber\":" + (CustomNumber == null ? null : "\"" + CustomNumber + "\"") +
                ", \"DataStatus\":" + (DataStatus == null ? null : "\"" + DataStatus + "\"") +
                ", \"DisabilityCount\":" + (DisabilityCount == null ? null : "\"" + DisabilityCount + "\"") +
                ", \"FamilyAddress\":" + (FamilyAddress == null ? null : "\"" + FamilyAddress + "\"") +
                ", \"FamilyCode\":" + (FamilyCode == null ? null : "\"" + FamilyCode + "\"") +
                ", \"FamilyTel\":" + (FamilyTel == null ? null : "\"" + FamilyTel + "\"") +
                ", \"FuelType\":" + (FuelType == null ? null : "\"" + FuelType + "\"") +
                ", \"HaveIcebox\":" + (HaveIcebox == null ? null : "\"" + HaveIcebox + "\"") +
                ", \"HouseArea\":" + (HouseArea == null ? null : "\"" + HouseArea + "\"") +
                ", \"HouseType\":" + (HouseType == null ? null : "\"" + HouseType + "\"") +
                ", \"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"Lastsynctime\":" + (Lastsynctime == null ? null : "\"" + Lastsynctime + "\"") +
                ", \"MasterCardID\":" + (MasterCardID == null ? null : "\"" + MasterCardID + "\"") +
                ", \"MasterName\":" + (MasterName == null ? null : "\"" + MasterName + "\"") +
                ", \"MemberCount\":" + (MemberCount == null ? null : "\"" + MemberCount + "\"") +
                ", \"MontyAverageIncome\":" + (MontyAverageIncome == null ? null : "\"" + MontyAverageIncome + "\"") +
                ", \"PoliceStation\":" + (PoliceStation == null ? null : "\"" + PoliceStation + "\"") +
                ", \"Position\":" + (Position == null ? null : "\"" + Position + "\"") +
                ", \"RegionID\":" + (RegionID == null ? null : "\"" + RegionID + "\"") +
                ", \"RegionName\":" + (RegionName == null ? null : "\"" + RegionName + "\"") +
                ", \"Remark\":" + (Remark == null ? null : "\"" + Remark + "\"") +
                ", \"Salcro\":" + (Salcro == null ? null : "\"" + Salcro + "\"") +
                ", \"Tohealthstation\":" + (Tohealthstation == null ? null : "\"" + Tohealthstation + "\"") +
                ", \"Tohospitals\":" + (Tohospitals == null ? null : "\"" + Tohospitals + "\"") +
                ", \"ToiletType\":" + (ToiletType == null ? null : "\"" + ToiletType + "\"") +
                ", \"WaterType\":" + (WaterType == null ? null : "\"" + WaterType + "\"") +
                '}';
    }
}
