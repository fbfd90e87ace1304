/*
 * Describes one health record from a list of records the doctor has edited: identity, address,
 * photo, gender, service count and two dates. birthDay and lastUpdateDate are parsed from
 * "yyyy-MM-dd" strings read in GMT+8. status and tags are private; outside code reads them only
 * through isDead and getTags.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ApiMyEditedHealthRecord {

    public String address;

    public String archiveId;

    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date birthDay;

    public String jwmsPersonId;

    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date lastUpdateDate;

    public String name;

    public String photo;

    /**
     * Bound to the JSON key "sex". It is a boxed Byte, so a missing value stays null.
     */
    @JsonProperty("sex")
    public Byte gender;

    /**
     * A missing count stays null, so unboxing it straight into an int would throw
     * NullPointerException.
     */
    @Nullable
    public Integer serviceCount;

    private Integer status;

    private String tags;

    public String getTags() {
        return tags;
    }

    /**
     * Passes the raw, possibly null status to HealthStatusHelper.isDead; that helper decides which
     * codes count as dead and how null is handled.
     */
    public boolean isDead() {
        return HealthStatusHelper.isDead(status);
    }

    /**
     * Dates go through toLocaleString, so the printed text varies with the device locale and time
     * zone.
     */
    @Override
    public String toString() {
        return "ApiMyEditedHealthRecord{" +
                "\"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"archiveId\":" + (archiveId == null ? null : "\"" + archiveId + "\"") +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"jwmsPersonId\":" + (jwmsPersonId == null ? null : "\"" + jwmsPersonId + "\"") +
                ", \"lastUpdateDate\":" + (lastUpdateDate == null ? null : "\"" + lastUpdateDate.toLocaleString() + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"photo\":" + (photo == null ? null : "\"" + photo + "\"") +
                ", \"gender\":" + gender +
                ", \"serviceCount\":" + serviceCount +
                '}';
    }
}
