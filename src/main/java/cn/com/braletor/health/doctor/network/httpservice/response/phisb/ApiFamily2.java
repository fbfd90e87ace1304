/*
 * Turns a Family use-case object into a Serializable record whose fields are all text, and prints
 * that record in a JSON-like form. init builds a fresh instance, copies each field it maps and
 * turns non-text values into strings. toString only reads the public fields and is independent of
 * init.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import cn.com.braletor.health.doctor.usecase.phservice.family.add.Family;

import java.io.Serializable;

public class ApiFamily2 implements Serializable {
    public String BuildEmployeeID;
    public String BuildOrgID;
    public String DataStatus;
    public String DisabilityCount;
    public String FamilyAddress;    //家庭地址
    public String FamilyCode;       //家庭编码
    public String FamilyID;         //家庭id
    public String HousingArea;
    public String HousingType;
    public String MasterId;         //户主身份证号
    public String MasterName;       //户主姓名
    /**
     * init never fills MasterNamePy, RegionFullName or FamilySN, so they stay null unless a caller
     * sets them directly.
     */
    public String MasterNamePy;
    public String MasterPersonTel;  //户主电话
    public String PoliceStation;
    public String RegionCode;
    public String RegionFullName;
    public String RegionID;
    public String FamilySN;

    /**
     * Requires a non-null family, because its fields are read without a check. Some names change
     * on the way: ID becomes FamilyID, MasterCardID becomes MasterId and FamilyTel becomes
     * MasterPersonTel.
     */
    public static ApiFamily2 init(Family family) {
        ApiFamily2 apiFamily2 = new ApiFamily2();
        // Non-text values are converted only when present, so a missing DataStatus stays null
        // instead of becoming the text "null". DisabilityCount, HouseArea and HouseType follow the
        // same rule below.
        if (family.DataStatus != null) {
            apiFamily2.DataStatus = family.DataStatus.toString();
        }
        apiFamily2.BuildEmployeeID = family.BuildEmployeeID;
        apiFamily2.BuildOrgID = family.BuildOrgID;
        if (family.DisabilityCount != null) {
            apiFamily2.DisabilityCount = family.DisabilityCount.toString();
        }
        apiFamily2.FamilyAddress = family.FamilyAddress;
        apiFamily2.FamilyCode = family.FamilyCode;
        apiFamily2.FamilyID = family.ID;
        if (family.HouseArea != null) {
            apiFamily2.HousingArea = family.HouseArea.toString();
        }
        if (family.HouseType != null) {
            apiFamily2.HousingType = family.HouseType.toString();
        }
        apiFamily2.MasterId = family.MasterCardID;
        apiFamily2.MasterName = family.MasterName;
        apiFamily2.MasterPersonTel = family.FamilyTel;
        apiFamily2.PoliceStation = family.PoliceStation;
        apiFamily2.RegionID = family.RegionID;
        apiFamily2.RegionCode = family.regionCode;
        return apiFamily2;
    }

    @Override
    public String toString() {
        // Each set value is wrapped in double quotes and each unset one is written as a bare null.
        // A MasterName of abc prints as "MasterName":"abc", and an unset one prints as
        // "MasterName":null.
        return "ApiFamily2{" +
                "\"BuildEmployeeID\":" + (BuildEmployeeID == null ? null : "\"" + BuildEmployeeID + "\"") +
                ", \"BuildOrgID\":" + (BuildOrgID == null ? null : "\"" + BuildOrgID + "\"") +
                ", \"DataStatus\":" + (DataStatus == null ? null : "\"" + DataStatus + "\"") +
                ", \"DisabilityCount\":" + (DisabilityCount == null ? null : "\"" + DisabilityCount + "\"") +
                ", \"FamilyAddress\":" + (FamilyAddress == null ? null : "\"" + FamilyAddress + "\"") +
                ", \"FamilyCode\":" + (FamilyCode == null ? null : "\"" + FamilyCode + "\"") +
                ", \"FamilyID\":" + (FamilyID == null ? null : "\"" + FamilyID + "\"") +
                ", \"HousingArea\":" + (HousingArea == null ? null : "\"" + HousingArea + "\"") +
                ", \"HousingType\":" + (HousingType == null ? null : "\"" + HousingType + "\"") +
                ", \"MasterId\":" + (MasterId == null ? null : "\"" + MasterId + "\"") +
                ", \"MasterName\":" + (MasterName == null ? null : "\"" + MasterName + "\"") +
                ", \"MasterNamePy\":" + (MasterNamePy == null ? null : "\"" + MasterNamePy + "\"") +
                ", \"MasterPersonTel\":" + (MasterPersonTel == null ? null : "\"" + MasterPersonTel + "\"") +
                ", \"PoliceStation\":" + (PoliceStation == null ? null : "\"" + PoliceStation + "\"") +
                ", \"RegionCode\":" + (RegionCode == null ? null : "\"" + RegionCode + "\"") +
                ", \"RegionFullName\":" + (RegionFullName == null ? null : "\"" + RegionFullName + "\"") +
                ", \"RegionID\":" + (RegionID == null ? null : "\"" + RegionID + "\"") +
                '}';
    }
}
