/*
 * Holds one health education activity plan and moves it between three forms: JSON through the
 * Jackson annotations, Android Parcels through writeToParcel and the Parcel constructor, and a
 * cache through the IHealthEducationPlanCacheable methods. The cache methods hand key joining, key
 * splitting, copying and the validity check to CacheKeyUtil and HealthEducationPlanCacheUtil. The
 * id doubles as the cache key. cloneTo, the full constructor and toString each list every field,
 * and the parcel write and read must list them in the same order, so a new field has to be added
 * to all of these places.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthEducationPlanCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEducationPlanCacheable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class HealthEducationPlan implements IHealthEducationPlanCacheable, Parcelable {

    /**
     * Boxed so that it can be absent. It is returned as is for the cache key, and in a Parcel it
     * is written behind a presence byte.
     */
    private Long id;
    private String insId;
    private String planId;
    /** 健康教育课程类型 */
    private String activitiesType;
    /** 活动地点 */
    private String activityLocation;
    /** 活动时间 */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private java.util.Date activityTime;
    /** 负责医生 */
    private String doctorId;
    private String doctorName;
    /** 组织者 */
    private String organizer;
    /**
     * The JSON key is activityContent, not planContent, so renaming this field does not change the
     * wire name.
     */
    @JsonProperty("activityContent")
    private String planContent;
    /**
     * The JSON key is activityTitle, not planTitle.
     */
    @JsonProperty("activityTitle")
    private String planTitle;
    /** 负责人员 */
    private String staffId;
    private String status;
    private String syncMsg;
    private String syncStatus;
    /** 更新时间，时分秒 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private java.util.Date updated;
    /** 健康教育课程 */
    private String activitiesTypeVal;
    /**
     * peopleType and personAmount are boxed and may be null; the parcel code gives each a presence
     * byte so that null survives the round trip.
     */
    private Integer peopleType;
    private String peopleTypeVal;
    private Integer personAmount;

    /**
     * Jackson's default bean deserialization creates instances through this constructor and then
     * fills them through the setters, because no other constructor is marked for it.
     */
    public HealthEducationPlan() {
    }

    /**
     * Overwrites all twenty fields of other, including nulls, so nothing from other's old state is
     * kept. The two Date fields are handed over by reference, so changing one afterwards shows in
     * both objects.
     */
    @Override
    public void cloneTo(HealthEducationPlan other) {
        other.setId(this.id);
        other.setInsId(this.insId);
        other.setPlanId(this.planId);
        other.setActivitiesType(this.activitiesType);
        other.setActivityLocation(this.activityLocation);
        other.setActivityTime(this.activityTime);
        other.setDoctorId(this.doctorId);
        other.setDoctorName(this.doctorName);
        other.setOrganizer(this.organizer);
        other.setPlanContent(this.planContent);
        other.setPlanTitle(this.planTitle);
        other.setStaffId(this.staffId);
        other.setStatus(this.status);
        other.setSyncMsg(this.syncMsg);
        other.setSyncStatus(this.syncStatus);
        other.setUpdated(this.updated);
        other.setActivitiesTypeVal(this.activitiesTypeVal);
        other.setPeopleType(this.peopleType);
        other.setPeopleTypeVal(this.peopleTypeVal);
        other.setPersonAmount(this.personAmount);
    }

    public String getActivitiesType() {
        return activitiesType;
    }

    public String getActivitiesTypeVal() {
        return activitiesTypeVal;
    }

    public String getActivityLocation() {
        return activityLocation;
    }

    public java.util.Date getActivityTime() {
        return activityTime;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Because this is the raw id, a plan that has no id yet has a null cache key.
     */
    @Override
    public Long getHealthEducationPlanCacheKey() {
        return getId();
    }

    public Long getId() {
        return id;
    }

    public String getInsId() {
        return insId;
    }

    public String getOrganizer() {
        return organizer;
    }

    public Integer getPeopleType() {
        return peopleType;
    }

    public String getPeopleTypeVal() {
        return peopleTypeVal;
    }

    public Integer getPersonAmount() {
        return personAmount;
    }

    public String getPlanContent() {
        return planContent;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStatus() {
        return status;
    }

    public String getSyncMsg() {
        return syncMsg;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public java.util.Date getUpdated() {
        return updated;
    }

    public void setActivitiesType(String activitiesType) {
        this.activitiesType = activitiesType;
    }

    public void setActivitiesTypeVal(String activitiesTypeVal) {
        this.activitiesTypeVal = activitiesTypeVal;
    }

    public void setActivityLocation(String activityLocation) {
        this.activityLocation = activityLocation;
    }

    /**
     * Jackson writes this value as yyyy-MM-dd in GMT+8. JSON therefore drops the time of day, and
     * a parsed value falls at midnight in that zone.
     */
    public void setActivityTime(java.util.Date activityTime) {
        this.activityTime = activityTime;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setPeopleType(Integer peopleType) {
        this.peopleType = peopleType;
    }

    public void setPeopleTypeVal(String peopleTypeVal) {
        this.peopleTypeVal = peopleTypeVal;
    }

    public void setPersonAmount(Integer personAmount) {
        this.personAmount = personAmount;
    }

    public void setPlanContent(String planContent) {
        this.planContent = planContent;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSyncMsg(String syncMsg) {
        this.syncMsg = syncMsg;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * In JSON this value keeps hours, minutes and seconds through yyyy-MM-dd HH:mm:ss, but no zone
     * is named, so the mapper's own time zone setting decides how it is written and read.
     */
    public void setUpdated(java.util.Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "HealthEducationPlan{" +
                "id=" + id +
                ", insId=" + insId +
                ", planId='" + planId + '\'' +
                ", activitiesType='" + activitiesType + '\'' +
                ", activityLocation='" + activityLocation + '\'' +
                ", activityTime=" + activityTime +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", organizer='" + organizer + '\'' +
                ", planContent='" + planContent + '\'' +
                ", planTitle='" + planTitle + '\'' +
                ", staffId='" + staffId + '\'' +
                ", status='" + status + '\'' +
                ", syncMsg='" + syncMsg + '\'' +
                ", syncStatus='" + syncStatus + '\'' +
                ", updated=" + updated +
                ", activitiesTypeVal='" + activitiesTypeVal + '\'' +
                ", peopleType=" + peopleType +
                ", peopleTypeVal='" + peopleTypeVal + '\'' +
                ", personAmount=" + personAmount +
                '}';
    }

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout rules: boxed numbers are written as a flag byte, 0 for null or 1 followed by the
     * value, and Dates are written as epoch milliseconds with -1 standing for null. For example,
     * id 5 is written as byte 1 then long 5, and a null id is written as byte 0 alone. Strings go
     * through writeString, which keeps null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.insId);
        dest.writeString(this.planId);
        dest.writeString(this.activitiesType);
        dest.writeString(this.activityLocation);
        // A Date whose getTime() is exactly -1 cannot be told apart from null here and is read
        // back as null.
        dest.writeLong(this.activityTime != null ? this.activityTime.getTime() : -1);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorName);
        dest.writeString(this.organizer);
        dest.writeString(this.planContent);
        dest.writeString(this.planTitle);
        dest.writeString(this.staffId);
        dest.writeString(this.status);
        dest.writeString(this.syncMsg);
        dest.writeString(this.syncStatus);
        // activitiesTypeVal is written before updated, unlike the field order. The Parcel
        // constructor reads in this same order, and the two must change together or every later
        // value is misread.
        dest.writeString(this.activitiesTypeVal);
        dest.writeLong(this.updated != null ? this.updated.getTime() : -1);
        if (this.peopleType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.peopleType);
        }
        dest.writeString(this.peopleTypeVal);
        if (this.personAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.personAmount);
        }
    }

    /**
     * Has to consume values in exactly the order writeToParcel produced them. With id 5 the first
     * byte is 1, so the next long becomes the id; with byte 0 nothing more is read for id and it
     * stays null.
     */
    protected HealthEducationPlan(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.insId = in.readString();
        this.planId = in.readString();
        this.activitiesType = in.readString();
        this.activityLocation = in.readString();
        long tmpActivityTime = in.readLong();
        // On -1 the field keeps its default of null.
        if (tmpActivityTime != -1) {
            this.activityTime = new java.util.Date(tmpActivityTime);
        }
        this.doctorId = in.readString();
        this.doctorName = in.readString();
        this.organizer = in.readString();
        this.planContent = in.readString();
        this.planTitle = in.readString();
        this.staffId = in.readString();
        this.status = in.readString();
        this.syncMsg = in.readString();
        this.syncStatus = in.readString();
        this.activitiesTypeVal = in.readString();
        long tmpUpdated = in.readLong();
        if (tmpUpdated != -1) {
            this.updated = new java.util.Date(tmpUpdated);
        }
        if (in.readByte() == 0) {
            this.peopleType = null;
        } else {
            this.peopleType = in.readInt();
        }
        this.peopleTypeVal = in.readString();
        if (in.readByte() == 0) {
            this.personAmount = null;
        } else {
            this.personAmount = in.readInt();
        }
    }

    /**
     * Android rebuilds instances through this static CREATOR field; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<HealthEducationPlan> CREATOR = new Creator<HealthEducationPlan>() {
        @Override
        public HealthEducationPlan createFromParcel(Parcel source) {
            return new HealthEducationPlan(source);
        }

        @Override
        public HealthEducationPlan[] newArray(int size) {
            return new HealthEducationPlan[size];
        }
    };

    /**
     * Only the id is set, and every other field stays null.
     */
    public HealthEducationPlan(Long id) {
        this.id = id;
    }

    /**
     * Assigns the arguments in declaration order, so the Date arguments are kept by reference
     * rather than copied.
     */
    public HealthEducationPlan(Long id, String insId, String planId, String activitiesType, String activityLocation, java.util.Date activityTime, String doctorId, String doctorName, String organizer, String planContent, String planTitle, String staffId, String status, String syncMsg, String syncStatus, java.util.Date updated, String activitiesTypeVal, Integer peopleType, String peopleTypeVal, Integer personAmount) {
        this.id = id;
        this.insId = insId;
        this.planId = planId;
        this.activitiesType = activitiesType;
        this.activityLocation = activityLocation;
        this.activityTime = activityTime;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.organizer = organizer;
        this.planContent = planContent;
        this.planTitle = planTitle;
        this.staffId = staffId;
        this.status = status;
        this.syncMsg = syncMsg;
        this.syncStatus = syncStatus;
        this.updated = updated;
        this.activitiesTypeVal = activitiesTypeVal;
        this.peopleType = peopleType;
        this.peopleTypeVal = peopleTypeVal;
        this.personAmount = personAmount;
    }

    /**
     * Key joining and key splitting are both delegated to CacheKeyUtil with this instance, so the
     * two stay consistent only while that utility keeps them so.
     */
    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    /**
     * The copy is produced by HealthEducationPlanCacheUtil, not by cloneTo.
     */
    @Override
    public HealthEducationPlan copy() {
        return HealthEducationPlanCacheUtil.toHealthEducationPlan(this);
    }

    @Override
    public String[] splitCacheKey(String text) {
        return CacheKeyUtil.splitKey(this, text);
    }

    @Override
    public boolean isValid() {
        return HealthEducationPlanCacheUtil.isToDelete(this);
    }
}
