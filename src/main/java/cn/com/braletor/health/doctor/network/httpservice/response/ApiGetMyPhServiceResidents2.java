/*
 * Alternative resident summary whose JSON names differ from its Java names: @JsonProperty maps,
 * for example, archiveId to residentHealthRecordId and syncStatus to status. Tags go through Tag's
 * own deserializer and serializer. Apart from a sync check and a JSON-like toString, the class has
 * no logic.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Tag;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.Map;

public class ApiGetMyPhServiceResidents2 {

    @JsonProperty("archiveId")
    public String residentHealthRecordId; // 居民健康档案ID

    @JsonProperty("jwmsPersonId")
    public String phisPersonId;

    @JsonProperty("photo")
    public String iconUrl;  // 居民的头像地址

    public String name;

    @JsonProperty("sex")
    public Byte gender;

    public String idCard;

    /**
     * Read and written as year-month-day in the GMT+8 zone, so a date string names a day in that
     * zone, not in the device's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date birthDay;

    public String address;
    /**
     * Tag's custom deserializer and serializer handle this map in place of Jackson's default map
     * handling; keys are Long.
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long, String> tags;
    /**
     * Primitive, so it is 0 when the JSON leaves it out, unlike the nullable Long recordId in the
     * User entry of ApiGetMyPhServiceResidents.
     */
    public long recordId;

    @JsonProperty("syncStatus")
    public String status;
    public String errorMsg;

    @JsonProperty("lastUpdateDate")
    public Date lastTime;

    /**
     * Read from serviceCount; as a primitive int it is 0 when absent.
     */
    @JsonProperty("serviceCount")
    public int followTimes;

    /**
     * Same literal check as in the User entry: true only for the status "已同步", and false for null.
     */
    public boolean hasSynced() {
        return "已同步".equals(status);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("ApiGetMyPhServiceResidents2{")
                .append("\"residentHealthRecordId\":")
                .append(residentHealthRecordId == null ? null : ("\"" + residentHealthRecordId + '\"'))
                .append(", \"phisPersonId\":")
                .append(phisPersonId == null ? null : ("\"" + phisPersonId + '\"'))
                .append(", \"iconUrl\":")
                .append(iconUrl == null ? null : ("\"" + iconUrl + '\"'))
                .append(", \"name\":")
                .append(name == null ? null : ("\"" + name + '\"'))
                .append(", \"gender\":")
                .append(gender)
                .append(", \"birthDay\":")
                .append(birthDay == null ? null : ("\"" + birthDay.toLocaleString() + '\"'))
                .append(", \"idCard\":")
                .append(idCard == null ? null : ("\"" + idCard + '\"'))
                .append(", \"address\":")
                .append(address == null ? null : ("\"" + address + '\"'))
                .append(", \"tags\":")
                .append(tags)
                .append(", \"recordId\":")
                .append(recordId)
                .append(", \"status\":")
                .append(status == null ? null : ("\"" + status + '\"'))
                .append(", \"errorMsg\":")
                .append(errorMsg == null ? null : ("\"" + errorMsg + '\"'))
                .append(", \"lastTime\":")
                .append(lastTime == null ? null : ("\"" + lastTime.toLocaleString() + '\"'))
                .append(", \"followTimes\":")
                .append(followTimes)
                .append('}')
                .toString();
    }
}
