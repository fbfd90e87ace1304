/*
 * A heart rate measurement built on HMRBase: an optional heart rate and an optional list of fetal
 * heart rate values, tagged with HealthIndex.HEART_RATE. The heart rate alone takes part in the
 * binary form, the sub-index list and the short description, each handled after HMRBase's own
 * part. The fetal values appear only in JSON as fhr, in cloneTo and in toString. Cache keys,
 * copying and the delete test delegate to CacheKeyUtil and HeartRateCacheUtil, keyed by id.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HeartRateCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHeartRateCacheable;
import cn.com.braletor.health.doctor.util.jsondeserializer.ShortListDeserializer;
import cn.com.braletor.health.doctor.util.jsonserializer.ShortListSerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRate extends HMRBase implements IHeartRateCacheable {
    public static final HealthIndex HEALTH_INDEX = HealthIndex.HEART_RATE;

    @JsonProperty("heartrate")
    private Short heartRate;
    @JsonProperty("fhr")
    @JsonSerialize(using = ShortListSerializer.class)
    @JsonDeserialize(using = ShortListDeserializer.class)
    private List<Short> fetalHr;

    public HeartRate() {
    }

    public HeartRate(Long id) {
        this.id = id;
    }

    /**
     * Creates the list on first use, so a record read with no fhr still accepts values.
     */
    public void addFetalHr(short value) {
        if (fetalHr == null) {
            fetalHr = new ArrayList<>();
        }
        fetalHr.add(value);
    }

    /**
     * Adds nothing when heartRate is null, so the list is left unchanged for a reading without a
     * heart rate.
     */
    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> subHealthIndexList) {
        if (heartRate != null) {
            subHealthIndexList.add(new SubHealthIndex(context, R.string.heart_rate, heartRate, R.string.unit_heart_rate));
        }
    }

    /**
     * HMRBase fields are copied first. fetalHr gets a new ArrayList with the same elements, so
     * adding to one record's list does not change the other's.
     */
    @Override
    public void cloneTo(HeartRate target) {
        super.cloneTo(target);
        target.setHeartRate(getHeartRate());
        if (fetalHr == null) {
            target.setFetalHr(null);
        } else {
            target.setFetalHr(new ArrayList<Short>(fetalHr));
        }
    }

    /**
     * Must read in the same order serialize writes: base fields first, then a nullable short.
     * fetalHr is not part of this form and keeps its current value.
     */
    @Override
    public void deserialize(ByteBufWrapper buf) throws Exception {
        super.deserialize(buf);
        this.heartRate = buf.readNullableShort();
    }

    public List<Short> getFetalHr() {
        return fetalHr;
    }

    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public Short getHeartRate() {
        return heartRate;
    }

    @Override
    public Long getHeartRateCacheKey() {
        return getId();
    }

    @Override
    public void serialize(ByteBufWrapper buf) throws Exception {
        super.serialize(buf);
        buf.writeNullableShort(heartRate);
    }

    public void setFetalHr(List<Short> fetalHr) {
        this.fetalHr = fetalHr;
    }

    public void setHeartRate(Short heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Returns an empty string, not null, when heartRate is missing. Otherwise HMRBase's method
     * builds the text from the value and the heart-rate unit string id.
     */
    @Override
    public String toSimpleDescriptiveString(Context context) {
        String dataSimpleDescriptiveString = "";
        if (heartRate != null) {
            dataSimpleDescriptiveString = super.toSimpleDescriptiveString(
                    context,
                    new Pair<Object, Integer>(heartRate, R.string.unit_heart_rate)
            );
        }
        return dataSimpleDescriptiveString;
    }


    @Override
    public String toString() {
        return "HeartRate{" +
                "\"heartRate\":" + heartRate +
                ", \"fetalHr\":" + fetalHr +
                "} \t——>" + '\t' + super.toString();
    }

    @Override
    public boolean isToDeleteHeartRate() {
        return HeartRateCacheUtil.isToDeleteHeartRate(this);
    }

    @Override
    public String buildCacheKey(Object... filters) {
        return CacheKeyUtil.joinKey(this, filters);
    }

    /**
     * Empty body: calling it leaves the record unchanged.
     */
    @Override
    public void gradle() {
    }

    @Override
    public HeartRate copy() {
        return HeartRateCacheUtil.copy(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    /**
     * Stores fetalHr as passed, so the caller's list stays shared with this record.
     */
    public HeartRate(Long id, Long contractId, String healthRecordId, String message, Date reportTime, Integer readStatus, Short heartRate, List<Short> fetalHr) {
        super(id, contractId, healthRecordId, message, reportTime, readStatus);
        this.heartRate = heartRate;
        this.fetalHr = fetalHr;
    }
}
