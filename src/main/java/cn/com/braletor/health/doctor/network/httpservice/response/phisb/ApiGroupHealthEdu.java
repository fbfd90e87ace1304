/*
 * Carries one group health education record as exchanged in JSON and feeds it into the local
 * GroupHealthEdu cache. Jackson fills the fields and decodes eduContent through the detail's
 * custom codec. cloneTo copies everything, detail included, into a storage bean, and the remaining
 * methods answer the cacheable interface. copy and the key helpers hand their work to
 * GroupHealthEduCacheUtil and CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.GroupHealthEduCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IGroupHealthEduCacheable;
import cn.com.braletor.health.doctor.util.Timber;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

/**
 * 集体健康教育数据
 */

public class ApiGroupHealthEdu implements IGroupHealthEduCacheable {
    public long id;
    /**
     * Read and written as yyyy-MM-dd text in GMT+8, so any time of day is dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date activityTime;     //教育日期

    /**
     * The detail travels as a JSON string nested in this record rather than as an object, which is
     * why a custom serializer pair is needed.
     */
    @JsonDeserialize(using = ApiGroupHealthEduDetail.Deserializer.class)
    @JsonSerialize(using = ApiGroupHealthEduDetail.Serializer.class)
    public ApiGroupHealthEduDetail eduContent;    //集体健康教育内容
    public String eduId;
    public String staffId;        //创建人id
    public String status;         //状态
    public String syncMsg;
    public String syncStatus;     //同步状态
    /**
     * Shape.NUMBER makes Jackson write and read this date as epoch milliseconds instead of text.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    public Date updated;          //更新时间

    public Long spkgId;




    @Override
    public void cloneTo(GroupHealthEdu dst) {
        dst.setId(id);
        dst.setSpkgId(dst.getSpkgId());
        dst.setActivityTime(activityTime);
        dst.setPhisId(eduId);
        // A non-numeric or null staffId throws NumberFormatException. The exception is logged,
        // staffId on dst keeps its previous value, and the remaining fields are still copied.
        try {
            dst.setStaffId(Long.parseLong(staffId));
        } catch (NumberFormatException e) {
            Timber.e(e, null);
        }
        dst.setStatus(status);
        dst.setSyncMsg(syncMsg);
        dst.setSyncStatus(syncStatus);
        dst.setUpdated(updated);
        dst.setOurSyncStatus(255);

        // 复制详细内容
        if (eduContent != null) {
            // These run after the top-level fields, so the detail's activityTime replaces the one
            // set above, even when the detail's value is null.
            dst.setActivityTime(eduContent.activityTime);
            dst.setThemeDayID(eduContent.themeDayID);
            dst.setActivityLocation(eduContent.activityLocation);
            dst.setPhisActivitiesType(eduContent.activitiesType);
            dst.setActivityTitle(eduContent.activityTitle);
            dst.setOrganizer(eduContent.organizer);
            dst.setPeopleType(eduContent.peopleType);
            dst.setPersonAmount(eduContent.personAmount);
            dst.setFilesType(eduContent.filesType);
            dst.setFilesAmount(eduContent.filesAmount);
            dst.setActivityContent(eduContent.activityContent);
            dst.setActivitySummary(eduContent.activitySummary);
            dst.setCognitiveEvaluation(eduContent.cognitiveEvaluation);
            dst.setResponsible(eduContent.responsible);
            dst.setDoctorID(eduContent.doctorID);
            dst.setArchiveData(eduContent.archiveData);
            dst.setSpeaker(eduContent.speaker);
            dst.setArchiveDataOther(eduContent.archiveDataOther);
        }
        // spkgId is set last, so dst ends with this record's spkgId, null included.
        dst.setSpkgId(spkgId);
    }




    @Override
    public Long getGroupHealthEduCacheKey() {
        // The primitive id is auto-boxed, so the key is never null; a record whose id was never
        // assigned gets the key 0.
        return id;
    }

    public Long getSpkgId() {
        return spkgId;
    }

    /**
     * Putting the constant first makes a null syncStatus count as not synced instead of throwing.
     */
    public boolean hasSynced() {
        return "已同步".equals(syncStatus);
    }

    /**
     * Uses the same null-tolerant comparison: only a status of exactly 已删除 marks the record for
     * deletion.
     */
    @Override
    public boolean isToDeleteGroupHealthEdu() {
        return "已删除".equals(status);
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    @Override
    public String toString() {
        return "ApiGroupHealthEdu{" +
                "id=" + id +
                ", activityTime=" + activityTime +
                ", eduContent=" + eduContent +
                ", eduId='" + eduId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", status='" + status + '\'' +
                ", syncMsg='" + syncMsg + '\'' +
                ", syncStatus='" + syncStatus + '\'' +
                ", updated=" + updated +
                ", spkgId=" + spkgId +
                '}';
    }

    @Override
    public GroupHealthEdu copy() {
        return GroupHealthEduCacheUtil.toGroupHealthEdu(this);
    }

    @Override
    public String buildCacheKey(Object... fields) {
        return CacheKeyUtil.joinKey(this, fields);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
