/*
 * Stores one hemoglobin reading and its subject type on top of the shared HMRBase record fields,
 * and connects it to the health-index display and cache layers. gradle sends type and value
 * through Analysis.evaluate and stores the resulting level index as the record status. getLevel,
 * getColor, getProgress and getResultName all read back from that status, so they return defaults
 * until gradle has run or a status has been set. addSubHealthIndexData chooses the reference-range
 * string from the type. The cache methods key the record by its id and delegate to
 * HemoglobinCacheUtil and CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HemoglobinCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHemoglobinCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class Hemoglobin extends HMRBase implements IHemoglobinCacheable {

    public static final HealthIndex HEALTH_INDEX = HealthIndex.HEMOGLOBIN;

    public static final byte TYPE_ADULT_MALE = 1;
    public static final byte TYPE_ADULT_FEMALE = 2;
    public static final byte TYPE_NEWBORN = 3;

    /**
     * Compared against the three TYPE_ constants. Any other non-null value keeps the default range
     * for display but is still passed to Analysis.evaluate by gradle.
     */
    private Byte type;
    private Float hemoglobin;

    public Hemoglobin() {
    }

    public Hemoglobin(Long id) {
        super(id);
    }

    public Hemoglobin(Long id, Long userId, String content, String result, Date time, Integer status, Byte type, Float hemoglobin) {
        super(id, userId, content, result, time, status);
        this.type = type;
        this.hemoglobin = hemoglobin;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> items) {
        // Unknown or missing types fall back to the adult female range
        int rangeString = R.string.hemoglobin_range_female;
        if (type == null) {
            rangeString = R.string.hemoglobin_range_female;
        } else if (type == TYPE_NEWBORN) {
            rangeString = R.string.hemoglobin_range_newborn;
        } else if (type == TYPE_ADULT_FEMALE) {
            rangeString = R.string.hemoglobin_range_female;
        } else if (type == TYPE_ADULT_MALE) {
            rangeString = R.string.hemoglobin_range_male;
        }
        // The value is shown through String.valueOf, so a null reading appears as the text "null".
        // For example, type 1 with 13.5 shows "13.5" together with the male range.
        items.add(new SubHealthIndex(context, R.string.hemoglobin, String.valueOf(hemoglobin), R.string.hemoglobin_unit, rangeString));
    }

    @Override
    public void cloneTo(Hemoglobin hemoglobin) {
        // Base fields are copied first, then type and value, overwriting the target's own values.
        // The target must not be null.
        super.cloneTo(hemoglobin);
        hemoglobin.setType(this.getType());
        hemoglobin.setHemoglobin(this.getHemoglobin());
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public int getColor() {
        // Returns 0 when no status is set, so callers get no color instead of an exception.
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getColor();
        } else {
            return 0;
        }
    }

    public float getProgress() {
        Analysis.Level level = getLevel();
        // Level indexes 0, 1 and 2 map to fixed progress values. A null level or any other index
        // leaves 0.
        float progress = 0;
        if (level != null) {
            if (level.getIndex() == 0) {
                progress = 48.4f;
            } else if (level.getIndex() == 1) {
                progress = 65.13f;
            } else if (level.getIndex() == 2) {
                progress = 31.7f;
            }
        }

        return progress;
    }

    public String getResultName() {
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getName();
        } else {
            return null;
        }
    }

    @Override
    public void gradle() {
        // Does nothing unless both type and value are set, and any earlier status stays in place.
        // Otherwise the evaluated level's index becomes the status that getLevel reads back.
        if (type != null && hemoglobin != null) {
            Analysis.Level level = Analysis.evaluate(type, hemoglobin);
            setStatus(level.getIndex());
        }
    }

    @Override
    public Analysis.Level getLevel() {
        // The status is used as a position in Analysis.LEVELS. A status outside that array's
        // bounds throws ArrayIndexOutOfBoundsException, while a null status returns null.
        if (getStatus() != null) {
            return Analysis.LEVELS[getStatus()];
        } else {
            return null;
        }
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Float getHemoglobin() {
        return hemoglobin;
    }

    public void setHemoglobin(Float hemoglobin) {
        this.hemoglobin = hemoglobin;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(hemoglobin, R.string.hemoglobin_unit));
    }

    @Override
    public String toString() {
        return "Hemoglobin{" +
                "type=" + type +
                ", hemoglobin=" + hemoglobin +
                '}';
    }

    @Override
    public Long getHemoglobinCacheKey() {
        // The record id is the cache key, so a record without an id has a null key.
        return getId();
    }

    /* Cacheable */
    @Override
    public boolean isValid() {
        // The result is exactly what HemoglobinCacheUtil.isStale reports for this record.
        return HemoglobinCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Key building here and key splitting in splitCacheKey both go through CacheKeyUtil,
        // passing this record.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public Hemoglobin copy() {
        // Copies come from HemoglobinCacheUtil.toHemoglobin, not from cloneTo.
        return HemoglobinCacheUtil.toHemoglobin(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
    /* Cacheable End */
}
