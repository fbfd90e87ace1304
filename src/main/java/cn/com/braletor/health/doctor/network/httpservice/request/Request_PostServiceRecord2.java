/*
 * Holds one service record to post for a resident under a service package: staff, item, mode,
 * stage and contract ids, the resident's name, id card and health record id, plus detail entries,
 * exam data and a referral sheet. Jackson annotations rename some fields in the JSON body and drop
 * one. setServiceNodeId is the one setter with a side effect: it pushes the stage id into every
 * detail entry already in data, so data should be set first. The copy constructor builds a new
 * list and new exam data, so editing a copy's entries leaves the source's entries alone.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Request_PostServiceRecord2 {

    /**
     * Jackson leaves this out of the JSON, so the record id is held only on the object.
     */
    @JsonIgnore
    @Nullable
    private Long id;            //服务包记录id
    @Nullable
    private Long contractId;
    /**
     * Sent under the key staffId instead of the field name.
     */
    @JsonProperty("staffId")
    private long serviceStaffId;    //服务人员id
    private byte mode;      //服务方式
    /**
     * Sent under the key csvId.
     */
    @JsonProperty("csvId")
    private long itemId;    //服务id
    @Nullable
    private Long serviceNodeId;    //服务阶段
    /**
     * Sent under the key residentHealthRecordId.
     */
    @JsonProperty("residentHealthRecordId")
    private String healthRecordId;
    private String name;
    private String idCard;
    private long spkgId;
    private Date startTime;
    private Byte isCooperation; // 是否为协同
    private List<Request_PostServiceRecord.Data> data;
    private Request_PostExamData physicalExamWarp;
    /**
     * Read and written through getReferralSheet and setReferralSheet, not through accessors named
     * after the field.
     */
    private ApiReferralSheet actTrans;

    public Request_PostServiceRecord2() {
    }

    @Nullable
    public Long getContractId() {
        return contractId;
    }

    public List<Request_PostServiceRecord.Data> getData() {
        return data;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    @Nullable
    public Long getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public Byte getIsCooperation() {
        return isCooperation;
    }

    public long getItemId() {
        return itemId;
    }

    public byte getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public Request_PostExamData getPhysicalExamWarp() {
        return physicalExamWarp;
    }

    public ApiReferralSheet getReferralSheet() {
        return actTrans;
    }

    @Nullable
    public Long getServiceNodeId() {
        return serviceNodeId;
    }

    public long getServiceStaffId() {
        return serviceStaffId;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setContractId(@Nullable Long contractId) {
        this.contractId = contractId;
    }

    public void setData(List<Request_PostServiceRecord.Data> data) {
        this.data = data;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(@Nullable Long id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsCooperation(Byte isCooperation) {
        this.isCooperation = isCooperation;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhysicalExamWarp(Request_PostExamData physicalExamWarp) {
        this.physicalExamWarp = physicalExamWarp;
    }

    public void setReferralSheet(ApiReferralSheet actTrans) {
        this.actTrans = actTrans;
    }

    public void setServiceNodeId(@Nullable Long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
        // Each detail entry carries its own stage id, so this loop copies the new value, null
        // included, into every entry present now. Entries added by a later setData keep whatever
        // they had, so call setData before this setter to keep them in step. A null or empty list
        // is skipped.
        if (data != null && !data.isEmpty()) {
            for (Request_PostServiceRecord.Data datum : data) {
                datum.setServiceNodeId(serviceNodeId);
            }
        }
    }

    public void setServiceStaffId(long serviceStaffId) {
        this.serviceStaffId = serviceStaffId;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand for logging. Strings and dates are quoted unless null,
        // dates use the local format, numbers print bare, and the referral sheet is left out.
        return "Request_PostServiceRecord2{" +
                "\"id\":" + id +
                ", \"contractId\":" + contractId +
                ", \"serviceStaffId\":" + serviceStaffId +
                ", \"mode\":" + mode +
                ", \"itemId\":" + itemId +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : ("\"" + healthRecordId + "\"")) +
                ", \"name\":" + (name == null ? null : ("\"" + name + "\"")) +
                ", \"idCard\":" + (idCard == null ? null : ("\"" + idCard + "\"")) +
                ", \"spkgId\":" + spkgId +
                ", \"startTime\":" + (startTime == null ? null : ("\"" + startTime.toLocaleString() + "\"")) +
                ", \"isCooperation\":" + isCooperation +
                ", \"data\":" + data +
                ", \"physicalExamWarp\":" + physicalExamWarp +
                '}';
    }

    /**
     * Copy constructor. Deep-copies {@link #data} and {@link #physicalExamWarp}.
     */
    public Request_PostServiceRecord2(Request_PostServiceRecord2 other) {
        // Numbers and strings copy directly. startTime is a mutable Date shared with the source,
        // so changing it in place changes both.
        this.id = other.id;
        this.contractId = other.contractId;
        this.serviceStaffId = other.serviceStaffId;
        this.mode = other.mode;
        this.itemId = other.itemId;
        this.serviceNodeId = other.serviceNodeId;
        this.healthRecordId = other.healthRecordId;
        this.name = other.name;
        this.idCard = other.idCard;
        this.spkgId = other.spkgId;
        this.startTime = other.startTime;
        this.isCooperation = other.isCooperation;
        // A null list stays null rather than becoming empty.
        if (other.data == null) {
            this.data = null;
        }
        else {
            // A fresh list, with each entry passed through Data's copy constructor, so adding or
            // removing entries on the copy leaves the source list unchanged.
            this.data = new ArrayList<>();
            for (Request_PostServiceRecord.Data datum : other.data) {
                this.data.add(new Request_PostServiceRecord.Data(datum));
            }
        }
        if (other.physicalExamWarp == null) {
            this.physicalExamWarp = null;
        }
        else {
            this.physicalExamWarp = new Request_PostExamData(other.physicalExamWarp);
        }

        // Both branches end with the same reference, so the referral sheet object is shared with
        // the source, not copied.
        if (other.actTrans != null) {
            this.actTrans = other.actTrans;
        }
        else {
            this.actTrans = null;
        }
    }
}
