/*
 * Represents one tag attached to a resident's health record. As an IResidentTagCacheable it
 * exposes two cache keys: the health record id and the tag code.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.icacheable.IResidentTagCacheable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResidentTag implements IResidentTagCacheable {

    private Long id;

    /**
     * Jackson binds this field to the JSON key operationStaff.
     */
    @JsonProperty("operationStaff")
    private Long staffId;

    /**
     * Jackson binds this field to the JSON key residentHealthRecordId.
     */
    @JsonProperty("residentHealthRecordId")
    private String healthRecordId;

    private Long code;


    public Long getCode() {
        return code;
    }

    @Override
    public String getHealthRecordCacheKey() {
        return healthRecordId;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public Long getId() {
        return id;
    }

    @Override
    public Long getTagCacheKey() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    @Override
    public String toString() {
        // The Long fields print unquoted, including null; only healthRecordId is quoted.
        return "ResidentTag{" +
                "\"id\":" + id +
                ", \"staffId\":" + staffId +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"code\":" + code +
                '}';
    }
}
