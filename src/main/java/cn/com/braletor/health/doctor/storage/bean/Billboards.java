/*
 * Holds one notice-board record, copies it onto another instance, and flattens it into an Android
 * Parcel and back so it can be passed between components. Identity rests on the Long id: equals
 * and hashCode compare ids and fall back to object identity while id is null. The cache hooks hand
 * off to CacheKeyUtil and BillboardsCacheUtil and use the id as the cache key. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, so any new field
 * has to be added to both at the same position.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.IBillboardsCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.BillboardsCacheUtil;

import java.util.Date;

/**
 * description:公告栏bean
 */
public class Billboards implements IBillboardsCacheable , Parcelable {
    /**
     * Serves as the equality key, the hash source and the cache key at once, and may be null for a
     * record that has no id yet.
     */
    private Long id;
    /**
     * 公告内容
     */
    private String billboarksDescription;
    /**
     * 公告名称
     */
    private String billboarksName;
    private String billboarksPlace;
    private String eduId;
    private String orgName;
    private String staffId;
    private String syncMsg;
    private String status;
    private String syncStatus;
    private String updateBoardDate;
    /**
     * A Date at or before the epoch comes back from a Parcel as null, because the reader only
     * rebuilds times greater than zero.
     */
    private Date updated;
    /**
     * After a Parcel round trip, null and 0 cannot be told apart: both are written as 0 and both
     * read back as null.
     */
    private Long spkgId;

    /**
     * Holds the fixed texts stored in syncMsg; only the offline-change marker is defined here.
     */
    public interface SyncMsg {
        /**
         * 离线修改
         */
        String OFFLINE_CHANGE = "离线修改";
    }

    /**
     * Copies every field onto the target through its setters. The Date object is shared rather
     * than duplicated, because setUpdated only assigns the reference, so changing it later affects
     * both records.
     */
    @Override
    public void cloneTo(Billboards billboard) {
        billboard.setId(this.id);
        billboard.setBillboarksDescription(this.billboarksDescription);
        billboard.setBillboarksName(this.billboarksName);
        billboard.setBillboarksPlace(this.billboarksPlace);
        billboard.setEduId(this.eduId);
        billboard.setOrgName(this.orgName);
        billboard.setStaffId(this.staffId);
        billboard.setSyncMsg(this.syncMsg);
        billboard.setStatus(this.status);
        billboard.setSyncStatus(this.syncStatus);
        billboard.setUpdateBoardDate(this.updateBoardDate);
        billboard.setUpdated(this.updated);
        billboard.setSpkgId(this.spkgId);
    }

    /**
     * Two records are equal only when both have non-null ids that match. A record with a null id
     * equals nothing but itself, even another record with identical fields.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else {
            if (object == this) {
                return true;
            } else {
                // This check comes before the type test, so a record without an id never compares
                // equal to any other object.
                if (getId() == null) {
                    return false;
                }
                if (object instanceof Billboards) {
                    Billboards that = (Billboards) object;
                    if (that.getId() == null) {
                        return false;
                    }
                    return this.getId().equals(that.getId());
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Matches equals. Equal non-null ids give equal hashes, and id-less records hash by
        // identity. Changing id while the record sits in a HashSet or HashMap changes its hash and
        // strands the entry.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    /**
     * 服务器ID是否可用（服务器ID在本地保存的情况，需要已经同步才能使用）
     * <p>当不可用时值为null</p>
     */
    public String getAvailableId() {
        // Returns the id as text only for a synced record with a positive id. For example, synced
        // with id 42 gives "42". Id 0, a negative id, a null id or an unsynced status gives null.
        if (isSync() && id != null && id > 0) {
            return String.valueOf(id);
        } else {
            return null;
        }
    }

    /**
     * Can be null when the record has no id yet.
     */
    @Override
    public Long getBillboardsCacheKey() {
        return getId();
    }

    public String getBillboarksDescription() {
        return this.billboarksDescription;
    }

    public String getBillboarksName() {
        return this.billboarksName;
    }

    public String getBillboarksPlace() {
        return this.billboarksPlace;
    }

    public String getEduId() {
        return this.eduId;
    }

    public Long getId() {
        return this.id;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public Long getSpkgId() {
        return this.spkgId;
    }

    public String getStaffId() {
        return this.staffId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSyncMsg() {
        return this.syncMsg;
    }

    public String getSyncStatus() {
        return this.syncStatus;
    }

    public String getUpdateBoardDate() {
        return this.updateBoardDate;
    }

    public Date getUpdated() {
        return this.updated;
    }

    /**
     * TextUtils.equals tolerates null, so a null syncStatus simply counts as not synced.
     */
    public boolean isSync() {
        return TextUtils.equals(syncStatus, "已同步");
    }

    public void setBillboarksDescription(String billboarksDescription) {
        this.billboarksDescription = billboarksDescription;
    }

    public void setBillboarksName(String billboarksName) {
        this.billboarksName = billboarksName;
    }

    public void setBillboarksPlace(String billboarksPlace) {
        this.billboarksPlace = billboarksPlace;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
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

    public void setUpdateBoardDate(String updateBoardDate) {
        this.updateBoardDate = updateBoardDate;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte goes ahead of the id so a null id and an id of 0 stay distinct, unlike
        // updated and spkgId below.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.billboarksDescription);
        dest.writeString(this.billboarksName);
        dest.writeString(this.billboarksPlace);
        dest.writeString(this.eduId);
        dest.writeString(this.orgName);
        dest.writeString(this.staffId);
        dest.writeString(this.syncMsg);
        dest.writeString(this.status);
        dest.writeString(this.syncStatus);
        dest.writeString(this.updateBoardDate);
        // A missing date is written as the time 0, which the reader turns back into null.
        if (updated != null) {
            dest.writeLong(updated.getTime());
        } else {
            dest.writeLong(0);
        }
        // Null is written as 0, which the reader turns back into null.
        if (spkgId != null) {
            dest.writeLong(spkgId);
        } else {
            dest.writeLong(0);
        }
    }

    /**
     * Android rebuilds Parcelable objects through this public static field, so it must keep this
     * name and type.
     */
    public static final Parcelable.Creator<Billboards> CREATOR = new Parcelable.Creator<Billboards>() {
        @Override
        public Billboards createFromParcel(Parcel source) {
            return new Billboards(source);
        }

        @Override
        public Billboards[] newArray(int size) {
            return new Billboards[size];
        }
    };

    /**
     * Reads back in the same order as writeToParcel: presence byte and id, ten strings, the update
     * time, then spkgId.
     */
    protected Billboards(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.billboarksDescription = in.readString();
        this.billboarksName = in.readString();
        this.billboarksPlace = in.readString();
        this.eduId = in.readString();
        this.orgName = in.readString();
        this.staffId = in.readString();
        this.syncMsg = in.readString();
        this.status = in.readString();
        this.syncStatus = in.readString();
        this.updateBoardDate = in.readString();
        long updatedTime = in.readLong();
        // Only positive times become a Date, so a written 0 leaves updated null.
        if (updatedTime > 0) {
            updated = new Date(updatedTime);
        }
        long spkgIdLong = in.readLong();
        // Any nonzero value, negative included, is kept. A 0 leaves spkgId null.
        if (spkgIdLong != 0) {
            spkgId = spkgIdLong;
        }
    }

    public Billboards() {
    }

    public Billboards(Long id) {
        this.id = id;
    }

    public Billboards(Long id, String billboarksDescription, String billboarksName, String billboarksPlace, String eduId, String orgName, String staffId, String syncMsg, String status, String syncStatus, String updateBoardDate, Date updated, Long spkgId) {
        this.id = id;
        this.billboarksDescription = billboarksDescription;
        this.billboarksName = billboarksName;
        this.billboarksPlace = billboarksPlace;
        this.eduId = eduId;
        this.orgName = orgName;
        this.staffId = staffId;
        this.syncMsg = syncMsg;
        this.status = status;
        this.syncStatus = syncStatus;
        this.updateBoardDate = updateBoardDate;
        this.updated = updated;
        this.spkgId = spkgId;
    }

    /**
     * Key building and splitting are both left to CacheKeyUtil, which receives this record along
     * with the arguments.
     */
    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    /**
     * The result comes directly from BillboardsCacheUtil.isToDelete applied to this record.
     */
    @Override
    public boolean isCacheable() {
        return BillboardsCacheUtil.isToDelete(this);
    }

    /**
     * The new instance is produced by BillboardsCacheUtil.toBillboards, not by cloneTo in this
     * class.
     */
    @Override
    public Billboards copy() {
        return BillboardsCacheUtil.toBillboards(this);
    }

    @Override
    public String[] splitCacheKey(String splitKey) {
        return CacheKeyUtil.splitKey(this, splitKey);
    }
}
