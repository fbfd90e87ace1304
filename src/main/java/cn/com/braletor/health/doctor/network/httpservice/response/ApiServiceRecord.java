/*
 * Service record summary bound from JSON, where the server field contentRootId fills
 * spkgRootItemId; toString renders the fields as JSON-like text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ApiServiceRecord {
    public long id;
    public String spkgName;
    @JsonProperty("contentRootId")
    public long spkgRootItemId;
    public Date time;

    @Override
    public String toString() {
        // Unlike the quoted name, time is printed without quotes, in the default locale format.
        return "ApiServiceRecord{" +
                "\"id\":" + id +
                ", \"spkgName\":" + (spkgName == null ? null : "\"" + spkgName + "\"") +
                ", \"spkgRootItemId\":" + spkgRootItemId +
                ", \"time\":" + (time == null ? null : time.toLocaleString()) +
                '}';
    }
}
