/*
 * Links one work entry to a plan. planId and a byte index identify the entry, and it also carries
 * a health record id and optional spkgId and workItemId values. No id field is stored: getId joins
 * planId and index through CacheKeyUtil, and setId splits such a key back into those two fields,
 * so the id and cache key always reflect the current planId and index. As a Parcelable, each
 * optional Long is written behind a presence byte. PlanWorkCacheUtil supplies copies and the
 * validity check.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanWorkCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.PlanWorkCacheUtil;

public class PlanWork implements IPlanWorkCacheable, Parcelable {


    private String healthRecordId;
    private long planId;
    /**
     * Because this is a byte, index only holds values from -128 to 127, and setId parses it with
     * Byte.valueOf.
     */
    private byte index;
    private Long spkgId;
    private Long workItemId;

    public PlanWork() {
    }

    /**
     * setId first splits id into planId and index, and then both fields are assigned again from
     * the explicit arguments. Those two parameters therefore win over whatever the id encodes.
     */
    public PlanWork(String id, long planId, byte index, String healthRecordId, Long spkgId, Long workItemId) {
        this.setId(id);
        this.planId = planId;
        this.index = index;
        this.healthRecordId = healthRecordId;
        this.spkgId = spkgId;
        this.workItemId = workItemId;
    }

    /**
     * planId comes from the caller; index, healthRecordId, spkgId and workItemId are all taken
     * from obj.
     */
    public PlanWork(long planId, Request_AddWorkPlan.Work obj) {
        this.planId = planId;
        this.index = obj.getIndex();
        this.healthRecordId = obj.getHealthRecordId();
        this.spkgId = obj.getSpkgId();
        this.workItemId = obj.getWorkItemId();
    }

    @Override
    public boolean isValid() {
        return PlanWorkCacheUtil.isStale(this);
    }

    @Override
    public PlanWork copy() {
        return PlanWorkCacheUtil.toPlanWork(this);
    }

    @Override
    public void cloneTo(PlanWork obj) {
        // Copies all five fields onto obj. setId already sets obj's planId and index from this
        // object's key, and setIndex and setPlanId then assign the same values again.
        obj.setHealthRecordId(this.getHealthRecordId());
        obj.setId(this.getId());
        obj.setIndex(this.getIndex());
        obj.setPlanId(this.getPlanId());
        obj.setSpkgId(this.getSpkgId());
        obj.setWorkItemId(this.getWorkItemId());
    }

    @Override
    public String buildCacheKey(Object... ids) {
        return CacheKeyUtil.joinKey(this, ids);
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    // Composite id made of the plan id and the work index
    public String getId() {
        // Recomputed on every call from the current planId and index. For example, planId 42 and
        // index 3 give whatever CacheKeyUtil.joinKey produces for the ids 42 and 3, so the key
        // changes whenever either field changes.
        return this.buildCacheKey(this.planId, this.index);
    }

    public byte getIndex() {
        return index;
    }

    public long getPlanId() {
        return planId;
    }

    @Override
    public String getPlanWorkCacheKey() {
        // The cache key equals the composite id, so the key follows any change to planId or index.
        return this.getId();
    }

    public Long getSpkgId() {
        return spkgId;
    }

    public Long getWorkItemId() {
        return workItemId;
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(String id) {
        // Expects a key in the buildCacheKey form, with planId first and index second. If ids[0]
        // does not parse as a long, or ids[1] does not parse as a byte, NumberFormatException is
        // thrown. If the split yields fewer than two parts, ArrayIndexOutOfBoundsException is
        // thrown.
        String[] ids = this.splitCacheKey(id);
        this.planId = Long.valueOf(ids[0]).longValue();
        this.index = Byte.valueOf(ids[1]).byteValue();
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public void setWorkItemId(Long workItemId) {
        this.workItemId = workItemId;
    }

    @Override
    public String toString() {
        return "PlanWork{" +
                "planId=" + planId +
                ", index=" + index +
                ", healthRecordId='" + healthRecordId + '\'' +
                ", spkgId=" + spkgId +
                ", workItemId=" + workItemId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is planId, index and healthRecordId, then each nullable Long as a marker
        // byte, 0 for null or 1 followed by the value. The Parcel constructor reads in exactly
        // this order.
        dest.writeLong(this.planId);
        dest.writeByte(this.index);
        dest.writeString(this.healthRecordId);
        if (this.spkgId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.spkgId);
        }
        if (this.workItemId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.workItemId);
        }
    }

    protected PlanWork(Parcel in) {
        this.planId = in.readLong();
        this.index = in.readByte();
        this.healthRecordId = in.readString();
        // A 0 marker means null was written and no long follows; reading a long anyway would shift
        // every later field.
        if (in.readByte() == 0) {
            this.spkgId = null;
        } else {
            this.spkgId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.workItemId = null;
        } else {
            this.workItemId = in.readLong();
        }
    }

    /**
     * Android uses this factory to rebuild PlanWork instances and PlanWork arrays from a Parcel.
     */
    public static final Creator<PlanWork> CREATOR = new Creator<PlanWork>() {
        @Override
        public PlanWork createFromParcel(Parcel source) {
            return new PlanWork(source);
        }

        @Override
        public PlanWork[] newArray(int size) {
            return new PlanWork[size];
        }
    };
}
