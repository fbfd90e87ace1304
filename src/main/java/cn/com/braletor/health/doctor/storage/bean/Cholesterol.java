package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ICholesterolCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.List;

/**
 * A total cholesterol reading in mmol/L. Below 5.2 is normal (status 0), 5.2 and above high
 * (status 1).
 */
public class Cholesterol extends HMRBase implements ICholesterolCacheable {
    public static final HealthIndex HEALTH_INDEX = HealthIndex.CHOLESTEROL;

    private static final float HIGH = 5.2f;

    private Float value;

    public Cholesterol() {
    }

    public Cholesterol(Long id) {
        super(id);
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {
        list.add(new SubHealthIndex(context, R.string.cholesterol, value, R.string.cholesterol_unit));
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(value, R.string.cholesterol_unit));
    }

    @Override
    public void gradle() {
        if (value != null) {
            setStatus(value < HIGH ? 0 : 1);
        }
    }

    /** Position of the reading on the result bar, in percent; 0 before grading. */
    public float getProgress() {
        if (status == null) {
            return 0;
        }
        return status == 0 ? 48.4f : 65.13f;
    }

    /** "正常" below HIGH and "偏高" from it, as getColor tells them apart; null before grading. */
    public String getResultName() {
        if (status == null) {
            return null;
        }
        return (status == 0 ? Analysis.LEVELS[1] : Analysis.LEVELS[2]).getName();
    }

    public int getColor() {
        if (status == null) {
            return Color.BLACK;
        }
        return status == 0 ? Color.rgb(0x2e, 0x9e, 0x4f) : Color.RED;
    }

    @Override
    public void cloneTo(Cholesterol target) {
        super.cloneTo(target);
        target.setValue(value);
    }

    @Override
    public Long getCholesterolCacheKey() {
        return getId();
    }

    @Override
    public Cholesterol toCholesterol() {
        if (getClass() == Cholesterol.class) {
            return this;
        }
        Cholesterol cholesterol = new Cholesterol();
        cloneTo(cholesterol);
        return cholesterol;
    }

    @Override
    public boolean isCholesterolDeleted() {
        return false;
    }

    @Override
    public String buildCacheKey(Object... parts) {
        return CacheKeyUtil.joinKey(this, parts);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
