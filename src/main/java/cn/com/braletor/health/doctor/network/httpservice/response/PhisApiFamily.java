/*
 * Holds one family record as public string fields, without setters or logic beyond toString. Every
 * value, counts and areas included, stays a String, so any caller that needs a number must parse
 * it.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

/**
 * description: 家庭
 */
public class PhisApiFamily {

    public String FamilyID;

    public String FamilyCode;

    public String MasterName;

    public String FamilyAddress;

    public String HousingType;

    /**
     * Held as text, with no unit or number format enforced here.
     */
    public String HousingArea;

    /**
     * A count held as text, so a reply with an empty or non-numeric value is still accepted here.
     */
    public String DisabilityCount;

    public String PoliceStation;

    public String RegionFullName;

    public String DataStatus;

    public String RegionCode;

    public String RegionID;

    public String BuildEmployeeID;

    public String BuildOrgID;

    public String MasterId;

    public String MasterNamePy;

    public String MasterPersonTel;

    @Override
    public String toString() {
        // Builds a JSON-like line covering all seventeen fields. For example, FamilyID "12" with
        // all other fields null prints as PhisApiFamily{"FamilyID":"12", "FamilyCode":null, ...}.
        // Values are not escaped, so a quote inside a value appears raw.
        return "PhisApiFamily{" +
                "\"FamilyID\":" + (FamilyID == null ? null : "\"" + FamilyID + "\"") +
                ", \"FamilyCode\":" + (FamilyCode == null ? null : "\"" + FamilyCode + "\"") +
                ", \"MasterName\":" + (MasterName == null ? null : "\"" + MasterName + "\"") +
                ", \"FamilyAddress\":" + (FamilyAddress == null ? null : "\"" + FamilyAddress + "\"") +
                ", \"HousingType\":" + (HousingType == null ? null : "\"" + HousingType + "\"") +
                ", \"HousingArea\":" + (HousingArea == null ? null : "\"" + HousingArea + "\"") +
                ", \"DisabilityCount\":" + (DisabilityCount == null ? null : "\"" + DisabilityCount + "\"") +
                ", \"PoliceStation\":" + (PoliceStation == null ? null : "\"" + PoliceStation + "\"") +
                ", \"RegionFullName\":" + (RegionFullName == null ? null : "\"" + RegionFullName + "\"") +
                ", \"DataStatus\":" + (DataStatus == null ? null : "\"" + DataStatus + "\"") +
                ", \"RegionCode\":" + (RegionCode == null ? null : "\"" + RegionCode + "\"") +
                ", \"RegionID\":" + (RegionID == null ? null : "\"" + RegionID + "\"") +
                ", \"BuildEmployeeID\":" + (BuildEmployeeID == null ? null : "\"" + BuildEmployeeID + "\"") +
                ", \"BuildOrgID\":" + (BuildOrgID == null ? null : "\"" + BuildOrgID + "\"") +
                ", \"MasterId\":" + (MasterId == null ? null : "\"" + MasterId + "\"") +
                ", \"MasterNamePy\":" + (MasterNamePy == null ? null : "\"" + MasterNamePy + "\"") +
                ", \"MasterPersonTel\":" + (MasterPersonTel == null ? null : "\"" + MasterPersonTel + "\"") +
                '}';
    }
}
