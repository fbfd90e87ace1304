/*
 * Holds one row of the service record list, built from an ApiGetMyPhServiceResidents.User and then
 * read and changed by Presenter. Presenter uploads by recordId and changes syncStatus, comparing
 * it with the literal "已同步".
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;

import java.util.Collection;
import java.util.Date;

/**
 * 随访记录item
 */
public class ServiceRecord {
    /**
     * 服务记录主表记录id
     */
    public long recordId;
    /**
     * 网医居民档案id
     */
    public String healthRecordId;
    /**
     * PHIS居民档案id
     */
    public String phisHealthRecordId;
    /**
     * 居民头像
     */
    public String avatar;
    /**
     * 居民姓名
     */
    public String name;
    /**
     * 身份证号码
     */
    public String idCard;
    /**
     * 性别
     */
    public Byte gender;
    /**
     * 出生日期
     */
    public Date birthday;
    /**
     * 居民地址
     */
    public String address;
    /**
     * 居民手机号码
     */
    public String phoneNum;
    /**
     * 服务次数
     */
    public int serviceCount;
    /**
     * 最近服务时间
     */
    public Date lastServiceDate;
    /**
     * 同步状态
     */
    public String syncStatus;
    /**
     * 健康管理标签
     */
    public Collection<String> tags;

    /**
     * 居民档案状态
     */
    public Integer rhrStatus;

    /**
     * Leaves recordId and serviceCount at 0 and every object field null.
     */
    public ServiceRecord() {}

    /**
     * 由档案状态判断
     */
    public boolean isRhrStatusValid() {
        // Passes rhrStatus to HealthStatusHelper as it is, and it may be null.
        return HealthStatusHelper.isValid(rhrStatus);
    }

    @Override
    public String toString() {
        // Builds JSON-like text in which string and date fields are quoted unless null, and null
        // prints bare; dates use the deprecated toLocaleString, so their text depends on the
        // device locale and time zone, and tags prints by the collection's own toString, unquoted.
        return new StringBuilder()
                .append("ServiceRecord{")
                .append("\"id\":").append(recordId)
                .append(", \"healthRecordId\":").append(healthRecordId == null ? null : "\"" + healthRecordId + "\"")
                .append(", \"phisHealthRecordId\":").append(phisHealthRecordId == null ? null : "\"" + phisHealthRecordId + "\"")
                .append(", \"avatar\":").append(avatar == null ? null : "\"" + avatar + "\"")
                .append(", \"name\":").append(name == null ? null : "\"" + name + "\"")
                .append(", \"idCard\":").append(idCard == null ? null : "\"" + idCard + "\"")
                .append(", \"gender\":").append(gender)
                .append(", \"birthday\":").append(birthday == null ? null : "\"" + birthday.toLocaleString() + "\"")
                .append(", \"address\":").append(address == null ? null : "\"" + address + "\"")
                .append(", \"phoneNum\":").append(phoneNum == null ? null : "\"" + phoneNum + "\"")
                .append(", \"serviceCount\":").append(serviceCount)
                .append(", \"lastServiceDate\":").append(lastServiceDate == null ? null : "\"" + lastServiceDate.toLocaleString() + "\"")
                .append(", \"syncStatus\":").append(syncStatus != null ? "\"" + syncStatus + "\"" : null)
                .append(", \"tags\":").append(tags)
                .append('}')
                .toString();
    }

    public ServiceRecord(ApiGetMyPhServiceResidents.User user) {
        // A null recordId becomes 0, because the field is a primitive long.
        this.recordId = user.recordId == null ? 0 : user.recordId;
        this.healthRecordId = user.residentHealthRecordId;
        this.phisHealthRecordId = user.phisPersonId;
        this.avatar = user.iconUrl;
        this.name = user.name;
        this.idCard = user.idCard;
        this.gender = user.gender;
        this.birthday = user.birthDay;
        this.address = user.address;
        this.phoneNum = user.phoneNumber;
        this.serviceCount = user.followTimes;
        this.lastServiceDate = user.lastTime;
        // Keeps the server's status text unchanged; Presenter treats only the exact text "已同步" as
        // synced.
        this.syncStatus = user.status;
        // Takes the same collection reference as the response field; no copy is made here.
        this.tags = user.rosterType;
        this.rhrStatus = user.rhrStatus;
    }
}
