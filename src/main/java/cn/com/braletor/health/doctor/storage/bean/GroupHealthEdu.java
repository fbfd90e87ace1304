package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.braletor.health.doctor.storage.icacheable.IGroupHealthEduCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.GroupHealthEduCacheUtil;
import cn.com.braletor.health.doctor.util.Timber;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * 告知与咨询类-{@link GroupHealthEdu#activitiesType}的特殊处理：[类型]参考{@link GroupHealthEdu#parsePhisActivitiesType(String)}
 */
public class GroupHealthEdu implements IGroupHealthEduCacheable, Parcelable {

    private Long id;

    /**
     * 业务id
     */
    private String phisId;

    /**
     * 创建者ID
     */
    private Long staffId;

    /**
     * 后台数据状态
     */
    private String status;

    /**
     * 同步信息
     */
    private String syncMsg;

    /**
     * 数据同步至后台的操作状态
     */
    private String syncStatus;

    /**
     * 修改时间
     */
    private Date updated;

    /**
     * [健康]*活动时间
     */
    private Date activityTime;

    /**
     * 主题日id
     */
    private String themeDayID;

    /**
     * [健康]活动地点
     */
    private String activityLocation;

    /**
     * [健康]*活动类型
     */
    private Integer activitiesType;

    /**
     * [健康]*活动类型:当activitiesType==其它时`[健康]*活动类型`备注
     */
    private String otherActivitiesType;

    /**
     * [健康]*主题
     */
    private String activityTitle;

    /**
     * [健康]组织者
     */
    private String organizer;

    /**
     * [健康]*人群类型
     */
    private String peopleType;

    /**
     * [健康]人群数量
     */
    private String personAmount;

    /**
     * [健康]资料类型
     */
    private String filesType;

    /**
     * [健康]资料数量
     */
    private String filesAmount;

    /**
     * [健康]活动内容
     */
    private String activityContent;

    /**
     * [健康]活动小结
     */
    private String activitySummary;

    /**
     * [帮扶]*认知评估
     */
    private String cognitiveEvaluation;

    /**
     * 负责人
     */
    private String responsible;

    /**
     * [健康]*负责人
     */
    private String doctorID;

    private Long spkgId;

    /**
     * 主讲
     */
    private String speaker;

    /**
     * 归档
     */
    private Integer archiveData;

    /**
     * 归档-other
     */
    private String archiveDataOther;

    @JsonIgnore
    public boolean toDeleteOnServer;

    @JsonIgnore
    private int ourSyncStatus = 255;

    public GroupHealthEdu(Long id, String phisId, Long staffId, String status,
            String syncMsg, String syncStatus, Date updated, Date activityTime,
            String themeDayID, String activityLocation, Integer activitiesType,
            String otherActivitiesType, String activityTitle, String organizer,
            String peopleType, String personAmount, String filesType,
            String filesAmount, String activityContent, String activitySummary,
            String cognitiveEvaluation, String responsible, String doctorID,
            boolean toDeleteOnServer, Integer ourSyncStatus, Long spkgId,
            String speaker, Integer archiveData, String archiveDataOther) {
        this.id = id;
        this.phisId = phisId;
        this.staffId = staffId;
        this.status = status;
        this.syncMsg = syncMsg;
        this.syncStatus = syncStatus;
        this.updated = updated;
        this.activityTime = activityTime;
        this.themeDayID = themeDayID;
        this.activityLocation = activityLocation;
        this.activitiesType = activitiesType;
        this.otherActivitiesType = otherActivitiesType;
        this.activityTitle = activityTitle;
        this.organizer = organizer;
        this.peopleType = peopleType;
        this.personAmount = personAmount;
        this.filesType = filesType;
        this.filesAmount = filesAmount;
        this.activityContent = activityContent;
        this.activitySummary = activitySummary;
        this.cognitiveEvaluation = cognitiveEvaluation;
        this.responsible = responsible;
        this.doctorID = doctorID;
        this.toDeleteOnServer = toDeleteOnServer;
        setOurSyncStatus(ourSyncStatus);
        this.spkgId = spkgId;
        this.speaker = speaker;
        this.archiveData = archiveData;
        this.archiveDataOther = archiveDataOther;
    }

    public GroupHealthEdu() {
    }

    /**
     * @return Pair#first = activitiesType, Pair#second = otherActivitiesType
     */
    public static Pair<Integer, String> parsePhisActivitiesType(String phisActivitiesType) {
        Integer activitiesType = null;
        String otherActivitiesType = null;
        if (!TextUtils.isEmpty(phisActivitiesType)) {
            String[] strs = phisActivitiesType.split("\u0001");
            try {
                activitiesType = Integer.parseInt(strs[0]);
            } catch (NumberFormatException e) {
                Timber.e(e, null);
            }
            otherActivitiesType = strs.length > 1 ? strs[1] : null;
        }

        return new Pair<>(activitiesType, otherActivitiesType);
    }

    public static String toPhisActivitiesType(Integer activitiesType, String otherActivitiesType) {
        if (activitiesType == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(otherActivitiesType)) {
                return String.valueOf(activitiesType);
            } else {
                return activitiesType + "\u0001" + otherActivitiesType;
            }
        }
    }

    public String getPhisActivitiesType() {
        return toPhisActivitiesType(activitiesType, otherActivitiesType);
    }

    public void setPhisActivitiesType(String phisActivitiesType) {
        Pair<Integer, String> pair = parsePhisActivitiesType(phisActivitiesType);
        setActivitiesType(pair.first);
        setOtherActivitiesType(pair.second);
    }

    @Override
    public void cloneTo(GroupHealthEdu that) {
        that.id = this.id;
        that.phisId = this.phisId;
        that.staffId = this.staffId;
        that.status = this.status;
        that.syncMsg = this.syncMsg;
        that.syncStatus = this.syncStatus;
        that.updated = this.updated;
        that.activityTime = this.activityTime;
        that.themeDayID = this.themeDayID;
        that.activityLocation = this.activityLocation;
        that.activitiesType = this.activitiesType;
        that.otherActivitiesType = this.otherActivitiesType;
        that.activityTitle = this.activityTitle;
        that.organizer = this.organizer;
        that.peopleType = this.peopleType;
        that.personAmount = this.personAmount;
        that.filesType = this.filesType;
        that.filesAmount = this.filesAmount;
        that.activityContent = this.activityContent;
        that.activitySummary = this.activitySummary;
        that.cognitiveEvaluation = this.cognitiveEvaluation;
        that.responsible = this.responsible;
        that.doctorID = this.doctorID;
        that.toDeleteOnServer = this.toDeleteOnServer;
        that.ourSyncStatus = this.ourSyncStatus;
        that.spkgId = this.spkgId;
        that.speaker = this.speaker;
        that.archiveData = this.archiveData;
        that.archiveDataOther = this.archiveDataOther;
    }

    public void fillPlanMsg(HealthEducationPlan healthPlan) {
        if (healthPlan.getActivityTime() != null) {
            this.activityTime = healthPlan.getActivityTime();
        }
        if (!TextUtils.isEmpty(healthPlan.getActivityLocation())) {
            this.activityLocation = healthPlan.getActivityLocation();
        }
        if (!TextUtils.isEmpty(healthPlan.getActivitiesType()) && TextUtils.isDigitsOnly(healthPlan.getActivitiesType())) {
            this.activitiesType = Integer.parseInt(healthPlan.getActivitiesType());
        }
        if (!TextUtils.isEmpty(healthPlan.getPlanTitle())) {
            this.activityTitle = healthPlan.getPlanTitle();
        }
        if (!TextUtils.isEmpty(healthPlan.getOrganizer())) {
            this.organizer = healthPlan.getOrganizer();
        }
        if (!TextUtils.isEmpty(healthPlan.getDoctorId())) {
            this.doctorID = healthPlan.getDoctorId();
        }
        if (!TextUtils.isEmpty(healthPlan.getDoctorName())) {
            this.responsible = healthPlan.getDoctorName();
        }

        Integer peopleType = healthPlan.getPeopleType();
        if (peopleType != null) {
            this.peopleType = peopleType.toString();
        }

        if (!TextUtils.isEmpty(healthPlan.getPlanContent())) {
            this.activityContent = healthPlan.getPlanContent();
        }

        Integer personAmount = healthPlan.getPersonAmount();
        if (personAmount != null) {
            this.personAmount = personAmount.toString();
        }
    }

    public String getPhisId() {
        return this.phisId;
    }

    public void setPhisId(String phisId) {
        this.phisId = phisId;
    }

    public Long getStaffId() {
        return this.staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSyncMsg() {
        return this.syncMsg;
    }

    public void setSyncMsg(String syncMsg) {
        this.syncMsg = syncMsg;
    }

    public String getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Date getUpdated() {
        return this.updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getActivityTime() {
        return this.activityTime;
    }

    public void setActivityTime(Date activityTime) {
        this.activityTime = activityTime;
    }

    public String getThemeDayID() {
        return this.themeDayID;
    }

    public void setThemeDayID(String themeDayID) {
        this.themeDayID = themeDayID;
    }

    public String getActivityLocation() {
        return this.activityLocation;
    }

    public void setActivityLocation(String activityLocation) {
        this.activityLocation = activityLocation;
    }

    public Integer getActivitiesType() {
        return this.activitiesType;
    }

    public void setActivitiesType(Integer activitiesType) {
        this.activitiesType = activitiesType;
    }

    public String getOtherActivitiesType() {
        return this.otherActivitiesType;
    }

    public void setOtherActivitiesType(String otherActivitiesType) {
        this.otherActivitiesType = otherActivitiesType;
    }

    public String getActivityTitle() {
        return this.activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getPeopleType() {
        return this.peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public String getPersonAmount() {
        return this.personAmount;
    }

    public void setPersonAmount(String personAmount) {
        this.personAmount = personAmount;
    }

    public String getFilesType() {
        return this.filesType;
    }

    public void setFilesType(String filesType) {
        this.filesType = filesType;
    }

    public String getFilesAmount() {
        return this.filesAmount;
    }

    public void setFilesAmount(String filesAmount) {
        this.filesAmount = filesAmount;
    }

    public String getActivityContent() {
        return this.activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivitySummary() {
        return this.activitySummary;
    }

    public void setActivitySummary(String activitySummary) {
        this.activitySummary = activitySummary;
    }

    public String getCognitiveEvaluation() {
        return this.cognitiveEvaluation;
    }

    public void setCognitiveEvaluation(String cognitiveEvaluation) {
        this.cognitiveEvaluation = cognitiveEvaluation;
    }

    public String getResponsible() {
        return this.responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getDoctorID() {
        return this.doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public boolean isToDeleteOnServer() {
        return this.toDeleteOnServer;
    }

    public void setToDeleteOnServer(boolean toDeleteOnServer) {
        this.toDeleteOnServer = toDeleteOnServer;
    }

    public int getOurSyncStatus() {
        return this.ourSyncStatus;
    }

    public void setOurSyncStatus(Integer syncStatus) {
        if (syncStatus == null) {
            // 未指定时：id 为负或待删除时取 0，否则取 255
            this.ourSyncStatus = (this.id != null && this.id < 0) || this.toDeleteOnServer
                    ? 0
                    : 255;
        } else {
            this.ourSyncStatus = syncStatus;
        }
    }

    public Long getSpkgId() {
        return this.spkgId;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public String getSpeaker() {
        return this.speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public Integer getArchiveData() {
        return this.archiveData;
    }

    public void setArchiveData(Integer archiveData) {
        this.archiveData = archiveData;
    }

    public String getArchiveDataOther() {
        return this.archiveDataOther;
    }

    public void setArchiveDataOther(String archiveDataOther) {
        this.archiveDataOther = archiveDataOther;
    }

    public boolean hasSynced() {
        return this.ourSyncStatus == 255
                && "\u5df2\u540c\u6b65".equals(this.syncStatus);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getGroupHealthEduCacheKey() {
        return id;
    }

    @Override
    public boolean isToDeleteGroupHealthEdu() {
        return "\u5df2\u5220\u9664".equals(status);
    }

    @Override
    public String[] splitCacheKey(String region){
        return CacheKeyUtil.splitKey(this, region);
    }

    @Override
    public String buildCacheKey(Object... keyArgs){
        return CacheKeyUtil.joinKey(this, keyArgs);
    }

    @Override
    public GroupHealthEdu copy() {
        return GroupHealthEduCacheUtil.toGroupHealthEdu(this);
    }

    @Override
    public String toString() {
        return "GroupHealthEdu{" +
                "id=" + id +
                ", phisId='" + phisId + '\'' +
                ", staffId=" + staffId +
                ", status='" + status + '\'' +
                ", syncMsg='" + syncMsg + '\'' +
                ", syncStatus='" + syncStatus + '\'' +
                ", updated=" + updated +
                ", activityTime=" + activityTime +
                ", themeDayID='" + themeDayID + '\'' +
                ", activityLocation='" + activityLocation + '\'' +
                ", activitiesType=" + activitiesType +
                ", otherActivitiesType='" + otherActivitiesType + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", organizer='" + organizer + '\'' +
                ", peopleType='" + peopleType + '\'' +
                ", personAmount='" + personAmount + '\'' +
                ", filesType='" + filesType + '\'' +
                ", filesAmount='" + filesAmount + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", activitySummary='" + activitySummary + '\'' +
                ", cognitiveEvaluation='" + cognitiveEvaluation + '\'' +
                ", responsible='" + responsible + '\'' +
                ", doctorID='" + doctorID + '\'' +
                ", spkgId=" + spkgId +
                ", speaker='" + speaker + '\'' +
                ", archiveData=" + archiveData +
                ", archiveDataOther='" + archiveDataOther + '\'' +
                ", toDeleteOnServer=" + toDeleteOnServer +
                ", ourSyncStatus=" + ourSyncStatus +
                '}';
    }

    public static final Creator<GroupHealthEdu> CREATOR = new Creator<GroupHealthEdu>() {
        @Override
        public GroupHealthEdu createFromParcel(Parcel source) {
            return new GroupHealthEdu(source);
        }

        @Override
        public GroupHealthEdu[] newArray(int size) {
            return new GroupHealthEdu[size];
        }
    };

    protected GroupHealthEdu(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.phisId = in.readString();
        this.staffId = (Long) in.readValue(Long.class.getClassLoader());
        this.status = in.readString();
        this.syncMsg = in.readString();
        this.syncStatus = in.readString();
        long updated = in.readLong();
        this.updated = updated == -1 ? null : new Date(updated);
        long activityTime = in.readLong();
        this.activityTime = activityTime == -1 ? null : new Date(activityTime);
        this.themeDayID = in.readString();
        this.activityLocation = in.readString();
        this.activitiesType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.otherActivitiesType = in.readString();
        this.activityTitle = in.readString();
        this.organizer = in.readString();
        this.peopleType = in.readString();
        this.personAmount = in.readString();
        this.filesType = in.readString();
        this.filesAmount = in.readString();
        this.activityContent = in.readString();
        this.activitySummary = in.readString();
        this.cognitiveEvaluation = in.readString();
        this.responsible = in.readString();
        this.doctorID = in.readString();
        this.toDeleteOnServer = in.readByte() != 0;
        this.ourSyncStatus = in.readInt();
        this.spkgId = (Long) in.readValue(Long.class.getClassLoader());
        this.speaker = in.readString();
        int archiveData = in.readInt();
        if (archiveData > 0) {
            this.archiveData = archiveData;
        }
        this.archiveDataOther = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.phisId);
        dest.writeValue(this.staffId);
        dest.writeString(this.status);
        dest.writeString(this.syncMsg);
        dest.writeString(this.syncStatus);
        dest.writeLong(this.updated != null ? this.updated.getTime() : -1);
        dest.writeLong(this.activityTime != null ? this.activityTime.getTime() : -1);
        dest.writeString(this.themeDayID);
        dest.writeString(this.activityLocation);
        dest.writeValue(this.activitiesType);
        dest.writeString(this.otherActivitiesType);
        dest.writeString(this.activityTitle);
        dest.writeString(this.organizer);
        dest.writeString(this.peopleType);
        dest.writeString(this.personAmount);
        dest.writeString(this.filesType);
        dest.writeString(this.filesAmount);
        dest.writeString(this.activityContent);
        dest.writeString(this.activitySummary);
        dest.writeString(this.cognitiveEvaluation);
        dest.writeString(this.responsible);
        dest.writeString(this.doctorID);
        dest.writeByte(this.toDeleteOnServer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ourSyncStatus);
        dest.writeValue(this.spkgId);
        dest.writeString(this.speaker);
        dest.writeInt(this.archiveData == null ? -1 : this.archiveData);
        dest.writeString(this.archiveDataOther);
    }

}
