/*
 * Attachment fields as public strings; Jackson writes and reads eid under the JSON name eID.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Request_AddHealthEduAttach {
    @JsonProperty("eID")
    public String eid;
    public String type;
    public String url;
    public String content;
    public String name;
    public String desc;
}
