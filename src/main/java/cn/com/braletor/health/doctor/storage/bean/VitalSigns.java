/*
 * Blood pressure reading extended with mean arterial pressure, oxygen saturation and body
 * temperature, tagged with the VITAL_SIGNS health index. The binary serialize and deserialize
 * methods handle the parent fields first and then the three extra values in one fixed order.
 * Caching is keyed by the record's id, while conversion and staleness checks are handed to
 * VitalSignsCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.IVitalSignsCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.VitalSignsCacheUtil;

import java.util.Date;

public class VitalSigns extends BloodPressure implements IVitalSignsCacheable {

    public static final HealthIndex HEALTH_INDEX = HealthIndex.VITAL_SIGNS;

    private Short mapPressure; // 平均动脉压

    private Short spo2; // 血氧饱和度

    private Float temp; // 体温

    public VitalSigns() {
    }

    @Override
    public void cloneTo(VitalSigns to) {
        super.cloneTo(to);
        to.setMapPressure(mapPressure);
        to.setSpo2(spo2);
        to.setTemp(temp);
    }

    @Override
    public void deserialize(ByteBufWrapper buf) throws Exception {
        super.deserialize(buf);
        this.mapPressure = buf.readShort();
        this.spo2 = buf.readShort();
        this.temp = buf.readFloat();
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public Short getMapPressure() {
        return mapPressure;
    }

    public Short getSpo2() {
        return spo2;
    }

    public Float getTemp() {
        return temp;
    }

    @Override
    public Long getVitalSignsCacheKey() {
        // Uses the local id from getId(), not idOnServer, as the cache key.
        return getId();
    }

    @Override
    public void serialize(ByteBufWrapper buf) throws Exception {
        super.serialize(buf);
        buf.writeShort(mapPressure);
        buf.writeShort(spo2);
        buf.writeFloat(temp);
    }

    public void setMapPressure(Short mapPressure) {
        this.mapPressure = mapPressure;
    }

    public void setSpo2(Short spo2) {
        this.spo2 = spo2;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // Each pair couples a value with its unit resource; mean arterial pressure reuses the
        // blood pressure unit because it is a pressure too.
        return super.toSimpleDescriptiveString(context,
                new Pair<Object, Integer>(mapPressure, R.string.unit_blood_pressure),
                new Pair<Object, Integer>(spo2, R.string.device_measure_spo2_unit),
                new Pair<Object, Integer>(temp, R.string.device_measure_temp_unit));
    }

    @Override
    public String toString() {
        return "VitalSigns{" +
                "mapPressure=" + mapPressure +
                ", spo2=" + spo2 +
                ", temp=" + temp +
                ", id=" + id +
                ", idOnServer=" + idOnServer +
                ", healthRecordId='" + healthRecordId + '\'' +
                ", testDevId='" + testDevId + '\'' +
                ", testTime=" + testTime +
                ", status=" + status +
                ", origin=" + origin +
                '}';
    }

    public VitalSigns(Long id) {
        super(id);
    }

    /**
     * The first nine arguments belong to BloodPressure and are passed up unchanged; only the last
     * three are stored here.
     */
    public VitalSigns(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status, Short systolic, Short diastolic, Short pulseRate, Short mapPressure, Short spo2, Float temp) {
        super(id, idOnServer, healthRecordId, testDevId, testTime, status, systolic, diastolic, pulseRate);
        this.mapPressure = mapPressure;
        this.spo2 = spo2;
        this.temp = temp;
    }

    @Override
    public VitalSigns asVitalSigns() {
        // Conversion to a cached VitalSigns is delegated to VitalSignsCacheUtil.toVitalSigns.
        return VitalSignsCacheUtil.toVitalSigns(this);
    }

    @Override
    public boolean isToDeleteVitalSigns() {
        // Whether the cache entry should be deleted is decided by VitalSignsCacheUtil.isStale.
        return VitalSignsCacheUtil.isStale(this);
    }
}
