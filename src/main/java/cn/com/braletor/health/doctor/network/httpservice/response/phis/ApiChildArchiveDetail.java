/*
 * Models a child's archive detail response as plain public-field containers: a top-level holder
 * pointing at a short main-info block, a long base-info block with personal, household, delivery
 * and newborn data, an identifier string and a list of extra text entries. No class here computes
 * or validates anything, and nothing copies values between the overlapping blocks, so
 * ChildMainInfo and ChildBaseInfo can disagree. Each toString builds JSON-like text, and the outer
 * one nests the inner texts by calling their toString through string concatenation.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

import java.util.List;

/**
 * Unlike ApiBaseArchive, this holder and its nested classes do not implement Serializable, so Java
 * object streams reject them as they stand.
 */
public class ApiChildArchiveDetail {

    /**
     * The field shares its name with the nested type; Java resolves the word by position, so in a
     * declaration it is the type and in toString it is this field. Any of the four fields may be
     * null, which toString prints as null.
     */
    public ChildMainInfo ChildMainInfo;
    public ChildBaseInfo ChildBaseInfo;
    public String masterId;
    /**
     * A null list and an empty list print differently: null gives the word null, an empty
     * ArrayList gives [].
     */
    public List<OtherJson> otherJson;

    @Override
    public String toString() {
        // Nested objects are appended through their own toString, so the output nests: with
        // masterId "m1" and an otherJson list of one entry, the text holds "masterId":"m1"
        // followed by "otherJson":[OtherJson{...}], the brackets coming from the list's own
        // toString as standard JDK lists format it.
        return "ApiChildArchiveDetail{" +
                "\"ChildMainInfo\":" + ChildMainInfo +
                ", \"ChildBaseInfo\":" + ChildBaseInfo +
                ", \"masterId\":" + (masterId == null ? null : ("\"" + masterId + "\"")) +
                ", \"otherJson\":" + otherJson +
                '}';
    }

    /**
     * Short block whose field names use upper-case underscore spelling, while ChildBaseInfo uses
     * mixed case for like-named fields (NAME vs Name, BIRTHDAY vs BirthDay); these are separate
     * fields that nothing here keeps in step.
     */
    public static class ChildMainInfo {
        public String PERSON_CODE;
        public String GB_PERSON_CODE;
        public String NAME;
        /**
         * GENDER is a plain String here with no custom serializer, unlike the Byte GENDER in
         * ApiBaseArchive that goes through GenderSerializer and GenderDeserializer, so moving a
         * value between the two classes needs an explicit conversion.
         */
        public String GENDER;
        public String ADDRESS;
        public String BIRTHDAY;
        public String TELPHONE;
        /**
         * The blood and history fields are boxed Integers, so an absent value stays null and
         * toString prints it bare, while the Strings around them are quoted.
         */
        public Integer BLOOD_TYPE;
        public Integer BLOODRH;
        public Integer HEALTHHISTORY;
        public String OTHERHEALTHHISTORY;

        @Override
        public String toString() {
            // Keys follow declaration order; for NAME "x" and BLOOD_TYPE 2 the text contains
            // "NAME":"x" and "BLOOD_TYPE":2.
            return "ChildMainInfo{" +
                    "\"PERSON_CODE\":" + (PERSON_CODE == null ? null : ("\"" + PERSON_CODE + "\"")) +
                    ", \"GB_PERSON_CODE\":" + (GB_PERSON_CODE == null ? null : ("\"" + GB_PERSON_CODE + "\"")) +
                    ", \"NAME\":" + (NAME == null ? null : ("\"" + NAME + "\"")) +
                    ", \"GENDER\":" + (GENDER == null ? null : ("\"" + GENDER + "\"")) +
                    ", \"ADDRESS\":" + (ADDRESS == null ? null : ("\"" + ADDRESS + "\"")) +
                    ", \"BIRTHDAY\":" + (BIRTHDAY == null ? null : ("\"" + BIRTHDAY + "\"")) +
                    ", \"TELPHONE\":" + (TELPHONE == null ? null : ("\"" + TELPHONE + "\"")) +
                    ", \"BLOOD_TYPE\":" + BLOOD_TYPE +
                    ", \"BLOODRH\":" + BLOODRH +
                    ", \"HEALTHHISTORY\":" + HEALTHHISTORY +
                    ", \"OTHERHEALTHHISTORY\":" + (OTHERHEALTHHISTORY == null ? null : ("\"" + OTHERHEALTHHISTORY + "\"")) +
                    '}';
        }
    }


    /**
     * The large block of the detail: a general personal record followed by household, delivery and
     * newborn sections, all as public nullable fields. Numeric-looking data is split between
     * Integer and String fields, and that choice decides whether toString quotes a value and
     * whether callers must parse it.
     */
    public static class ChildBaseInfo {

        /**
         * The identifier fields ID, PersonCode, GbPersonCode, CustomNumber and CardID are all
         * Strings, so leading zeros and long digit runs are kept as text with no numeric overflow.
         */
        public String ID;
        public String PersonCode;
        public String GbPersonCode;
        public String CustomNumber;
        public String CardID;
        public String NationCode;
        public String GenderCode;
        public String MarryStatus;
        public String WorkDate;
        public String JobCode;
        /**
         * HukouInd is the only Integer among ID through NamePinyin; it is printed without quotes
         * and may be null.
         */
        public Integer HukouInd;
        public String EducationCode;
        public String InFamilyDate;
        public String InOrgDate;
        public String Photo;
        public String ContactPerson;
        public String NationalityCode;
        public String Name;
        public String OtherName;
        public String NamePinyin;
        public String BirthDay;
        public String HrStatusDate;
        public String BuildDate;
        public String BuildOrgID;
        public String BuildEmployeeID;
        public String FamilyID;
        public String ResponsibilityDoctor;
        public String WorkOrgName;
        /**
         * DataStatus, UpdatesyncStatus, ResType, HrStatus and IncomeType are boxed codes; the
         * class attaches no meaning to their values.
         */
        public Integer DataStatus;
        public String Remark;
        public Integer UpdatesyncStatus;
        public String Updatedate;
        public Integer ResType;
        public String PUserName;
        public String PUserID;
        public Integer HrStatus;
        public String HrStatusRemark;
        public Integer IncomeType;
        public String DeathCause;
        public String Lastsynctime;
        public String Lasthldate;
        public String RegionID;
        public String RegionCode;
        public String PersonTel;
        public String ContactTel;
        public String NhNumber;
        public String ResidenceAddress;//省市区
        public String CurrentAddress;
        /**
         * BloodType and RhBlood are Integers like BLOOD_TYPE and BLOODRH in ChildMainInfo, but the
         * two pairs are separate fields under separate keys.
         */
        public Integer BloodType;

        public Integer RhBlood;
        /**
         * Despite its name, PaymentWaystring is declared Integer, so toString prints it unquoted,
         * while its companion OtherPaymentWaystring is a quoted String.
         */
        public Integer PaymentWaystring;
        public String OtherPaymentWaystring;//其他保险
        public String BuildOrgName;//机构名称
        public String BuildEmployeeName;//录入人员名称
        public String ResponsibilityID;//责任医师id
        public Integer DrugAllergyHistory;
        public String OtherDrugAllergyHistory;//药物过敏史
        public Integer ExposureHistory;
        public Integer Disability;//伤残情况
        public String OtherDisability;//其他残疾
        public String DisabilityNumber;//残疾证号


        /**
         * The household fields from KitchenExhaust down to IsPoor are all Integer codes; a missing
         * one stays null.
         */
        public Integer KitchenExhaust;//废气排放
        public Integer FuelType;//燃料类型
        public Integer Drinkingwater;//饮水
        public Integer Toilet;
        public Integer LivestockColumn;
        public Integer HouseholderRelationship;
        public Integer IsFlowing;
        public Integer IsPoor;

        /**
         * GbVersion is the last key in toString's output, right before the closing brace.
         */
        public String GbVersion;

        /**
         * Recording metadata; toString prints these five right after the newborn fields and before
         * BuildOrgName, not in declaration order.
         */
        public String DoctorID;
        public String RecordDate;
        public String DoctorName;
        public String UserID;
        public String UserName;

        /**
         * The delivery and newborn section mixes types: names, dates and several outcomes are
         * Strings, while week counts, screening flags, scores, measurements and milestone months
         * are Integers.
         */
        public String DeliveryID;//分娩ID
        public String BirthOrder;//出生孕次
        public String DeliverWay;//分娩方式
        public String FatherID;//父亲身份证号
        public String FatherName;//父亲姓名
        public String FatherOccupation;//父亲职业
        public String FatheWorkUnit;//父亲工作单位
        public String FatherTel;//父亲电话
        public String FatheBirthday;//父亲出生日期
        public String MotherID;//母亲身份证号
        public String MotherName;//母亲姓名
        public String MotherOccupation;//母亲职业
        public String MotherWorkUnit;//母亲工作单位
        public String MotherTel;//母亲电话
        public String MotherBirthday;//母亲出生日期
        public Integer GestationalWeek;//怀孕周数
        public Integer MotherPregnancyIllness;//孕期母亲患病
        public String BornOrgName;//出生机构名称
        public Integer BornSituation;//出生情况
        public String BirthDefect;//出生缺陷
        public String Rescue;//新生儿抢救
        public String RescueOther;//新生儿抢救其他
        public String NeonatalComplications;//新生儿并发症
        public String NeonatalGuidance;//新生儿指导
        public String DeliveryOutcome;//分娩结局
        public String NeonatalDeathCause;//新生儿死亡原因
        public String NeonatalDeathTime;//新生儿死亡时间
        public Integer NeonatalSuffocation;//新生儿窒息
        public Integer ApgarScore;//Apgar评分
        public String IsDeformity;//是否畸形
        public Integer NewbornHearingScreening;
        public Integer NeonatalIllnessScreening;
        /**
         * Weight, head size and chest are whole numbers, so a fractional value cannot be held
         * here, and the class fixes no unit.
         */
        public Integer BornWeight;//出生体重
        public Integer HeadSize;//头围
        public Integer Chest;//胸围
        public Integer LookUpMonth;//抬头月份
        public Integer TurnOverMonth;//翻身月份
        public Integer SitMonth;//坐月份
        public Integer CrawlMonth;//爬月份
        public Integer MyHeredityFamily;//疾病成员
        public String MyHeredityFamilyOther;//其他疾病成员
        public Integer MyHeredityRelation;//疾病成员关系
        /**
         * BornHeight is a String while BornWeight is an Integer, so for BornWeight 3200 and
         * BornHeight "50" toString writes "BornWeight":3200 but "BornHeight":"50"; code comparing
         * heights numerically must parse the text first.
         */
        public String BornHeight;//新生儿出生身长

        @Override
        public String toString() {
            // Prints the delivery and newborn fields first, then the recording doctor and user,
            // then BuildOrgName and the general record from ID through GbVersion, so the key order
            // differs from declaration order. A null String appears as bare null and a non-null
            // one in quotes; a field added to the class appears here only if a line is added for
            // it.
            return "ChildBaseInfo{" +
                    "\"DeliveryID\":" + (DeliveryID == null ? null : ("\"" + DeliveryID + "\"")) +
                    ", \"BirthOrder\":" + (BirthOrder == null ? null : ("\"" + BirthOrder + "\"")) +
                    ", \"DeliverWay\":" + (DeliverWay == null ? null : ("\"" + DeliverWay + "\"")) +
                    ", \"FatherID\":" + (FatherID == null ? null : ("\"" + FatherID + "\"")) +
                    ", \"FatherName\":" + (FatherName == null ? null : ("\"" + FatherName + "\"")) +
                    ", \"FatherOccupation\":" + (FatherOccupation == null ? null : ("\"" + FatherOccupation + "\"")) +
                    ", \"FatheWorkUnit\":" + (FatheWorkUnit == null ? null : ("\"" + FatheWorkUnit + "\"")) +
                    ", \"FatherTel\":" + (FatherTel == null ? null : ("\"" + FatherTel + "\"")) +
                    ", \"FatheBirthday\":" + (FatheBirthday == null ? null : ("\"" + FatheBirthday + "\"")) +
                    ", \"MotherID\":" + (MotherID == null ? null : ("\"" + MotherID + "\"")) +
                    ", \"MotherName\":" + (MotherName == null ? null : ("\"" + MotherName + "\"")) +
                    ", \"MotherOccupation\":" + (MotherOccupation == null ? null : ("\"" + MotherOccupation + "\"")) +
                    ", \"MotherWorkUnit\":" + (MotherWorkUnit == null ? null : ("\"" + MotherWorkUnit + "\"")) +
                    ", \"MotherTel\":" + (MotherTel == null ? null : ("\"" + MotherTel + "\"")) +
                    ", \"MotherBirthday\":" + (MotherBirthday == null ? null : ("\"" + MotherBirthday + "\"")) +
                    ", \"GestationalWeek\":" + GestationalWeek +
                    ", \"MotherPregnancyIllness\":" + MotherPregnancyIllness +
                    ", \"BornOrgName\":" + (BornOrgName == null ? null : ("\"" + BornOrgName + "\"")) +
                    ", \"BornSituation\":" + BornSituation +
                    ", \"BirthDefect\":" + (BirthDefect == null ? null : ("\"" + BirthDefect + "\"")) +
                    ", \"Rescue\":" + (Rescue == null ? null : ("\"" + Rescue + "\"")) +
                    ", \"RescueOther\":" + (RescueOther == null ? null : ("\"" + RescueOther + "\"")) +
                    ", \"NeonatalComplications\":" + (NeonatalComplications == null ? null : ("\"" + NeonatalComplications + "\"")) +
                    ", \"NeonatalGuidance\":" + (NeonatalGuidance == null ? null : ("\"" + NeonatalGuidance + "\"")) +
                    ", \"DeliveryOutcome\":" + (DeliveryOutcome == null ? null : ("\"" + DeliveryOutcome + "\"")) +
                    ", \"NeonatalDeathCause\":" + (NeonatalDeathCause == null ? null : ("\"" + NeonatalDeathCause + "\"")) +
                    ", \"NeonatalDeathTime\":" + (NeonatalDeathTime == null ? null : ("\"" + NeonatalDeathTime + "\"")) +
                    ", \"NeonatalSuffocation\":" + NeonatalSuffocation +
                    ", \"ApgarScore\":" + ApgarScore +
                    ", \"IsDeformity\":" + (IsDeformity == null ? null : ("\"" + IsDeformity + "\"")) +
                    ", \"NewbornHearingScreening\":" + NewbornHearingScreening +
                    ", \"NeonatalIllnessScreening\":" + NeonatalIllnessScreening +
                    ", \"BornWeight\":" + BornWeight +
                    ", \"HeadSize\":" + HeadSize +
                    ", \"Chest\":" + Chest +
                    ", \"LookUpMonth\":" + LookUpMonth +
                    ", \"TurnOverMonth\":" + TurnOverMonth +
                    ", \"SitMonth\":" + SitMonth +
                    ", \"CrawlMonth\":" + CrawlMonth +
                    ", \"MyHeredityFamily\":" + MyHeredityFamily +
                    ", \"MyHeredityFamilyOther\":" + (MyHeredityFamilyOther == null ? null : ("\"" + MyHeredityFamilyOther + "\"")) +
                    ", \"MyHeredityRelation\":" + MyHeredityRelation +
                    ", \"BornHeight\":" + (BornHeight == null ? null : ("\"" + BornHeight + "\"")) +
                    ", \"DoctorID\":" + (DoctorID == null ? null : ("\"" + DoctorID + "\"")) +
                    ", \"RecordDate\":" + (RecordDate == null ? null : ("\"" + RecordDate + "\"")) +
                    ", \"DoctorName\":" + (DoctorName == null ? null : ("\"" + DoctorName + "\"")) +
                    ", \"UserID\":" + (UserID == null ? null : ("\"" + UserID + "\"")) +
                    ", \"UserName\":" + (UserName == null ? null : ("\"" + UserName + "\"")) +
                    ", \"BuildOrgName\":" + (BuildOrgName == null ? null : ("\"" + BuildOrgName + "\"")) +
                    ", \"ID\":" + (ID == null ? null : ("\"" + ID + "\"")) +
                    ", \"PersonCode\":" + (PersonCode == null ? null : ("\"" + PersonCode + "\"")) +
                    ", \"GbPersonCode\":" + (GbPersonCode == null ? null : ("\"" + GbPersonCode + "\"")) +
                    ", \"CustomNumber\":" + (CustomNumber == null ? null : ("\"" + CustomNumber + "\"")) +
                    ", \"CardID\":" + (CardID == null ? null : ("\"" + CardID + "\"")) +
                    ", \"NationCode\":" + (NationCode == null ? null : ("\"" + NationCode + "\"")) +
                    ", \"GenderCode\":" + (GenderCode == null ? null : ("\"" + GenderCode + "\"")) +
                    ", \"MarryStatus\":" + (MarryStatus == null ? null : ("\"" + MarryStatus + "\"")) +
                    ", \"WorkDate\":" + (WorkDate == null ? null : ("\"" + WorkDate + "\"")) +
                    ", \"JobCode\":" + (JobCode == null ? null : ("\"" + JobCode + "\"")) +
                    ", \"HukouInd\":" + HukouInd +
                    ", \"EducationCode\":" + (EducationCode == null ? null : ("\"" + EducationCode + "\"")) +
                    ", \"InFamilyDate\":" + (InFamilyDate == null ? null : ("\"" + InFamilyDate + "\"")) +
                    ", \"InOrgDate\":" + (InOrgDate == null ? null : ("\"" + InOrgDate + "\"")) +
                    ", \"Photo\":" + (Photo == null ? null : ("\"" + Photo + "\"")) +
                    ", \"ContactPerson\":" + (ContactPerson == null ? null : ("\"" + ContactPerson + "\"")) +
                    ", \"NationalityCode\":" + (NationalityCode == null ? null : ("\"" + NationalityCode + "\"")) +
                    ", \"Name\":" + (Name == null ? null : ("\"" + Name + "\"")) +
                    ", \"OtherName\":" + (OtherName == null ? null : ("\"" + OtherName + "\"")) +
                    ", \"NamePinyin\":" + (NamePinyin == null ? null : ("\"" + NamePinyin + "\"")) +
                    ", \"BirthDay\":" + (BirthDay == null ? null : ("\"" + BirthDay + "\"")) +
                    ", \"HrStatusDate\":" + (HrStatusDate == null ? null : ("\"" + HrStatusDate + "\"")) +
                    ", \"BuildDate\":" + (BuildDate == null ? null : ("\"" + BuildDate + "\"")) +
                    ", \"BuildOrgID\":" + (BuildOrgID == null ? null : ("\"" + BuildOrgID + "\"")) +
                    ", \"BuildEmployeeID\":" + (BuildEmployeeID == null ? null : ("\"" + BuildEmployeeID + "\"")) +
                    ", \"FamilyID\":" + (FamilyID == null ? null : ("\"" + FamilyID + "\"")) +
                    ", \"ResponsibilityDoctor\":" + (ResponsibilityDoctor == null ? null : ("\"" + ResponsibilityDoctor + "\"")) +
                    ", \"WorkOrgName\":" + (WorkOrgName == null ? null : ("\"" + WorkOrgName + "\"")) +
                    ", \"DataStatus\":" + DataStatus +
                    ", \"Remark\":" + (Remark == null ? null : ("\"" + Remark + "\"")) +
                    ", \"UpdatesyncStatus\":" + UpdatesyncStatus +
                    ", \"Updatedate\":" + (Updatedate == null ? null : ("\"" + Updatedate + "\"")) +
                    ", \"ResType\":" + ResType +
                    ", \"PUserName\":" + (PUserName == null ? null : ("\"" + PUserName + "\"")) +
                    ", \"PUserID\":" + (PUserID == null ? null : ("\"" + PUserID + "\"")) +
                    ", \"HrStatus\":" + HrStatus +
                    ", \"HrStatusRemark\":" + (HrStatusRemark == null ? null : ("\"" + HrStatusRemark + "\"")) +
                    ", \"IncomeType\":" + IncomeType +
                    ", \"DeathCause\":" + (DeathCause == null ? null : ("\"" + DeathCause + "\"")) +
                    ", \"Lastsynctime\":" + (Lastsynctime == null ? null : ("\"" + Lastsynctime + "\"")) +
                    ", \"Lasthldate\":" + (Lasthldate == null ? null : ("\"" + Lasthldate + "\"")) +
                    ", \"RegionID\":" + (RegionID == null ? null : ("\"" + RegionID + "\"")) +
                    ", \"RegionCode\":" + (RegionCode == null ? null : ("\"" + RegionCode + "\"")) +
                    ", \"PersonTel\":" + (PersonTel == null ? null : ("\"" + PersonTel + "\"")) +
                    ", \"ContactTel\":" + (ContactTel == null ? null : ("\"" + ContactTel + "\"")) +
                    ", \"NhNumber\":" + (NhNumber == null ? null : ("\"" + NhNumber + "\"")) +
                    ", \"ResidenceAddress\":" + (ResidenceAddress == null ? null : ("\"" + ResidenceAddress + "\"")) +
                    ", \"CurrentAddress\":" + (CurrentAddress == null ? null : ("\"" + CurrentAddress + "\"")) +
                    ", \"BloodType\":" + BloodType +
                    ", \"RhBlood\":" + RhBlood +
                    ", \"PaymentWaystring\":" + PaymentWaystring +
                    ", \"OtherPaymentWaystring\":" + (OtherPaymentWaystring == null ? null : ("\"" + OtherPaymentWaystring + "\"")) +
                    ", \"BuildEmployeeName\":" + (BuildEmployeeName == null ? null : ("\"" + BuildEmployeeName + "\"")) +
                    ", \"ResponsibilityID\":" + (ResponsibilityID == null ? null : ("\"" + ResponsibilityID + "\"")) +
                    ", \"DrugAllergyHistory\":" + DrugAllergyHistory +
                    ", \"OtherDrugAllergyHistory\":" + (OtherDrugAllergyHistory == null ? null : ("\"" + OtherDrugAllergyHistory + "\"")) +
                    ", \"ExposureHistory\":" + ExposureHistory +
                    ", \"Disability\":" + Disability +
                    ", \"OtherDisability\":" + (OtherDisability == null ? null : ("\"" + OtherDisability + "\"")) +
                    ", \"DisabilityNumber\":" + (DisabilityNumber == null ? null : ("\"" + DisabilityNumber + "\"")) +
                    ", \"KitchenExhaust\":" + KitchenExhaust +
                    ", \"FuelType\":" + FuelType +
                    ", \"Drinkingwater\":" + Drinkingwater +
                    ", \"Toilet\":" + Toilet +
                    ", \"LivestockColumn\":" + LivestockColumn +
                    ", \"HouseholderRelationship\":" + HouseholderRelationship +
                    ", \"IsFlowing\":" + IsFlowing +
                    ", \"IsPoor\":" + IsPoor +
                    ", \"GbVersion\":" + (GbVersion == null ? null : ("\"" + GbVersion + "\"")) +
                    '}';
        }
    }


    /**
     * Each element of the outer otherJson list is one of these, holding five String fields only; a
     * missing key leaves its field null.
     */
    public static class OtherJson {

        public String ID;
        public String DataMtID;
        public String RecID;
        public String AttrName;
        public String OtherText;

        @Override
        public String toString() {
            // Every field is a String, so each is either quoted or the bare word null: with ID "7"
            // and the rest null the result is OtherJson{"ID":"7", "DataMtID":null, "RecID":null,
            // "AttrName":null, "OtherText":null}.
            return "OtherJson{" +
                    "\"ID\":" + (ID == null ? null : ("\"" + ID + "\"")) +
                    ", \"DataMtID\":" + (DataMtID == null ? null : ("\"" + DataMtID + "\"")) +
                    ", \"RecID\":" + (RecID == null ? null : ("\"" + RecID + "\"")) +
                    ", \"AttrName\":" + (AttrName == null ? null : ("\"" + AttrName + "\"")) +
                    ", \"OtherText\":" + (OtherText == null ? null : ("\"" + OtherText + "\"")) +
                    '}';
        }
    }

}
