/*
 * Holds one health-education visit record as a mutable bean that Jackson maps to and from JSON and
 * the storage layer caches under its numeric id. Two local-only fields, ourSyncStatus and
 * toDeleteOnServer, are kept out of JSON and track this client's sync state. hasSynced combines
 * ourSyncStatus with the server's syncStatus text, and isToDeleteHealthEducation reads the status
 * text. The all-arguments constructor routes ourSyncStatus through setOurSyncStatus, whose null
 * rule reads id and toDeleteOnServer, so those two must be set first. Equality and hashing cover
 * every field except spkgId.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthEducationCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEducationCacheable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class HealthEducation implements Cloneable, IHealthEducationCacheable {

    private Date activitytime;
    private Integer businesstype;
    private String doctorName;
    private String doctorid;
    private String eduId;
    private String educontent;
    private Long id;
    @JsonIgnore
    private int ourSyncStatus = 255;
    private String personid;
    private String rhrId;
    private Long spkgId;
    private String staffId;
    private String syncMsg;
    private String syncStatus;
    /**
     * Serialized as a date only, in yyyy-MM-dd form, so any time of day is dropped in JSON. The
     * calendar day is taken in GMT+8 rather than the device's time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date ubirthDay;
    private String uidCard;
    private String uname;
    private Long updated;
    private String uphoto;
    /**
     * Has no setter or getter in this class. cloneTo writes it directly, and
     * isToDeleteHealthEducation compares it to a fixed text.
     */
    private String status;
    @JsonIgnore
    private boolean toDeleteOnServer; // 客户端需要删除，但是，服务端还没有删除。

    public HealthEducation() {

    }

    @Override
    public void cloneTo(HealthEducation other) {
        other.setId(id);
        other.setSpkgId(spkgId);
        other.setActivitytime(activitytime);
        other.setBusinesstype(businesstype);
        other.setDoctorName(doctorName);
        other.setDoctorid(doctorid);
        other.setEduId(eduId);
        other.setEducontent(educontent);
        other.setPersonid(personid);
        other.setRhrId(rhrId);
        other.setStaffId(staffId);
        other.setSyncMsg(syncMsg);
        other.setSyncStatus(syncStatus);
        other.setUbirthDay(ubirthDay);
        other.setUidCard(uidCard);
        other.setUname(uname);
        other.setUpdated(updated);
        other.setUphoto(uphoto);
        other.status = status;
        other.setToDeleteOnServer(toDeleteOnServer);
        other.setOurSyncStatus(ourSyncStatus);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HealthEducation)) return false;

        HealthEducation that = (HealthEducation) obj;

        if (toDeleteOnServer != that.toDeleteOnServer) return false;
        if (ourSyncStatus != that.ourSyncStatus) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (activitytime != null ? !activitytime.equals(that.activitytime) : that.activitytime != null)
            return false;
        if (businesstype != null ? !businesstype.equals(that.businesstype) : that.businesstype != null)
            return false;
        if (doctorName != null ? !doctorName.equals(that.doctorName) : that.doctorName != null)
            return false;
        if (doctorid != null ? !doctorid.equals(that.doctorid) : that.doctorid != null) return false;
        if (eduId != null ? !eduId.equals(that.eduId) : that.eduId != null) return false;
        if (educontent != null ? !educontent.equals(that.educontent) : that.educontent != null)
            return false;
        if (personid != null ? !personid.equals(that.personid) : that.personid != null) return false;
        if (rhrId != null ? !rhrId.equals(that.rhrId) : that.rhrId != null) return false;
        if (staffId != null ? !staffId.equals(that.staffId) : that.staffId != null) return false;
        if (syncMsg != null ? !syncMsg.equals(that.syncMsg) : that.syncMsg != null) return false;
        if (syncStatus != null ? !syncStatus.equals(that.syncStatus) : that.syncStatus != null)
            return false;
        if (ubirthDay != null ? !ubirthDay.equals(that.ubirthDay) : that.ubirthDay != null)
            return false;
        if (uidCard != null ? !uidCard.equals(that.uidCard) : that.uidCard != null) return false;
        if (uname != null ? !uname.equals(that.uname) : that.uname != null) return false;
        if (updated != null ? !updated.equals(that.updated) : that.updated != null) return false;
        if (uphoto != null ? !uphoto.equals(that.uphoto) : that.uphoto != null) return false;
        return status != null ? status.equals(that.status) : that.status == null;

    }

    public Date getActivitytime() {
        return activitytime;
    }

    /**
     * Maps the businesstype code to a display label. Null and any unlisted code, for example 7 or
     * 20, fall back to "其他". The cases are not in numeric order, but each is matched directly, so
     * 17 gives "COPD" and 15 gives "脑卒中".
     */
    public String getBusiness() {
        if (businesstype == null) {
            return "其他";
        }
        switch (businesstype) {
            case 0:
                return "体检表";
            case 1:
                return "高血压";
            case 2:
                return "糖尿病";
            case 3:
                return "精神病";
            case 4:
                return "老年人";
            case 5:
                return "门诊";
            case 6:
                return "住院";
            case 17:
                return "COPD";
            case 15:
                return "脑卒中";
            case 16:
                return "结核病";
            case 25:
                return "高糖合并";
            default:
                return "其他";
        }
    }

    public Integer getBusinesstype() {
        return businesstype;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public String getEduId() {
        return eduId;
    }

    public String getEducontent() {
        return educontent;
    }

    @Override
    public Long getHealthEducationCacheKey() {
        return id;
    }

    public Long getId() {
        return id;
    }

    public int getOurSyncStatus() {
        return ourSyncStatus;
    }

    public String getPersonid() {
        return personid;
    }

    public String getRhrId() {
        return rhrId;
    }

    public Long getSpkgId() {
        return spkgId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getSyncMsg() {
        return syncMsg;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public Date getUbirthDay() {
        return ubirthDay;
    }

    public String getUidCard() {
        return uidCard;
    }

    public String getUname() {
        return uname;
    }

    public Long getUpdated() {
        return updated;
    }

    public String getUphoto() {
        return uphoto;
    }

    /**
     * True only when the local marker is 255 and the server's syncStatus text is exactly "已同步".
     * Either condition alone is not enough, and a null syncStatus gives false.
     */
    public boolean hasSynced() {
        return ourSyncStatus == 255 && "已同步".equals(syncStatus);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (activitytime != null ? activitytime.hashCode() : 0);
        result = 31 * result + (businesstype != null ? businesstype.hashCode() : 0);
        result = 31 * result + (doctorName != null ? doctorName.hashCode() : 0);
        result = 31 * result + (doctorid != null ? doctorid.hashCode() : 0);
        result = 31 * result + (eduId != null ? eduId.hashCode() : 0);
        result = 31 * result + (educontent != null ? educontent.hashCode() : 0);
        result = 31 * result + (personid != null ? personid.hashCode() : 0);
        result = 31 * result + (rhrId != null ? rhrId.hashCode() : 0);
        result = 31 * result + (staffId != null ? staffId.hashCode() : 0);
        result = 31 * result + (syncMsg != null ? syncMsg.hashCode() : 0);
        result = 31 * result + (syncStatus != null ? syncStatus.hashCode() : 0);
        result = 31 * result + (ubirthDay != null ? ubirthDay.hashCode() : 0);
        result = 31 * result + (uidCard != null ? uidCard.hashCode() : 0);
        result = 31 * result + (uname != null ? uname.hashCode() : 0);
        result = 31 * result + (updated != null ? updated.hashCode() : 0);
        result = 31 * result + (uphoto != null ? uphoto.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (toDeleteOnServer ? 1 : 0);
        result = 31 * result + ourSyncStatus;
        return result;
    }

    @Override
    public boolean isToDeleteHealthEducation() {
        return "已删除".equals(status);
    }

    public boolean isToDeleteOnServer() {
        return toDeleteOnServer;
    }

    public void setActivitytime(Date activitytime) {
        this.activitytime = activitytime;
    }

    public void setBusinesstype(Integer businesstype) {
        this.businesstype = businesstype;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }

    public void setEducontent(String educontent) {
        this.educontent = educontent;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * When given null, the value is derived: 255 if id is zero or positive and the record is not
     * pending server deletion, otherwise 0. id is unboxed for that comparison, so it must already
     * be non-null. For example, id 12 with toDeleteOnServer false gives 255, while id -3, or
     * toDeleteOnServer true, gives 0.
     */
    public void setOurSyncStatus(Integer ourSyncStatus) {
        if (ourSyncStatus == null) {
            ourSyncStatus = id >= 0 && !toDeleteOnServer ? 255 : 0;
        }
        this.ourSyncStatus = ourSyncStatus;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setRhrId(String rhrId) {
        this.rhrId = rhrId;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setSyncMsg(String syncMsg) {
        this.syncMsg = syncMsg;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setToDeleteOnServer(boolean toDeleteOnServer) {
        this.toDeleteOnServer = toDeleteOnServer;
    }

    public void setUbirthDay(Date ubirthDay) {
        this.ubirthDay = ubirthDay;
    }

    public void setUidCard(String uidCard) {
        this.uidCard = uidCard;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public void setUphoto(String uphoto) {
        this.uphoto = uphoto;
    }

    @Override
    public String toString() {
        // Strings are quoted and nulls printed bare. The two dates use Date.toLocaleString, so
        // their text depends on the device's default locale and time zone, unlike the GMT+8 JSON
        // format of ubirthDay.
        return "HealthEducation{" +
                "\"id\":" + id +
                ", \"activitytime\":" + (activitytime == null ? null : "\"" + activitytime.toLocaleString() + '\"') +
                ", \"businesstype\":" + businesstype +
                ", \"doctorName\":" + (doctorName == null ? null : "\"" + doctorName + '\"') +
                ", \"doctorid\":" + (doctorid == null ? null : "\"" + doctorid + '\"') +
                ", \"eduId\":" + (eduId == null ? null : "\"" + eduId + '\"') +
                ", \"educontent\":" + (educontent == null ? null : "\"" + educontent + '\"') +
                ", \"personid\":" + (personid == null ? null : "\"" + personid + '\"') +
                ", \"rhrId\":" + (rhrId == null ? null : "\"" + rhrId + '\"') +
                ", \"staffId\":" + (staffId == null ? null : "\"" + staffId + '\"') +
                ", \"syncMsg\":" + (syncMsg == null ? null : "\"" + syncMsg + '\"') +
                ", \"syncStatus\":" + (syncStatus == null ? null : "\"" + syncStatus + '\"') +
                ", \"ubirthDay\":" + (ubirthDay == null ? null : "\"" + ubirthDay.toLocaleString() + '\"') +
                ", \"uidCard\":" + (uidCard == null ? null : "\"" + uidCard + '\"') +
                ", \"uname\":" + (uname == null ? null : "\"" + uname + '\"') +
                ", \"updated\":" + updated +
                ", \"uphoto\":" + (uphoto == null ? null : "\"" + uphoto + '\"') +
                ", \"status\":" + (status == null ? null : "\"" + status + '\"') +
                ", \"toDeleteOnServer\":" + toDeleteOnServer +
                ", \"ourSyncStatus\":" + ourSyncStatus +
                '}';
    }

    @Override
    public HealthEducation clone() {
        try {
            return (HealthEducation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * toDeleteOnServer is unboxed from Boolean, so passing null throws. id and toDeleteOnServer
     * are assigned before setOurSyncStatus because its null rule reads both. spkgId is set
     * afterward, since that rule does not use it.
     */
    public HealthEducation(Long id, Date activitytime, Integer businesstype, String doctorName, String doctorid, String eduId, String educontent, String personid, String rhrId, String staffId, String syncMsg, String syncStatus, Date ubirthDay, String uidCard, String uname, Long updated, String uphoto, Boolean toDeleteOnServer, Integer ourSyncStatus, Long spkgId) {
        this.id = id;
        this.activitytime = activitytime;
        this.businesstype = businesstype;
        this.doctorName = doctorName;
        this.doctorid = doctorid;
        this.eduId = eduId;
        this.educontent = educontent;
        this.personid = personid;
        this.rhrId = rhrId;
        this.staffId = staffId;
        this.syncMsg = syncMsg;
        this.syncStatus = syncStatus;
        this.ubirthDay = ubirthDay;
        this.uidCard = uidCard;
        this.uname = uname;
        this.updated = updated;
        this.uphoto = uphoto;
        this.toDeleteOnServer = toDeleteOnServer;
        setOurSyncStatus(ourSyncStatus);
        this.spkgId = spkgId;
    }

    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public HealthEducation copy() {
        return HealthEducationCacheUtil.toHealthEducation(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
