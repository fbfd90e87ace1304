/*
 * Holds one person's health record as a flat set of String fields plus three lists (CmData,
 * FamilyHistory, HealthHistory), with getters and setters for each. isComplete checks the record
 * before it is used and returns the first failing Chinese prompt, or null when every check passes;
 * it depends on IDCardUtils and TimeDate to compare the ID card number with the entered birthday
 * and gender. hasPastHistory scans HealthHistory for a record type. Two static helpers format
 * values for display: one shortens a timestamp string to a date, the other turns a numeric job
 * code into its occupation label.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.IDCardUtils;
import cn.com.braletor.health.doctor.util.TimeDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class HealthRecordDetailed {
    /**
     * Public flag that starts as false; nothing in this class reads or changes it after
     * initialization.
     */
    public boolean isChangeState = false;
    /**
     * Every scalar field, including dates, codes and flags, is held as a String, and the
     * capitalized names are used as they stand; the checks in isComplete treat null and empty the
     * same way through TextUtils.isEmpty.
     */
    private String ID;
    private String RegionID;
    private String CustomNumber;
    private String FamilyID;
    private String Name;
    private String NamePinyin;
    private String OtherName;
    /**
     * isComplete requires this to be filled, requires an 18- or 15-character ID card shape, and
     * uses IDCardUtils to derive a birthday and gender code from it that must agree with BirthDay
     * and GenderCode.
     */
    private String CardID;
    /**
     * Compared by exact string equality with the code IDCardUtils.getGenderCode derives from
     * CardID, so it must use the same code strings that helper returns.
     */
    private String GenderCode;
    private String BirthDay;
    private String BloodType;
    private String RhBlood;
    private String NationCode;
    private String MarryStatus;
    private String ResType;
    private String PersonTel;
    private String NhNumber;
    private String ResponsibilityID;
    private String JobCode;
    private String DeathCause;
    private String Toilet;
    private String Drinkingwater;
    private String FuelType;
    private String KitchenExhaust;
    private String LivestockColumn;
    private String InOrgDate;
    private String OtherPaymentWaystring;
    private String OtherDisability;
    private String ResidenceAddress;
    private String DataStatus;
    private String BuildOrgID;
    private String BuildOrgName;
    private String Lasthldate;
    private String WorkOrgName;
    private String ResponsibilityDoctor;
    private String PUserID;
    private String PUserName;
    private String BuildEmployeeID;
    private String BuildEmployeeName;
    private String BuildDate;
    private String Updatedate;
    private String Remark;
    private String Lastsynctime;
    private String PersonCode;
    private String Disability;
    private String DisabilityNumber;
    private String PaymentWaystring;
    private String HrStatus;
    private String HrStatusRemark;
    private String HrStatusDate;
    private String Photo;
    private String InFamilyDate;
    private String NationalityCode;
    private String ContactPerson;
    private String ContactTel;
    private String CurrentAddress;
    private String WorkDate;
    private String IsFlowing;
    private String EducationCode;
    private String DrugAllergyHistory;
    private String OtherDrugAllergyHistory;
    private String ExposureHistory;
    private String RegionCode;
    private String IsPoor;
    private String IncomeType;
    private String HukouInd;
    private String HouseholderRelationship;
    private String FAMILYTEL;
    /**
     * familyName and mark are public fields with no accessors, and toString leaves them out, as it
     * does isChangeState.
     */
    public String familyName;
    public String mark;

    private String cun;
    private String lPerfect;
    private String xiangzhen;
    /**
     * These lists can be null. hasPastHistory treats a list that ArrayUtil.isEmpty reports as
     * empty as having no history, and the getters hand back the stored list itself.
     */
    private List<CmData> CmData;
    private List<FamilyHistory> FamilyHistory;
    private List<HealthHistory> HealthHistory;

    /**
     * Parses s with the pattern yyyy-MM-dd'T'HH:mm:ss and formats the result through TimeDate as
     * yyyy-MM-dd, so "2019-03-05T08:30:00" becomes "2019-03-05". A null input returns "" without
     * trying to parse. Input that does not fit the pattern, such as "2019-03-05" with no time
     * part, throws inside the try, prints the stack trace and also returns "". Because
     * SimpleDateFormat.parse(String) may stop before the end of the text, extra characters after
     * the seconds are ignored.
     */
    public static String StringToTimeString(String s) {
        if (s != null) {
            try {
                // A new formatter is built on every call, so no SimpleDateFormat instance is
                // shared between calls or threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date d = sdf.parse(s);
                return TimeDate.fromDate(d).format("yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when parsing or formatting threw, so the caller gets an empty string
            // instead of the exception.
            return "";
        } else {
            return "";
        }
    }

    /**
     * Maps job codes 1 through 9 to their occupation labels. The null check must come first,
     * because the switch unboxes the Byte and unboxing null would throw a NullPointerException.
     * The parameter is a Byte while the JobCode field is a String, so callers have to convert the
     * stored value before passing it.
     */
    public static String getJobString(Byte jobCode) {
        if (jobCode == null) {
            return "";
        }
        // The empty default is what comes back for any code outside 1–9, such as 0 or 10, because
        // no case then assigns str.
        String str = "";
        switch (jobCode) {
            case 1:
                str = "国家机关、党群组织、企业、事业单位负责人";
                break;
            case 2:
                str = "专业技术人员";
                break;
            case 3:
                str = "办事人员和有关人员";
                break;
            case 4:
                str = "商业、服务业人员";
                break;
            case 5:
                str = "农、林、牧、渔、水利业生产人员";
                break;
            case 6:
                str = "生产 运输设备操作人员及有关人员";
                break;
            case 7:
                str = "军人";
                break;
            case 8:
                str = "不便分类的其他从业人员";
                break;
            case 9:
                str = "无职业";
                break;
        }
        return str;
    }

    /**
     * Returns false for null or empty data before compiling the rule, so an empty value never
     * counts as matching. matches() requires the whole string to fit the pattern, not just a
     * substring. The pattern is compiled again on every call.
     */
    private boolean isRule(String rule, String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        return Pattern.compile(rule).matcher(data).matches();
    }

    /**
     * This is an overload taking a String and varargs, not an override of Object.equals(Object),
     * so collections and other equality checks never call it. It returns true when s equals any
     * argument under TextUtils.equals, where two nulls count as equal. With no arguments it
     * returns false.
     */
    public boolean equals(String s, String... args) {
        for (String a : args) {
            if (TextUtils.equals(a, s)) return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any HealthHistory entry has a record type equal to historyType.
     * Because TextUtils.equals treats two nulls as equal, a null historyType matches an entry
     * whose record type is null. A null or empty list gives false.
     */
    public boolean hasPastHistory(String historyType) {
        if (ArrayUtil.isEmpty(HealthHistory)) {
            return false;
        }
        // The size is read once before the loop, so the list must not change while this scan runs.
        for (int i = 0, len = HealthHistory.size(); i < len; i++) {
            if (TextUtils.equals(historyType, HealthHistory.get(i).getRecordType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the checks in a fixed order and returns the prompt for the first one that fails, so the
     * caller sees only one problem at a time. Required fields come first, then the ID card format,
     * then the cross-checks between the card and the birthday and gender, and last the optional
     * phone numbers. A null return means the record passed every check.
     */
    public String isComplete() {
        if (TextUtils.isEmpty(getFamilyID())) {
            return "请选择家庭";
        }
        if (TextUtils.isEmpty(getBuildEmployeeID())) {
            return "请选择建档人";
        }
        if (TextUtils.isEmpty(getResponsibilityDoctor())) {
            return "请选择责任医生或护士";
        }
        if (TextUtils.isEmpty(getBuildDate())) {
            return "请选择建档时间";
        }
        if (TextUtils.isEmpty(getName())) {
            return "请填姓名";
        }
        if (TextUtils.isEmpty(getBirthDay())) {
            return "请选择生日";
        }
        if (TextUtils.isEmpty(getCardID())) {
            return "请填写身份证号";
        }
        // The first alternative is 18 characters: six digits, a four-digit year, two-digit month
        // and day, three digits and a final digit or x/X. The second is 15 digits laid out as
        // 6+2+2+2+3. For example, seventeen digits followed by X pass, and sixteen digits fail.
        // Only the digit positions and length are tested here, not whether the month or day form a
        // real date.
        if (!isRule("((^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|x|X)$)|(^(\\d{6})(\\d{2})(\\d{2})(\\d{2})(\\d{3})))", getCardID())) {
            return "请填写正确的身份证号码";
        }
        if (TextUtils.isEmpty(getGenderCode())) {
            return "请选择性别";
        }
        if (TextUtils.isEmpty(getHouseholderRelationship())) {
            return "请选择与户主关系";
        }
        if (TextUtils.isEmpty(getRegionCode())) {
            return "请选择区划";
        }
        if (TextUtils.isEmpty(getResType())) {
            return "请选择与户口类型";
        }
        // Compares the birthday that IDCardUtils.extractBirthday takes from the card number with
        // BirthDay, after both go through TimeDate.normalizeDate. This runs only after the card
        // format check above has passed, so the card number reaching the extraction has one of the
        // two accepted shapes.
        if (!TextUtils.isEmpty(getBirthDay()) && !TextUtils.isEmpty(getCardID())
                && !TimeDate.normalizeDate(IDCardUtils.extractBirthday(getCardID()))
                .equals(TimeDate.normalizeDate(getBirthDay()))) {
            return "身份证与出生日期不匹配";
        }
        // The gender code derived from the card must equal GenderCode exactly; a null GenderCode
        // cannot reach here, because the earlier empty check returns first.
        if (!TextUtils.isEmpty(getCardID())
                && !TextUtils.equals(IDCardUtils.getGenderCode(getCardID()), getGenderCode())) {
            return "身份证与性别不匹配";
        }
        // The phone number is optional, so an empty value skips the check. A filled value must
        // fully match one of three forms: an 11-digit mobile number starting 13 to 19, such as
        // 13812345678; a landline of 7 or 8 digits with an optional area code of 0 plus 2–3 digits
        // and an optional hyphen, such as 010-12345678 or 12345678; or the literal word 无 or 不详. A
        // number like +8613812345678 fails.
        if (!TextUtils.isEmpty(getPersonTel())
                && !getPersonTel().matches("((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))|无|不详")) {
            return "请输入正确的本人电话号码";
        }
        // The same three accepted forms apply to the contact's phone number, and an empty value
        // likewise skips the check.
        if (!TextUtils.isEmpty(getContactTel())
                && !getContactTel().matches("((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))|无|不详")) {
            return "请输入正确的联系人电话号码";
        }
        // Null, not an empty string, is the signal that the record passed every check.
        return null;
    }

    /**
     * The accessors below only store and return the field; none of them validates or converts its
     * value.
     */
    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getBloodType() {
        return BloodType;
    }

    public void setBloodType(String bloodType) {
        BloodType = bloodType;
    }

    public String getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(String buildDate) {
        BuildDate = buildDate;
    }

    public String getBuildEmployeeID() {
        return BuildEmployeeID;
    }

    public void setBuildEmployeeID(String buildEmployeeID) {
        BuildEmployeeID = buildEmployeeID;
    }

    public String getBuildEmployeeName() {
        return BuildEmployeeName;
    }

    public void setBuildEmployeeName(String buildEmployeeName) {
        BuildEmployeeName = buildEmployeeName;
    }

    public String getBuildOrgID() {
        return BuildOrgID;
    }

    public void setBuildOrgID(String buildOrgID) {
        BuildOrgID = buildOrgID;
    }

    public String getBuildOrgName() {
        return BuildOrgName;
    }

    public void setBuildOrgName(String buildOrgName) {
        BuildOrgName = buildOrgName;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    /**
     * Returns the stored list reference itself, so a caller that adds to or removes from it
     * changes this record. The same holds for getFamilyHistory and getHealthHistory.
     */
    public List<CmData> getCmData() {
        return CmData;
    }

    public void setCmData(List<CmData> cmData) {
        CmData = cmData;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactTel() {
        return ContactTel;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel;
    }

    public String getCun() {
        return cun;
    }

    public void setCun(String cun) {
        this.cun = cun;
    }

    public String getCurrentAddress() {
        return CurrentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        CurrentAddress = currentAddress;
    }

    public String getCustomNumber() {
        return CustomNumber;
    }

    public void setCustomNumber(String customNumber) {
        CustomNumber = customNumber;
    }

    public String getDataStatus() {
        return DataStatus;
    }

    public void setDataStatus(String dataStatus) {
        DataStatus = dataStatus;
    }

    public String getDeathCause() {
        return DeathCause;
    }

    public void setDeathCause(String deathCause) {
        DeathCause = deathCause;
    }

    public String getDisability() {
        return Disability;
    }

    public void setDisability(String disability) {
        Disability = disability;
    }

    public String getDisabilityNumber() {
        return DisabilityNumber;
    }

    public void setDisabilityNumber(String disabilityNumber) {
        DisabilityNumber = disabilityNumber;
    }

    public String getDrinkingwater() {
        return Drinkingwater;
    }

    public void setDrinkingwater(String drinkingwater) {
        Drinkingwater = drinkingwater;
    }

    public String getDrugAllergyHistory() {
        return DrugAllergyHistory;
    }

    public void setDrugAllergyHistory(String drugAllergyHistory) {
        DrugAllergyHistory = drugAllergyHistory;
    }

    public String getEducationCode() {
        return EducationCode;
    }

    public void setEducationCode(String educationCode) {
        EducationCode = educationCode;
    }

    public String getExposureHistory() {
        return ExposureHistory;
    }

    public void setExposureHistory(String exposureHistory) {
        ExposureHistory = exposureHistory;
    }

    public String getFAMILYTEL() {
        return FAMILYTEL;
    }

    public void setFAMILYTEL(String FAMILYTEL) {
        this.FAMILYTEL = FAMILYTEL;
    }

    public List<FamilyHistory> getFamilyHistory() {
        return FamilyHistory;
    }

    public void setFamilyHistory(List<FamilyHistory> familyHistory) {
        FamilyHistory = familyHistory;
    }

    public String getFamilyID() {
        return FamilyID;
    }

    public void setFamilyID(String familyID) {
        FamilyID = familyID;
    }

    public String getFuelType() {
        return FuelType;
    }

    public void setFuelType(String fuelType) {
        FuelType = fuelType;
    }

    public String getGenderCode() {
        return GenderCode;
    }

    public void setGenderCode(String genderCode) {
        GenderCode = genderCode;
    }

    /**
     * hasPastHistory reads this same list, so replacing it through setHealthHistory changes what
     * that method finds.
     */
    public List<HealthHistory> getHealthHistory() {
        return HealthHistory;
    }

    public void setHealthHistory(List<HealthHistory> healthHistory) {
        HealthHistory = healthHistory;
    }

    public String getHouseholderRelationship() {
        return HouseholderRelationship;
    }

    public void setHouseholderRelationship(String householderRelationship) {
        HouseholderRelationship = householderRelationship;
    }

    public String getHrStatus() {
        return HrStatus;
    }

    public void setHrStatus(String hrStatus) {
        HrStatus = hrStatus;
    }

    public String getHrStatusDate() {
        return HrStatusDate;
    }

    public void setHrStatusDate(String hrStatusDate) {
        HrStatusDate = hrStatusDate;
    }

    public String getHrStatusRemark() {
        return HrStatusRemark;
    }

    public void setHrStatusRemark(String hrStatusRemark) {
        HrStatusRemark = hrStatusRemark;
    }

    public String getHukouInd() {
        return HukouInd;
    }

    public void setHukouInd(String hukouInd) {
        HukouInd = hukouInd;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getInFamilyDate() {
        return InFamilyDate;
    }

    public void setInFamilyDate(String inFamilyDate) {
        InFamilyDate = inFamilyDate;
    }

    public String getInOrgDate() {
        return InOrgDate;
    }

    public void setInOrgDate(String inOrgDate) {
        InOrgDate = inOrgDate;
    }

    public String getIncomeType() {
        return IncomeType;
    }

    public void setIncomeType(String incomeType) {
        IncomeType = incomeType;
    }

    public String getIsFlowing() {
        return IsFlowing;
    }

    public void setIsFlowing(String isFlowing) {
        IsFlowing = isFlowing;
    }

    public String getIsPoor() {
        return IsPoor;
    }

    public void setIsPoor(String isPoor) {
        IsPoor = isPoor;
    }

    public String getJobCode() {
        return JobCode;
    }

    public void setJobCode(String jobCode) {
        JobCode = jobCode;
    }

    public String getKitchenExhaust() {
        return KitchenExhaust;
    }

    public void setKitchenExhaust(String kitchenExhaust) {
        KitchenExhaust = kitchenExhaust;
    }

    /**
     * The accessor pair is spelled with a capital L and the setter parameter is named perfect, but
     * both read and write the lPerfect field.
     */
    public String getLPerfect() {
        return lPerfect;
    }

    public void setLPerfect(String perfect) {
        this.lPerfect = perfect;
    }

    public String getLasthldate() {
        return Lasthldate;
    }

    public void setLasthldate(String lasthldate) {
        Lasthldate = lasthldate;
    }

    public String getLastsynctime() {
        return Lastsynctime;
    }

    public void setLastsynctime(String lastsynctime) {
        Lastsynctime = lastsynctime;
    }

    public String getLivestockColumn() {
        return LivestockColumn;
    }

    public void setLivestockColumn(String livestockColumn) {
        LivestockColumn = livestockColumn;
    }

    public String getMarryStatus() {
        return MarryStatus;
    }

    public void setMarryStatus(String marryStatus) {
        MarryStatus = marryStatus;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNamePinyin() {
        return NamePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        NamePinyin = namePinyin;
    }

    public String getNationCode() {
        return NationCode;
    }

    public void setNationCode(String nationCode) {
        NationCode = nationCode;
    }

    public String getNationalityCode() {
        return NationalityCode;
    }

    public void setNationalityCode(String nationalityCode) {
        NationalityCode = nationalityCode;
    }

    public String getNhNumber() {
        return NhNumber;
    }

    public void setNhNumber(String nhNumber) {
        NhNumber = nhNumber;
    }

    public String getOtherDisability() {
        return OtherDisability;
    }

    public void setOtherDisability(String otherDisability) {
        OtherDisability = otherDisability;
    }

    public String getOtherDrugAllergyHistory() {
        return OtherDrugAllergyHistory;
    }

    public void setOtherDrugAllergyHistory(String otherDrugAllergyHistory) {
        OtherDrugAllergyHistory = otherDrugAllergyHistory;
    }

    public String getOtherName() {
        return OtherName;
    }

    public void setOtherName(String otherName) {
        OtherName = otherName;
    }

    public String getOtherPaymentWaystring() {
        return OtherPaymentWaystring;
    }

    public void setOtherPaymentWaystring(String otherPaymentWaystring) {
        OtherPaymentWaystring = otherPaymentWaystring;
    }

    public String getPUserID() {
        return PUserID;
    }

    public void setPUserID(String PUserID) {
        this.PUserID = PUserID;
    }

    public String getPUserName() {
        return PUserName;
    }

    public void setPUserName(String PUserName) {
        this.PUserName = PUserName;
    }

    public String getPaymentWaystring() {
        return PaymentWaystring;
    }

    public void setPaymentWaystring(String paymentWaystring) {
        PaymentWaystring = paymentWaystring;
    }

    public String getPersonCode() {
        return PersonCode;
    }

    public void setPersonCode(String personCode) {
        PersonCode = personCode;
    }

    public String getPersonTel() {
        return PersonTel;
    }

    public void setPersonTel(String personTel) {
        PersonTel = personTel;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getRegionCode() {
        return RegionCode;
    }

    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getResType() {
        return ResType;
    }

    public void setResType(String resType) {
        ResType = resType;
    }

    public String getResidenceAddress() {
        return ResidenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        ResidenceAddress = residenceAddress;
    }

    public String getResponsibilityDoctor() {
        return ResponsibilityDoctor;
    }

    public void setResponsibilityDoctor(String responsibilityDoctor) {
        ResponsibilityDoctor = responsibilityDoctor;
    }

    public String getResponsibilityID() {
        return ResponsibilityID;
    }

    public void setResponsibilityID(String responsibilityID) {
        ResponsibilityID = responsibilityID;
    }

    public String getRhBlood() {
        return RhBlood;
    }

    public void setRhBlood(String rhBlood) {
        RhBlood = rhBlood;
    }

    public String getToilet() {
        return Toilet;
    }

    public void setToilet(String toilet) {
        Toilet = toilet;
    }

    public String getUpdatedate() {
        return Updatedate;
    }

    public void setUpdatedate(String updatedate) {
        Updatedate = updatedate;
    }

    public String getWorkDate() {
        return WorkDate;
    }

    public void setWorkDate(String workDate) {
        WorkDate = workDate;
    }

    public String getWorkOrgName() {
        return WorkOrgName;
    }

    public void setWorkOrgName(String workOrgName) {
        WorkOrgName = workOrgName;
    }

    public String getXiangzhen() {
        return xiangzhen;
    }

    public void setXiangzhen(String xiangzhen) {
        this.xiangzhen = xiangzhen;
    }

    /**
     * Builds a single line holding every private field plus the three lists, with each list
     * rendered by its own toString and null values printed as null. The output includes personal
     * values such as CardID, Name and the phone numbers. isChangeState, familyName and mark are
     * not part of it.
     */
    @Override
    public String toString() {
        return "HealthRecordDetailed{" +
                "BirthDay='" + BirthDay + '\'' +
                ", BloodType='" + BloodType + '\'' +
                ", BuildDate='" + BuildDate + '\'' +
                ", BuildEmployeeID='" + BuildEmployeeID + '\'' +
                ", BuildEmployeeName='" + BuildEmployeeName + '\'' +
                ", BuildOrgID='" + BuildOrgID + '\'' +
                ", BuildOrgName='" + BuildOrgName + '\'' +
                ", CardID='" + CardID + '\'' +
                ", ContactPerson='" + ContactPerson + '\'' +
                ", ContactTel='" + ContactTel + '\'' +
                ", CurrentAddress='" + CurrentAddress + '\'' +
                ", CustomNumber='" + CustomNumber + '\'' +
                ", DataStatus='" + DataStatus + '\'' +
                ", DeathCause='" + DeathCause + '\'' +
                ", Disability='" + Disability + '\'' +
                ", DisabilityNumber='" + DisabilityNumber + '\'' +
                ", Drinkingwater='" + Drinkingwater + '\'' +
                ", DrugAllergyHistory='" + DrugAllergyHistory + '\'' +
                ", EducationCode='" + EducationCode + '\'' +
                ", ExposureHistory='" + ExposureHistory + '\'' +
                ", FAMILYTEL='" + FAMILYTEL + '\'' +
                ", FamilyID='" + FamilyID + '\'' +
                ", FuelType='" + FuelType + '\'' +
                ", GenderCode='" + GenderCode + '\'' +
                ", HouseholderRelationship='" + HouseholderRelationship + '\'' +
                ", HrStatus='" + HrStatus + '\'' +
                ", HrStatusDate='" + HrStatusDate + '\'' +
                ", HrStatusRemark='" + HrStatusRemark + '\'' +
                ", HukouInd='" + HukouInd + '\'' +
                ", ID='" + ID + '\'' +
                ", InFamilyDate='" + InFamilyDate + '\'' +
                ", InOrgDate='" + InOrgDate + '\'' +
                ", IncomeType='" + IncomeType + '\'' +
                ", IsFlowing='" + IsFlowing + '\'' +
                ", IsPoor='" + IsPoor + '\'' +
                ", JobCode='" + JobCode + '\'' +
                ", KitchenExhaust='" + KitchenExhaust + '\'' +
                ", Lasthldate='" + Lasthldate + '\'' +
                ", Lastsynctime='" + Lastsynctime + '\'' +
                ", LivestockColumn='" + LivestockColumn + '\'' +
                ", MarryStatus='" + MarryStatus + '\'' +
                ", Name='" + Name + '\'' +
                ", NamePinyin='" + NamePinyin + '\'' +
                ", NationCode='" + NationCode + '\'' +
                ", NationalityCode='" + NationalityCode + '\'' +
                ", NhNumber='" + NhNumber + '\'' +
                ", OtherDisability='" + OtherDisability + '\'' +
                ", OtherDrugAllergyHistory='" + OtherDrugAllergyHistory + '\'' +
                ", OtherName='" + OtherName + '\'' +
                ", OtherPaymentWaystring='" + OtherPaymentWaystring + '\'' +
                ", PUserID='" + PUserID + '\'' +
                ", PUserName='" + PUserName + '\'' +
                ", PaymentWaystring='" + PaymentWaystring + '\'' +
                ", PersonCode='" + PersonCode + '\'' +
                ", PersonTel='" + PersonTel + '\'' +
                ", Photo='" + Photo + '\'' +
                ", RegionCode='" + RegionCode + '\'' +
                ", RegionID='" + RegionID + '\'' +
                ", Remark='" + Remark + '\'' +
                ", ResType='" + ResType + '\'' +
                ", ResidenceAddress='" + ResidenceAddress + '\'' +
                ", ResponsibilityDoctor='" + ResponsibilityDoctor + '\'' +
                ", ResponsibilityID='" + ResponsibilityID + '\'' +
                ", RhBlood='" + RhBlood + '\'' +
                ", Toilet='" + Toilet + '\'' +
                ", Updatedate='" + Updatedate + '\'' +
                ", WorkDate='" + WorkDate + '\'' +
                ", WorkOrgName='" + WorkOrgName + '\'' +
                ", cun='" + cun + '\'' +
                ", lPerfect='" + lPerfect + '\'' +
                ", xiangzhen='" + xiangzhen + '\'' +
                ", CmData=" + CmData +
                ", FamilyHistory=" + FamilyHistory +
                ", HealthHistory=" + HealthHistory +
                '}';
    }

}
