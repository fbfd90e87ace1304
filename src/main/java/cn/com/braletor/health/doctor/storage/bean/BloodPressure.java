/*
 * Holds one blood pressure reading, with systolic, diastolic and pulse values as shorts, on top of
 * the HMRBase record fields. gradle grades the two pressures through Analysis into a status.
 * getLevel, getColor, getResultName and getProgress all work from the level that status indexes. A
 * static helper turns a position within a range into a colour along a green, yellow, red scale.
 * The values go through ByteBufWrapper after the base fields, and the cacheable methods hand off
 * to BloodPressureCacheUtil and CacheKeyUtil with the id as key.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.BloodPressureCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodPressureCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class BloodPressure extends HMRBase implements IBloodPressureCacheable {

    private Short systolicPressure;
    private Short diastolicPressure;
    private Short pulse;

    public static final HealthIndex HEALTH_INDEX = HealthIndex.BLOOD_PRESSURE;

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    // Blends green to yellow over the first half of max, then yellow to red over the second half.
    public static int getProgressColor(int current, int max) {
        int green = android.graphics.Color.parseColor("#039d56");
        int yellow = android.graphics.Color.parseColor("#ffaa00");
        int red = android.graphics.Color.parseColor("#ff4444");
        int startR = Color.red(green);
        int startG = Color.green(green);
        int startB = Color.blue(green);

        int midR = Color.red(yellow);
        int midG = Color.green(yellow);
        int midB = Color.blue(yellow);

        int endR = Color.red(red);
        int endG = Color.green(red);
        int endB = Color.blue(red);
        // mid is half of max by integer division, so max must be at least 2 or the divisions below
        // divide by zero. For an odd max such as 7, mid is 3.
        int mid = max / 2;
        int gradientR, gradientG, gradientB;
        // Below mid, each channel moves from green toward yellow in proportion to current / mid;
        // current 0 gives green exactly.
        if (current < mid) {
            gradientR = startR + (midR - startR) * current / mid;
            gradientG = startG + (midG - startG) * current / mid;
            gradientB = startB + (midB - startB) * current / mid;
        } else {
            // From mid upward, each channel moves from yellow toward red. current equal to mid
            // gives yellow exactly, and current equal to 2 * mid gives red.
            gradientR = midR + (endR - midR) * (current - mid) / mid;
            gradientG = midG + (endG - midG) * (current - mid) / mid;
            gradientB = midB + (endB - midB) * (current - mid) / mid;
        }
        return android.graphics.Color.rgb(gradientR, gradientG, gradientB);

    }

    public short getBloodPressureDiff() {
        // Unboxes both pressures and truncates the difference to a short; for 120 and 80 it
        // returns 40.
        return (short)(systolicPressure - diastolicPressure);

    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> dataList) {
        dataList.add(new SubHealthIndex(context,
                R.string.systolic_pressure,
                systolicPressure,
                R.string.unit_blood_pressure));
        dataList.add(new SubHealthIndex(context,
                R.string.diastolic_pressure,
                diastolicPressure,
                R.string.unit_blood_pressure));
        dataList.add(new SubHealthIndex(context,
                R.string.pulse,
                pulse,
                R.string.unit_heart_rate));
    }

    public Short getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(Short systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public Short getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(Short diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public Short getPulse() {
        return pulse;
    }

    public void setPulse(Short pulse) {
        this.pulse = pulse;
    }

    @Override
    public Analysis.Level getLevel() {
        // Status indexes the level array directly. A null status yields no level, and any other
        // value must lie inside the array's bounds.
        if (status != null) {
            return Analysis.BLOOD_PRESSURE_LEVELS[status];
        }
        return null;
    }

    public int getColor() {
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getColor();
        }
        return 0;
    }


    public String getResultName() {
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getName();
        }
        return null;
    }

    public float getProgress() {
        float progress = 0f;
        Analysis.Level level = getLevel();
        if (level != null) {
            // Maps level codes 0 to 6 to fixed progress positions; for example, code 2 gives 58
            // and code 6 gives 28.4. A null level or any other code gives 0.
            if (level.getCode() == 0){
                progress = 37;
            } else if (level.getCode() == 1) {
                progress = 45f;
            } else if (level.getCode() == 2) {
                progress = 58f;
            } else if (level.getCode() == 3) {
                progress = 73.3f;
            } else if (level.getCode() == 4) {
                progress = 93.3f;
            } else if (level.getCode() == 5) {
                progress = 86.6f;
            } else if (level.getCode() == 6) {
                progress = 28.4f;
            }
        }
        return progress;
    }
    @Override
    public String toSimpleDescriptiveString(Context context) {
        String simpleValueStr = null;

        // Each pressure becomes text only when present, so a missing one drops out rather than
        // appearing as the word null.
        String systolicPressureStr = (systolicPressure == null ? null : systolicPressure.toString()),
                diastolicPressureStr = (diastolicPressure == null ? null : diastolicPressure.toString());
        // With both present, the text is systolic/diastolic, such as 120/80. With only one
        // present, it is that number alone, and with neither it stays null.
        if (systolicPressureStr != null) {
            simpleValueStr = systolicPressureStr;
            if (diastolicPressureStr != null) {
                simpleValueStr = simpleValueStr + "/" + diastolicPressureStr;
            }
        } else {
            simpleValueStr = diastolicPressureStr;
        }


        return super.toSimpleDescriptiveString(context,
                Pair.create(simpleValueStr, R.string.unit_blood_pressure),
                Pair.create(pulse, R.string.unit_heart_rate));
    }

    @Override
    public void gradle() {
        // Grading needs both pressures; if either is missing, the status is reset to 0 rather than
        // left unchanged.
        if (systolicPressure != null && diastolicPressure != null) {
            setStatus(Analysis.analyzeBloodPressure(systolicPressure, diastolicPressure).getCode());
        } else {
            setStatus(0);
        }
    }

    @Override
    public void serialize(ByteBufWrapper out) throws Exception {
        super.serialize(out);
        // Systolic, diastolic, pulse is the fixed order after the base fields, and deserialize
        // mirrors it. Reordering only one side shifts every value that follows.
        out.writeShort(systolicPressure);
        out.writeShort(diastolicPressure);
        out.writeShort(pulse);
    }

    @Override
    public void deserialize(ByteBufWrapper in) throws Exception {
        super.deserialize(in);
        systolicPressure = in.readShort();
        diastolicPressure = in.readShort();
        pulse = in.readShort();
    }

    @Override
    public void cloneTo(BloodPressure bloodPressure) {
        super.cloneTo(bloodPressure);

        bloodPressure.setDiastolicPressure(getDiastolicPressure());
        bloodPressure.setPulse(getPulse());
        bloodPressure.setSystolicPressure(getSystolicPressure());
    }

    @Override
    public Long getBloodPressureCacheKey() {
        return getId();
    }

    public BloodPressure() {
    }

    public BloodPressure(Long id) {
        this.id = id;
    }

    /**
     * Takes diastolic before systolic, the reverse of the field declaration order, so callers must
     * pass the arguments in this order.
     */
    public BloodPressure(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status, Short diastolicPressure, Short systolicPressure, Short pulse) {
        this.id = id;
        this.idOnServer = idOnServer;
        this.healthRecordId = healthRecordId;
        this.testDevId = testDevId;
        this.testTime = testTime;
        this.status = status;
        this.diastolicPressure = diastolicPressure;
        this.systolicPressure = systolicPressure;
        this.pulse = pulse;
    }

    @Override
    public BloodPressure toBloodPressure() {
        return BloodPressureCacheUtil.toBloodPressure(this);
    }

    @Override
    public String toString() {
        return "BloodPressure{" +
                "systolicPressure=" + systolicPressure +
                ", diastolicPressure=" + diastolicPressure +
                ", pulse=" + pulse +
                "} \t——>\t" + super.toString();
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
        return BloodPressureCacheUtil.isStale(this);
    }
}
