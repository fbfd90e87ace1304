/*
 * Holds one resident row of the list. It is filled either from a server record, where every field
 * is copied, or from a local CooperateResident, where only the ids are set and Model fills the
 * rest from its cursor. Jackson maps the JSON key "id" to healthRecordId.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateResident;
import cn.com.braletor.health.doctor.storage.bean.CooperateResident;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 居民信息
 *
 */
public class Resident {

    /** 所在协作组的ID */
    public long groupId;
    /** 健康档案ID */
    @JsonProperty("id")
    public String healthRecordId;

    /** 头像 */
    public String avatar;

    /** 姓名 */
    public String name;

    /** 性别 */
    public Byte gender;

    /**
     * Jackson reads and writes birthDay as a yyyy-MM-dd string in the GMT+8 time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date birthDay;

    /** 身份证号 */
    public String idCard;

    /** 地址 */
    public String address;

    /** 包干进度 */
    public int done;
    /** 工作项总数 */
    public int total;
    /** 总包干进度 */
    public String totalProgress;

    /**
     * Jackson uses this no-argument constructor to build the object before it sets the fields.
     */
    public Resident() {

    }

    /**
     * Only the group and health record ids come from storage. Progress starts at zero and
     * totalProgress at null until Model's query fills them in.
     */
    public Resident(CooperateResident resident) {
        this.groupId = resident.getGroupId();
        healthRecordId = resident.getHealthRecordId();
        done = 0;
        total = 0;
        totalProgress = null;
    }

    /**
     * totalProgress takes the server's completionDegree exactly as sent.
     */
    public Resident(ApiCooperateResident resident) {
        groupId = resident.groupId;
        healthRecordId = resident.healthRecordId;
        avatar = resident.profilePhoto;
        name = resident.name;
        gender = resident.gender;
        birthDay = resident.birthDay;
        idCard = resident.idCard;
        address = resident.address;
        done = resident.done;
        total = resident.total;
        totalProgress = resident.completionDegree;
    }

    /**
     * Produces JSON-like text in which strings are quoted and missing values appear as null.
     * birthDay goes through toLocaleString, so its format follows the default locale.
     */
    public String toString() {
        return "Resident{" +
                "\"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"avatar\":" + (avatar == null ? null : "\"" + avatar + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"gender\":" + gender +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"done\":" + done +
                ", \"total\":" + total +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"totalProgress\":" + (totalProgress == null ? null : "\"" + totalProgress + "\"") +
                '}';
    }
}
