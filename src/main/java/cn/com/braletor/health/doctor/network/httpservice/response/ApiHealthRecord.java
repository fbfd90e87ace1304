/*
 * Full health record received as JSON. jwmsPersonId is mapped to phisHealthRecordId, birthDay is
 * read as year-month-day in GMT+8, and tags go through Tag's converters. As an
 * IHealthRecordCacheable it copies itself into a HealthRecord storage bean through cloneTo and
 * uses id as its cache key. Conversion, cache key joining and splitting, and the stale check are
 * delegated to HealthRecordCacheUtil and CacheKeyUtil, each of which is passed this object.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiHealthRecord implements IHealthRecordCacheable {

    public String id;
    public Long userId;
    /**
     * Read from the JSON key jwmsPersonId, which ApiGetMyPhServiceResidents2 maps to phisPersonId
     * instead.
     */
    @JsonProperty("jwmsPersonId")
    public String phisHealthRecordId;
    public String profilePhoto;
    public String phoneNumber;
    public String name;
    public String idCard;
    public Byte gender;
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date birthDay;
    public String address;
    public String workOrgName; // 工作单位
    public String contactPerson; // 联系人姓名
    public String contactTel; // 联系人电话
    public Byte hukouFlag; // 户口类别
    public Byte nation; // 民族
    public Byte bloodType; // 血型
    public Byte education; // 文化程度
    public Byte jobCode;// 职业
    public Byte marryStatus; // 婚姻状况
    public Integer paymentWaystring; // 医疗费用支付方式
    public String otherPaymentWaystring;
    public Integer drugAllergyHistory; // 药物过敏史
    public String otherDrugAllergyHistory;
    public Integer exposureHistory; // 暴露史
    public Integer disability; // 残疾情况
    public String otherDisability;
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long, String> tags;
    public Integer status;
    public String areaCode;
    public String namePinyin;

    /**
     * Copies every field of this response onto r, overwriting what r held, including with null
     * values. A null r throws NullPointerException at the first setter.
     */
    @Override
    public void cloneTo(HealthRecord r) {
        r.setAddress(address);
        r.setBirthDay(birthDay);
        r.setBloodType(bloodType);
        r.setContactTel(contactTel);
        r.setContactPerson(contactPerson);
        r.setDisability(disability);
        r.setDrugAllergyHistory(drugAllergyHistory);
        r.setEducation(education);
        r.setExposureHistory(exposureHistory);
        r.setGender(gender);
        r.setHukouFlag(hukouFlag);
        r.setIdCard(idCard);
        r.setJobCode(jobCode);
        r.setMarryStatus(marryStatus);
        r.setName(name);
        r.setNation(nation);
        r.setOtherDisability(otherDisability);
        r.setOtherDrugAllergyHistory(otherDrugAllergyHistory);
        r.setOtherPaymentWaystring(otherPaymentWaystring);
        r.setPaymentWaystring(paymentWaystring);
        r.setPhoneNumber(phoneNumber);
        r.setId(id);
        r.setUserId(userId);
        r.setWorkOrgName(workOrgName);
        r.setProfilePhoto(profilePhoto);
        r.setPhisHealthRecordId(phisHealthRecordId);
        // A null map stays null. Otherwise a new HashMap is handed to r and filled through
        // r.getTags(), so this object's own map is never passed to r.
        if (tags == null) {
            r.setTags(null);
        } else {
            r.setTags(new HashMap<Long, String>());
            r.getTags().putAll(tags);
        }
        r.setStatus(status);

        r.setAreaCode(areaCode);
        r.setNamePinyin(namePinyin);
    }

    /**
     * The record id alone is the cache key, so a null id gives a null key.
     */
    @Override
    public String getHealthRecordCacheKey() {
        return id;
    }

    /**
     * Strings are wrapped in single quotes even when null, so a missing name prints as 'null',
     * unlike the JSON-style toString of the resident responses.
     */
    @Override
    public String toString() {
        return "ApiHealthRecord{" +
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
                ", tags=" + tags +
                ", status=" + status +
                ", areaCode='" + areaCode + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }

    @Override
    public HealthRecord toHealthRecord() {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public boolean isToDeleteHealthRecord() {
        return HealthRecordCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String s) {
        return CacheKeyUtil.splitKey(this, s);
    }

}
