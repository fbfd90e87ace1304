/*
 * Holds one blood oxygen reading, with an oxygen value, a bpm value and a pi value, on top of the
 * HMRBase record fields. gradle sets the status from the oxygen value alone via Analysis, and
 * getLevel reads that status back as an index into the oxygen level table. The three values travel
 * after the base fields in a fixed order through ByteBufWrapper and are shown as three rows with
 * their own units. The cacheable methods hand off to BloodOxygenCacheUtil and CacheKeyUtil, with
 * the id as key.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.BloodOxygenCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodOxygenCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class BloodOxygen extends HMRBase implements IBloodOxygenCacheable {

    private Float bloodOxygen;
    private Short bpm;
    private Float pi;

    public static final HealthIndex HEALTH_INDEX = HealthIndex.BLOOD_OXYGEN;

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> dataList) {
        // Each row has its own unit: oxygen uses the oxygen unit, bpm the heart-rate unit, and pi
        // the percent string.
        dataList.add(new SubHealthIndex(context,
                R.string.blood_oxygen,
                bloodOxygen,
                R.string.unit_blood_oxygen));
        dataList.add(new SubHealthIndex(context,
                R.string.heart_rate,
                bpm,
                R.string.unit_heart_rate));
        dataList.add(new SubHealthIndex(context,
                R.string.pi,
                pi,
                R.string.percent));
    }

    public Float getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(Float bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public Short getBpm() {
        return bpm;
    }

    public void setBpm(Short bpm) {
        this.bpm = bpm;
    }

    public Float getPi() {
        return pi;
    }

    public void setPi(Float pi) {
        this.pi = pi;
    }

    @Override
    public Analysis.Level getLevel() {
        // A null status gives no level; any other status must be a valid index into the level
        // array.
        return status == null ? null : Analysis.BLOOD_OXYGEN_LEVELS[status];
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context,
                Pair.create(bloodOxygen, R.string.unit_blood_oxygen),
                Pair.create(bpm, R.string.unit_heart_rate),
                Pair.create(pi, R.string.percent));
    }

    @Override
    public void gradle() {
        // Only the oxygen value decides the status; bpm and pi play no part in grading.
        setStatus(Analysis.analyzeBloodOxygen(bloodOxygen).getCode());
    }

    @Override
    public void serialize(ByteBufWrapper out) throws Exception {
        super.serialize(out);
        // The order oxygen, bpm, pi must match deserialize exactly, because the values are written
        // one after another with no names.
        out.writeFloat(bloodOxygen);
        out.writeShort(bpm);
        out.writeFloat(pi);
    }

    @Override
    public void deserialize(ByteBufWrapper in) throws Exception {
        super.deserialize(in);
        bloodOxygen = in.readFloat();
        bpm = in.readShort();
        pi = in.readFloat();
    }

    @Override
    public void cloneTo(BloodOxygen bloodOxygen) {
        // Base fields are copied first, then the three readings. A new field must be added here or
        // copies will not carry it.
        super.cloneTo(bloodOxygen);

        bloodOxygen.setBloodOxygen(getBloodOxygen());
        bloodOxygen.setBpm(getBpm());
        bloodOxygen.setPi(getPi());
    }

    @Override
    public Long getBloodOxygenCacheKey() {
        return getId();
    }

    @Override
    public BloodOxygen toBloodOxygen() {
        return BloodOxygenCacheUtil.toBloodOxygen(this);
    }

    @Override
    public String toString() {
        return "BloodOxygen{" +
                "\"bloodOxygen\":" + bloodOxygen +
                ", \"bpm\":" + bpm +
                ", \"pi\":" + pi +
                "} \t——>\t" + super.toString();
    }

    public BloodOxygen() {
    }

    public BloodOxygen(Long id) {
        // Sets only the id field directly; this class's own reading fields stay null.
        this.id = id;
    }

    public BloodOxygen(
            Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status,
            Float bloodOxygen, Short bpm, Float pi) {
        // Base fields go through the HMRBase constructor, unlike the id-only constructor above,
        // which assigns the field itself.
        super(id, idOnServer, healthRecordId, testDevId, testTime, status);
        this.bloodOxygen = bloodOxygen;
        this.bpm = bpm;
        this.pi = pi;
    }

    @Override
    public String buildCacheKey(Object... values) {
        return CacheKeyUtil.joinKey(this, values);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public boolean isStale() {
        return BloodOxygenCacheUtil.isStale(this);
    }
}
