/*
 * Holds one work node of a service package: which health record, package, contract and service
 * item it belongs to, its time window, its completion state, the done ids and its sync
 * bookkeeping. In JSON, the work content list travels under "workContent" as one embedded string
 * through SpkgWork's list serializer and deserializer, and done goes through custom Long-array
 * serializers. As an ISpkgWorkNodeCacheable, it uses id as its cache key, passes conversion and
 * delete checks to SpkgWorkNodeCacheUtil and key building and splitting to CacheKeyUtil, and
 * cloneTo copies its state into another instance.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgWorkNodeCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgWorkNodeCacheUtil;
import cn.com.braletor.health.doctor.util.jsondeserializer.LongArrayDeserializer;
import cn.com.braletor.health.doctor.util.jsonserializer.LongArraySerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SpkgWorkNode implements ISpkgWorkNodeCacheable {

    /**
     * Nullable; getSpkgWorkNodeCacheKey returns it as it is, so an unset id gives a null cache
     * key.
     */
    private Long id;
    @JsonProperty(value = "residentHealthRecordId")
    private String healthRecordId;
    private Long spkgId;
    private Long contractId;
    @JsonProperty(value = "csvId")
    private long itemId;
    /**
     * Uses the plain SpkgWorkListDeserializer, not SpkgWorkListDeserializer2, so no id-100 item is
     * added here and the value is expected as a JSON string.
     */
    @JsonProperty(value = "workContent")
    @JsonSerialize(using = SpkgWork.SpkgWorkListSerializer.class)
    @JsonDeserialize(using = SpkgWork.SpkgWorkListDeserializer.class)
    private List<SpkgWork> spkgWorkList;
    private Date timeNode;
    private boolean isCompleted;
    /**
     * Absent from the full constructor and from toString, and cloneTo leaves the target's value as
     * it was.
     */
    private boolean isChecked;
    @JsonSerialize(using = LongArraySerializer.class)
    @JsonDeserialize(using = LongArrayDeserializer.class)
    private Long[] done;

    private Date finishTime;
    private Date timeNodeEnd;

    private Date updated;
    /**
     * Defaults to the unsynced text; hasSynced is true only for the exact synced text, so any
     * other value, null included, counts as not synced.
     */
    private String syncStatus = "未同步";

    private String phisId;

    private String errorMsg;

    public SpkgWorkNode() {
    }

    /**
     * Copies field by field into target. The work list goes into a new ArrayList that holds the
     * same SpkgWork objects, while done and the Date fields are passed as the same references, so
     * changing their contents through either instance affects both. isChecked is not copied.
     */
    @Override
    public void cloneTo(SpkgWorkNode target) {
        target.setHealthRecordId(this.healthRecordId);
        target.setSpkgId(this.spkgId);
        if (this.spkgWorkList == null) {
            target.setSpkgWorkList(null);
        } else {
            target.setSpkgWorkList(new ArrayList<>(this.spkgWorkList));
        }
        target.setContractId(this.getContractId());
        target.setCompleted(this.isCompleted());
        target.setDone(this.getDone());
        target.setFinishTime(this.getFinishTime());
        target.setId(this.getId());
        target.setItemId(this.getItemId());
        target.setTimeNode(this.getTimeNode());
        target.setTimeNodeEnd(this.timeNodeEnd);
        target.setUpdated(this.updated);
        target.setSyncStatus(this.syncStatus);
        target.setErrorMsg(this.errorMsg);
        target.setPhisId(this.phisId);
    }

    public Long getContractId() {
        return contractId;
    }

    public Long[] getDone() {
        return done;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public Long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public String getPhisId() {
        return phisId;
    }

    public Long getSpkgId() {
        return spkgId;
    }

    public List<SpkgWork> getSpkgWorkList() {
        return spkgWorkList;
    }

    @Override
    public Long getSpkgWorkNodeCacheKey() {
        return getId();
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public Date getTimeNode() {
        return timeNode;
    }

    public Date getTimeNodeEnd() {
        return timeNodeEnd;
    }

    public Date getUpdated() {
        return updated;
    }

    public boolean hasSynced() {
        if ("已同步".equals(syncStatus)) {
            return true;
        }
        return false;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public void setDone(Long[] done) {
        this.done = done;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setPhisId(String phisId) {
        this.phisId = phisId;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public void setSpkgWorkList(List<SpkgWork> spkgWorkList) {
        this.spkgWorkList = spkgWorkList;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTimeNode(Date timeNode) {
        this.timeNode = timeNode;
    }

    public void setTimeNodeEnd(Date timeNodeEnd) {
        this.timeNodeEnd = timeNodeEnd;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        // Dates are shown with Date.toLocaleString, so the text depends on the device's locale and
        // time zone, and done is printed through Arrays.toString.
        return "SpkgWorkNode{" +
                "\"id\":" + id +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"spkgId\":" + spkgId +
                ", \"contractId\":" + contractId +
                ", \"itemId\":" + itemId +
                ", \"spkgWorkList\":" + spkgWorkList +
                ", \"timeNode\":" + (timeNode == null ? null : "\"" + timeNode.toLocaleString() + "\"") +
                ", \"isCompleted\":" + isCompleted +
                ", \"done\":" + Arrays.toString(done) +
                ", \"finishTime\":" + (finishTime == null ? null : "\"" + finishTime.toLocaleString() + "\"") +
                ", \"timeNodeEnd\":" + (timeNodeEnd == null ? null : "\"" + timeNodeEnd.toLocaleString() + "\"") +
                ", \"updated\":" + (updated == null ? null : "\"" + updated.toLocaleString() + "\"") +
                ", \"syncStatus\":" + (syncStatus == null ? null : "\"" + syncStatus + "\"") +
                ", \"phisId\":" + (phisId == null ? null : "\"" + phisId + "\"") +
                ", \"errorMsg\":" + (errorMsg == null ? null : "\"" + errorMsg + "\"") +
                '}';
    }

    /**
     * Takes every stored field except isChecked, which starts false.
     */
    public SpkgWorkNode(Long id, String healthRecordId, Long spkgId, Long contractId, long itemId, List<SpkgWork> spkgWorkList, Date timeNode, boolean isCompleted, Long[] done, Date finishTime,
                        Date timeNodeEnd, Date updated, String syncStatus, String phisId, String errorMsg) {
        this.id = id;
        this.healthRecordId = healthRecordId;
        this.spkgId = spkgId;
        this.contractId = contractId;
        this.itemId = itemId;
        this.spkgWorkList = spkgWorkList;
        this.timeNode = timeNode;
        this.isCompleted = isCompleted;
        this.done = done;
        this.finishTime = finishTime;
        this.timeNodeEnd = timeNodeEnd;
        this.updated = updated;
        this.syncStatus = syncStatus;
        this.phisId = phisId;
        this.errorMsg = errorMsg;
    }

    /**
     * Both cache hooks pass this instance to SpkgWorkNodeCacheUtil, so the conversion and the
     * delete rule are defined there.
     */
    @Override
    public SpkgWorkNode asSpkgWorkNode() {
        return SpkgWorkNodeCacheUtil.toSpkgWorkNode(this);
    }

    @Override
    public boolean isToDeleteSpkgWorkNode() {
        return SpkgWorkNodeCacheUtil.isToDelete(this);
    }

    /**
     * Key building and splitting both pass this instance to CacheKeyUtil, so the key format is
     * defined there, and splitCacheKey should reverse what buildCacheKey produced.
     */
    @Override
    public String buildCacheKey(Object... extParams) {
        return CacheKeyUtil.joinKey(this, extParams);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
