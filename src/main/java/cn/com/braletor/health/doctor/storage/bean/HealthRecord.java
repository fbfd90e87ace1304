/*
 * Holds one resident's health record as a mutable bean and plugs it into the record cache through
 * IHealthRecordCacheable. cloneTo copies this record's values into another instance and gives the
 * two maps their own HashMap copies. The cache-key and staleness methods hand off to CacheKeyUtil
 * and HealthRecordCacheUtil. Derived views sit on top of the stored fields: getAgeV2 chooses among
 * an explicit age text, the birth date and the ID card number, and getTags adds crowd labels to
 * the tags map each time it is read. HealthStatusConverter turns the health-status map into one
 * text column and back.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.IDCardUtils;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HealthRecord implements IHealthRecordCacheable {

    /**
     * Defaults to 0 and changes only through setIsCase; cloneTo does not copy it.
     */
    private int isCase = 0;

    /**
     * Overwrites the target's fields with this record's values. The healthStatus and tags maps
     * become fresh HashMaps holding the same entries, so adding or removing entries on the target
     * later leaves this record's maps unchanged, and a null map stays null on the target. isCase,
     * ageV2, residenceAddress, caseId, case2Id and signState are not touched, so the target keeps
     * its own values for them. tags is read straight from the field, so labels that getTags adds
     * are copied only if they are already in the map.
     */
    @Override
    public void cloneTo(HealthRecord target) {
        target.setAddress(this.getAddress());
        target.setBirthDay(this.getBirthDay());
        target.setBloodType(this.getBloodType());
        target.setContactTel(this.getContactTel());
        target.setContactPerson(this.getContactPerson());
        target.setDisability(this.getDisability());
        target.setDrugAllergyHistory(this.getDrugAllergyHistory());
        target.setEducation(this.getEducation());
        target.setExposureHistory(this.getExposureHistory());
        target.setGender(this.getGender());
        target.setHukouFlag(this.getHukouFlag());
        target.setIdCard(this.getIdCard());
        target.setJobCode(this.getJobCode());
        target.setMarryStatus(this.getMarryStatus());
        target.setName(this.getName());
        target.setNation(this.getNation());
        target.setOtherDisability(this.getOtherDisability());
        target.setOtherDrugAllergyHistory(this.getOtherDrugAllergyHistory());
        target.setOtherPaymentWaystring(this.getOtherPaymentWaystring());
        target.setPaymentWaystring(this.getPaymentWaystring());
        target.setPhoneNumber(this.getPhoneNumber());
        target.setId(this.getId());
        target.setUserId(this.userId);
        target.setWorkOrgName(this.getWorkOrgName());
        target.setProfilePhoto(this.getProfilePhoto());
        target.setPhisHealthRecordId(this.getPhisHealthRecordId());
        if (healthStatus == null) {
            target.healthStatus = null;
        } else {
            target.healthStatus = new HashMap<HealthIndex, Byte>();
            target.healthStatus.putAll(this.healthStatus);
        }
        if (tags == null) {
            target.tags = null;
        } else {
            target.tags = new HashMap<Long, String>();
            target.tags.putAll(this.tags);
        }
        target.setStatus(status);
        target.setAreaCode(areaCode);
        target.setNamePinyin(namePinyin);
    }

    /**
     * Primary Id
     */
    private String id;
    /**
     * User Id
     */
    private Long userId;
    /**
     * Electronic Health Record Id
     */
    private String phisHealthRecordId;
    /**
     * Profile Photo AccessPath
     */
    private String profilePhoto;
    /**
     * Bind User phone
     */
    private String phoneNumber;
    /**
     * 姓名
     */
    private String name;
    /**
     * 身份证
     */
    private String idCard;
    /**
     * 性别
     */
    private Byte gender;
    /**
     * 出生年月
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date birthDay;
    /**
     * 家庭住址
     */
    private String address;
    /**
     * 工作单位
     */
    private String workOrgName;
    /**
     * 联系人
     */
    private String contactPerson;
    /**
     * 联系电话
     */
    private String contactTel;
    /**
     * 户口性质
     */
    private Byte hukouFlag;
    /**
     * 民族
     */
    private Byte nation;
    /**
     * 血型
     */
    private Byte bloodType;
    /**
     * 文化程度
     */
    private Byte education;
    /**
     * 职业
     */
    private Byte jobCode;
    /**
     * 婚姻状况
     */
    private Byte marryStatus;
    /**
     * 医疗支付方式
     */
    private Integer paymentWaystring;
    /**
     * 医疗支付方式(其他支付)
     */
    private String otherPaymentWaystring;
    /**
     * 药物过敏史
     */
    private Integer drugAllergyHistory;
    /**
     * 药物过敏史（其他）
     */
    private String otherDrugAllergyHistory;
    /**
     * 暴露史
     */
    private Integer exposureHistory;
    /**
     * 残疾情况
     */
    private Integer disability;
    /**
     * 残疾情况（其他）
     */
    private String otherDisability;
    /**
     * 此居民的健康指标
     */
    private Map<HealthIndex, Byte> healthStatus;
    /**
     * 人群标签
     */
    private Map<Long, String> tags;
    /**
     * 档案状态
     */
    private Integer status;
    /**
     * 区域编号
     */
    private String areaCode;
    /**
     * 姓名拼音
     */
    private String namePinyin;

    /**
     * Text form of the age; when not empty it wins over birthDay and idCard in getAgeV2. None of
     * these five fields is set by the long constructor, copied by cloneTo or printed by toString.
     */
    private String ageV2;
    private String residenceAddress;
    private String case2Id;
    private String caseId;
    /**
     * isSigned treats only the value 1 as signed; the default 0 and every other value read as not
     * signed.
     */
    private int signState;
    /**
     * Leaves every field at its default: references null, isCase and signState 0.
     */
    public HealthRecord() {
    }

    /**
     * Sets only the id, which is also what getHealthRecordCacheKey returns.
     */
    public HealthRecord(String id) {
        this.id = id;
    }

    /**
     * Stores the two maps by reference rather than copying them, unlike cloneTo, so later changes
     * to the passed maps show through this record.
     */
    public HealthRecord(String id, Long userId, String phisHealthRecordId, String profilePhoto, String phoneNumber, String name, String idCard, Byte gender, Date birthDay, String address, String workOrgName, String contactPerson, String contactTel, Byte hukouFlag, Byte nation, Byte bloodType, Byte education, Byte jobCode, Byte marryStatus, Integer paymentWaystring, String otherPaymentWaystring, Integer drugAllergyHistory, String otherDrugAllergyHistory, Integer exposureHistory, Integer disability, String otherDisability, Map<HealthIndex, Byte> healthStatus, Map<Long, String> tags, Integer status, String areaCode, String namePinyin) {
        this.id = id;
        this.userId = userId;
        this.phisHealthRecordId = phisHealthRecordId;
        this.profilePhoto = profilePhoto;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.idCard = idCard;
        this.gender = gender;
        this.birthDay = birthDay;
        this.address = address;
        this.workOrgName = workOrgName;
        this.contactPerson = contactPerson;
        this.contactTel = contactTel;
        this.hukouFlag = hukouFlag;
        this.nation = nation;
        this.bloodType = bloodType;
        this.education = education;
        this.jobCode = jobCode;
        this.marryStatus = marryStatus;
        this.paymentWaystring = paymentWaystring;
        this.otherPaymentWaystring = otherPaymentWaystring;
        this.drugAllergyHistory = drugAllergyHistory;
        this.otherDrugAllergyHistory = otherDrugAllergyHistory;
        this.exposureHistory = exposureHistory;
        this.disability = disability;
        this.otherDisability = otherDisability;
        this.healthStatus = healthStatus;
        this.tags = tags;
        this.status = status;
        this.areaCode = areaCode;
        this.namePinyin = namePinyin;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns 0 rather than null when no birth date is known; otherwise the age comes from
     * CalendarUtil.getAge. getAgeV2 never reaches the 0 case, because it calls here only after
     * checking birthDay.
     */
    public Integer getAge() {
        if (birthDay == null) {
            return 0;
        }
        return CalendarUtil.getAge(birthDay);
    }

    /**
     * parse age with the format "xx岁"
     * the age is taken from ageV2 if set, else from the birth day, else from the id card;
     * "暂无年龄" if none of them is known.
     *
     * @return Chinese formatted age
     */
    public String getAgeV2() {
        // For example ageV2 "35" gives "35岁" whatever birthDay or idCard hold; a null or empty
        // ageV2 falls through to the birth date.
        if (!TextUtils.isEmpty(ageV2))
            return String.format("%s岁", ageV2);

        // use birthDay
        if (birthDay != null) {
            Integer age = getAge();
            if (age != null)
                return String.format("%s岁", age);
            else
                return "暂无年龄";
        }

        // use idCard
        if (!TextUtils.isEmpty(idCard)) {
            // Reached only when ageV2 is empty and birthDay is null; the ID card number goes to
            // IDCardUtils.calculateAge and its result gets the same "岁" suffix.
            return String.format("%s岁", IDCardUtils.calculateAge(idCard));
        }

        return "暂无年龄";
    }

    public String getAreaCode() {
        return areaCode;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public Byte getBloodType() {
        return bloodType;
    }

    public String getCase2Id() {
        return case2Id;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public Integer getDisability() {
        return disability;
    }

    public Integer getDrugAllergyHistory() {
        return drugAllergyHistory;
    }

    public Byte getEducation() {
        return education;
    }

    public Integer getExposureHistory() {
        return exposureHistory;
    }

    public Byte getGender() {
        return gender;
    }

    public String getGenderString(Context context) {
        return BaseUser.getGenderString(context, gender);
    }

    /**
     * The cache key is the record id, so two records with the same id map to the same cache entry,
     * and a record whose id is null has a null key.
     */
    @Override
    public String getHealthRecordCacheKey() {
        return getId();
    }

    /**
     * Returns the same field as getId.
     */
    public String getHealthRecordId() {
        return id;
    }

    public Map<HealthIndex, Byte> getHealthStatus() {
        return healthStatus;
    }

    public Byte getHukouFlag() {
        return hukouFlag;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getIsCase() {
        return isCase;
    }

    public Byte getJobCode() {
        return jobCode;
    }

    public Byte getMarryStatus() {
        return marryStatus;
    }

    public String getName() {
        return name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public Byte getNation() {
        return nation;
    }

    public String getOtherDisability() {
        return otherDisability;
    }

    public String getOtherDrugAllergyHistory() {
        return otherDrugAllergyHistory;
    }

    public String getOtherPaymentWaystring() {
        return otherPaymentWaystring;
    }

    public Integer getPaymentWaystring() {
        return paymentWaystring;
    }

    public String getPhisHealthRecordId() {
        return phisHealthRecordId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public int getSignState() {
        return signState;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Reading the tags changes them: each CrowdTag check that passes puts a fixed key and Chinese
     * label into the map, creating the map first if it was null. Because the keys are fixed,
     * repeated calls overwrite the same entries instead of adding duplicates, but this method
     * never removes a label once its check stops passing. toString and cloneTo read the field
     * directly, so they see only labels added by an earlier call. Example: a record with null tags
     * that passes only the child check returns a new map holding 32 → "儿童".
     */
    public Map<Long, String> getTags() {
        if (CrowdTag.isElderly(this)) {
            if (tags == null) tags = new HashMap<>();
            tags.put(64L, "老年人");
        }
        if (CrowdTag.isChild(this)) {
            if (tags == null) tags = new HashMap<>();
            tags.put(32L, "儿童");
        }
        if (CrowdTag.hasDisability(this)) {
            if (tags == null) tags = new HashMap<>();
            tags.put(256L, "残疾人");
        }
        return tags;
    }

    public Long getUserId() {
        return userId;
    }

    public String getWorkOrgName() {
        return workOrgName;
    }

    /**
     * True only for a non-null userId above zero; null, 0 and negative ids all count as no
     * account.
     */
    public boolean hasUserAccount() {
        return userId != null && userId > 0;
    }

    public boolean isSigned() {
        return signState == 1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgeV2(String ageV2) {
        this.ageV2 = ageV2;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setBloodType(Byte bloodType) {
        this.bloodType = bloodType;
    }

    public void setCase2Id(String case2Id) {
        this.case2Id = case2Id;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setDisability(Integer disability) {
        this.disability = disability;
    }

    public void setDrugAllergyHistory(Integer drugAllergyHistory) {
        this.drugAllergyHistory = drugAllergyHistory;
    }

    public void setEducation(Byte education) {
        this.education = education;
    }

    public void setExposureHistory(Integer exposureHistory) {
        this.exposureHistory = exposureHistory;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setHealthStatus(Map<HealthIndex, Byte> healthStatus) {
        this.healthStatus = healthStatus;
    }

    public void setHukouFlag(Byte hukouFlag) {
        this.hukouFlag = hukouFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsCase(int isCase) {
        this.isCase = isCase;
    }

    public void setJobCode(Byte jobCode) {
        this.jobCode = jobCode;
    }

    public void setMarryStatus(Byte marryStatus) {
        this.marryStatus = marryStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public void setNation(Byte nation) {
        this.nation = nation;
    }

    public void setOtherDisability(String otherDisability) {
        this.otherDisability = otherDisability;
    }

    public void setOtherDrugAllergyHistory(String otherDrugAllergyHistory) {
        this.otherDrugAllergyHistory = otherDrugAllergyHistory;
    }

    public void setOtherPaymentWaystring(String otherPaymentWaystring) {
        this.otherPaymentWaystring = otherPaymentWaystring;
    }

    public void setPaymentWaystring(Integer paymentWaystring) {
        this.paymentWaystring = paymentWaystring;
    }

    public void setPhisHealthRecordId(String phisHealthRecordId) {
        this.phisHealthRecordId = phisHealthRecordId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTags(Map<Long, String> tags) {
        this.tags = tags;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWorkOrgName(String workOrgName) {
        this.workOrgName = workOrgName;
    }

    /**
     * Prints the fields as stored, so tags lacks crowd labels until getTags has run, and personal
     * fields such as idCard and phoneNumber appear in full.
     */
    @Override
    public String toString() {
        return "HealthRecord{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", phisHealthRecordId='" + phisHealthRecordId + '\'' +
                ", profilePhoto='" + profilePhoto + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", name='" + name + '\'' +
                ", idCard='" + idCard + '\'' +
                ", gender=" + gender +
                ", birthDay=" + birthDay +
                ", address='" + address + '\'' +
                ", workOrgName='" + workOrgName + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", contactTel='" + contactTel + '\'' +
                ", hukouFlag=" + hukouFlag +
                ", nation=" + nation +
                ", bloodType=" + bloodType +
                ", education=" + education +
                ", jobCode=" + jobCode +
                ", marryStatus=" + marryStatus +
                ", paymentWaystring=" + paymentWaystring +
                ", otherPaymentWaystring='" + otherPaymentWaystring + '\'' +
                ", drugAllergyHistory=" + drugAllergyHistory +
                ", otherDrugAllergyHistory='" + otherDrugAllergyHistory + '\'' +
                ", exposureHistory=" + exposureHistory +
                ", disability=" + disability +
                ", otherDisability='" + otherDisability + '\'' +
                ", healthStatus=" + healthStatus +
                ", tags=" + tags +
                ", status=" + status +
                ", areaCode='" + areaCode + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }

    /**
     * Conversion is delegated to HealthRecordCacheUtil, which HealthRecordHeader calls for the
     * same purpose.
     */
    @Override
    public HealthRecord toHealthRecord() {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    /**
     * Key building and splitting both go through CacheKeyUtil with this record passed along, so a
     * change to the key format belongs in CacheKeyUtil, where both directions live.
     */
    @Override
    public String buildCacheKey(Object... aName) {
        return CacheKeyUtil.joinKey(this, aName);
    }

    @Override
    public boolean isToDeleteHealthRecord() {
        return HealthRecordCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * Stores the health-status map as text of the form "flag:value,flag:value", where flag is
     * HealthIndex.getFlag() and value is the Byte. Both methods must keep the same two separators
     * for the text to read back into the same map.
     */
    public static class HealthStatusConverter implements PropertyConverter<Map<HealthIndex, Byte>, String> {

        @Override
        public Map<HealthIndex, Byte> convertToEntityProperty(String databaseValue) {
            // Always returns a map, possibly empty, so a null or empty column reads back as an
            // empty map rather than null.
            Map<HealthIndex, Byte> result = new HashMap<>();
            if (!TextUtils.isEmpty(databaseValue)) {
                // Splitting on either separator yields a flat list that alternates flag and value;
                // for "1:3,4:0" the tokens are 1, 3, 4, 0 and the map becomes fromFlag(1)→3 and
                // fromFlag(4)→0.
                String[] valueI = databaseValue.split("[:,]");
                if (valueI.length > 0) {
                    // Steps two tokens at a time and stops before the last index, so a trailing
                    // flag with no value is skipped. A token that is not a number, or a value
                    // outside the byte range -128 to 127, makes valueOf throw
                    // NumberFormatException.
                    for (int i = 0; i < valueI.length - 1; i = i + 2) {
                        result.put(HealthIndex.fromFlag(Long.valueOf(valueI[i])), Byte.valueOf(valueI[i + 1]));
                    }
                }
            }
            return result;
        }

        @Override
        public String convertToDatabaseValue(Map<HealthIndex, Byte> entityProperty) {
            // Null and empty maps both become "", which convertToEntityProperty reads back as an
            // empty map, not null.
            if (entityProperty == null || entityProperty.isEmpty()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            // Pairs are written in the map's iteration order, not sorted by flag.
            for (HealthIndex healthIndex : entityProperty.keySet()) {
                builder.append(healthIndex.getFlag());
                builder.append(':');
                builder.append(entityProperty.get(healthIndex));
                builder.append(',');
            }
            // Drops the comma left after the last pair; the map is non-empty here, so at least one
            // comma exists.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

}
