/*
 * Extends a service record with the resident's name, the package name, the root item id from JSON
 * contentRootId, and the comment and complaint attached to the record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.ServiceComment;
import cn.com.braletor.health.doctor.storage.bean.ServiceComplaint;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiServiceRecordDetail extends ApiServiceRecord2 {

    public String userName;
    public String spkgName;
    /**
     * A primitive, so a response without contentRootId leaves 0.
     */
    @JsonProperty("contentRootId")
    public long spkgRootItemId;
    public ServiceComment serviceRecordComment;
    public ServiceComplaint serviceRecordComplain;

}
