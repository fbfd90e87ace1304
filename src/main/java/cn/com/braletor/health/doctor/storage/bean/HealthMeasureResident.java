/*
 * Carries the resident picked for a health measurement in public fields, built from a HealthRecord
 * or from either of two Resident types in the measure use case packages. It is Serializable and is
 * also stored as JSON through the nested Converter. The numeric gender field is written to JSON,
 * while the text label from getGender is kept out.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.converters.JsonConverter;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.util.Date;

public class HealthMeasureResident implements Serializable, Cloneable {

    /** record id */
    public String healthRecordId;
    /** 公卫数据id */
    public String phisPersionId;
    /** 头像 */
    public String avatar;
    /** 居民姓名 */
    public String name;
    /** 性别，1.男 2.女 */
    @JsonProperty
    public Byte gender;
    /** 生日 */
    public Date birthDay;
    /** 身份证 */
    public String idCrad;
    /** 居民地址 */
    public String address;

    public HealthMeasureResident() {
    }

    /**
     * Leaves idCrad and address null.
     */
    public HealthMeasureResident(String healthRecordId, String phisPersionId, String avatar, String name,
                                 Byte gender, Date birthDay) {
        this.healthRecordId = healthRecordId;
        this.phisPersionId = phisPersionId;
        this.avatar = avatar;
        this.name = name;
        this.gender = gender;
        this.birthDay = birthDay;
    }

    /**
     * Leaves only idCrad null.
     */
    public HealthMeasureResident(String healthRecordId, String phisPersionId, String avatar,
                                 String name, Byte gender, Date birthDay, String address) {
        this.healthRecordId = healthRecordId;
        this.phisPersionId = phisPersionId;
        this.avatar = avatar;
        this.name = name;
        this.gender = gender;
        this.birthDay = birthDay;
        this.address = address;
    }

    /**
     * record must not be null because it is dereferenced at once. phisPersionId takes the record's
     * getPhisHealthRecordId value.
     */
    public HealthMeasureResident(HealthRecord record) {
        this.healthRecordId = record.getId();
        this.phisPersionId = record.getPhisHealthRecordId();
        this.avatar = record.getProfilePhoto();
        this.name = record.getName();
        this.gender = record.getGender();
        this.birthDay = record.getBirthDay();
        this.idCrad = record.getIdCard();
        this.address = record.getAddress();
    }

    /**
     * The source spells phisPersonId and idCard differently from the fields here.
     */
    public HealthMeasureResident(Resident resident) {
        this.healthRecordId = resident.healthRecordId;
        this.phisPersionId = resident.phisPersonId;
        this.avatar = resident.avatar;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCrad = resident.idCard;
        this.address = resident.address;
    }

    /**
     * This is the same field-by-field copy as the constructor above, but for the Resident type in
     * the pick_index package.
     */
    public HealthMeasureResident(cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        this.healthRecordId = resident.healthRecordId;
        this.phisPersionId = resident.phisPersonId;
        this.avatar = resident.avatar;
        this.name = resident.name;
        this.gender = resident.gender;
        this.birthDay = resident.birthDay;
        this.idCrad = resident.idCard;
        this.address = resident.address;
    }

    @JsonIgnore
    public String getGender() {
        if (this.gender == null) {
            return "未知";
        } else if (this.gender == 1) {
            return "男";
        } else if (this.gender == 2) {
            return "女";
        } else {
            return "未知";
        }
    }

    /**
     * idCrad and address are left out of this text.
     */
    @Override
    public String toString() {
        return "HealthMeasureResident{" +
                "healthRecordId='" + healthRecordId + '\'' +
                ", phisPersionId='" + phisPersionId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthDay=" + birthDay +
                '}';
    }

    /**
     * Copies all eight fields. birthDay is shared by reference.
     */
    @Override
    public HealthMeasureResident clone() {
        // Builds a fresh instance instead of calling super.clone, so no CloneNotSupportedException
        // can arise.
        HealthMeasureResident resident = new HealthMeasureResident();
        resident.healthRecordId = this.healthRecordId;
        resident.phisPersionId = this.phisPersionId;
        resident.avatar = this.avatar;
        resident.name = this.name;
        resident.gender = this.gender;
        resident.birthDay = this.birthDay;
        resident.idCrad = this.idCrad;
        resident.address = this.address;
        return resident;
    }

    public static class Converter extends JsonConverter<HealthMeasureResident> {

        @Override
        protected TypeReference<HealthMeasureResident> getTypeReference() {
            // The anonymous subclass keeps the generic type at runtime, so JsonConverter can parse
            // the JSON into HealthMeasureResident.
            return new TypeReference<HealthMeasureResident>() {
            };
        }
    }
}
