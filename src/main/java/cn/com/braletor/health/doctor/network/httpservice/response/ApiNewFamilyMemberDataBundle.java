/*
 * Plain JSON bundle for a new family member, with two fields taking the server names
 * residentHealthRecordId and remarkname through JsonProperty.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ApiNewFamilyMemberDataBundle {
    public Long id;
    public Boolean isStar;
    public Date startTime;
    public Date updated;
    public String relatedRecordId;
    @JsonProperty("residentHealthRecordId")
    public String healthRecordId;
    @JsonProperty("remarkname")
    public String remarkName;
    public ApiHealthRecord residentHealthRecord;
}
