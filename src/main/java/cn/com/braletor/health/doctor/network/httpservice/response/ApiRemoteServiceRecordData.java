/*
 * Adds a list of service data and a root item id, read from the server field csvId, to the fields
 * of ApiServiceRecord2; toString shows only data.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ApiRemoteServiceRecordData extends ApiServiceRecord2 {
    public List<HealthServiceData> data;
    @JsonProperty("csvId")
    public Long spkgRootItemId;

    @Override
    public String toString() {
        return "ApiServiceRecordData{" +
                "data=" + data +
                '}';
    }
}
