/*
 * Response body that combines a resident's health record header, inherited from
 * HealthRecordHeader, with the service package name, its root item id (JSON contentRootId), and a
 * list of HealthServiceData entries.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthRecordHeader;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ApiServiceRecordData extends HealthRecordHeader {

    /**
     * 服务包项目id
     */
    @JsonProperty("contentRootId")
    public Long spkgRootItemId;
    public List<HealthServiceData> data;

    /**
     * 签约服务包名称
     */
    public String spkgName;

    /**
     * Prints the root item id and data list, then the inherited text after an arrow; spkgName is
     * not included.
     */
    @Override
    public String toString() {
        return "ApiServiceRecordData{" +
                "\"spkgRootItemId\":" + spkgRootItemId +
                ", \"data\":" + data +
                "} \t——>\t" + super.toString();
    }
}
