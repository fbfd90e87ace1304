/*
 * Represents one blood uric acid reading on top of the HMRBase health record: a population type
 * (adult male, adult female or child) and a measured value. gradle turns type and value into a
 * status code through Analysis. getLevel maps that status to an Analysis level, which getProgress,
 * getResultName and getColor read for display, so gradle or a stored status must come first.
 * addSubHealthIndexData supplies the value with a reference range chosen by type. CacheKeyUtil and
 * UricAcidCacheUtil handle the cache key, staleness and conversion.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IUricAcidCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UricAcidCacheUtil;
import cn.com.braletor.health.doctor.util.Analysis;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class UricAcid extends HMRBase implements IUricAcidCacheable {


    /**
     * 健康数值类型
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.URIC_ACID;
    /**
     * 类型1：成人男
     */
    public static final byte TYPE_ADULT_MALE = 1;
    /**
     * 类型2：成人女
     */
    public static final byte TYPE_ADULT_FEMALE = 2;
    /**
     * 类型3：儿童
     */
    public static final byte TYPE_CHILD = 3;

    /**
     * Chooses both the grading used in gradle and the reference range shown. Values other than the
     * three TYPE_ constants get the adult male range.
     */
    private Byte type;
    /**
     * 血尿酸
     */
    @JsonProperty("acid")
    private Float value;

    public UricAcid() {
    }

    public UricAcid(Long id) {
        super(id);
    }

    public UricAcid(Long id, Long hmrId, String title, String description, Date dateTime, Integer status, Byte type, Float value) {
        super(id, hmrId, title, description, dateTime, status);
        this.type = type;
        this.value = value;
    }

    @Override
    protected void addSubHealthIndexData(android.content.Context context, List<SubHealthIndex> healthIndexList) {
        int range;
        // A null type, the male type and any unknown type all fall back to the male range, so only
        // female and child readings get their own range.
        if (type == null || type == TYPE_ADULT_MALE) {
            range = R.string.uric_acid_range_male;
        } else if (type == TYPE_ADULT_FEMALE) {
            range = R.string.uric_acid_range_female;
        } else if (type == TYPE_CHILD) {
            range = R.string.uric_acid_range_child;
        } else {
            range = R.string.uric_acid_range_male;
        }
        // String.valueOf on the boxed Float turns a null value into the text null rather than
        // throwing.
        healthIndexList.add(new SubHealthIndex(context, R.string.uric_acid, String.valueOf(value), R.string.uric_acid_unit, range));
    }

    @Override
    public void cloneTo(UricAcid other) {
        // The base fields are copied first, then the two fields this subclass adds.
        super.cloneTo(other);
        other.setType(getType());
        other.setValue(getValue());
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    public Analysis.Level getLevel() {
        // status is used directly as an index into Analysis.LEVELS, so it must be a valid index. A
        // null status means the reading is not graded yet and yields null.
        return status != null ? Analysis.LEVELS[status.intValue()] : null;
    }

    /**
     * 获取进度
     */
    public float getProgress() {
        Analysis.Level level = getLevel();
        if (level != null) {
            // Level codes 0, 1 and 2 map to fixed progress values. Any other code, or no level at
            // all, gives 0.
            if (level.getCode() == 0) {
                return 48.4f;
            } else if (level.getCode() == 1) {
                return 65.13f;
            } else if (level.getCode() == 2) {
                return 31.7f;
            }
            return 0;
        }
        return 0;
    }

    /**
     * 获取结果描述
     */
    public String getResultName() {
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getName();
        }
        return null;
    }

    public int getColor(){
        Analysis.Level level = getLevel();
        if(level != null) {
            return level.getColor();
        }
        // Without a status the reading is shown in black.
        return Color.BLACK;
    }

    public Byte getType() {
        return type;
    }

    @Override
    public Long getUricAcidCacheKey() {
        return getId();
    }

    public Float getValue() {
        return value;
    }

    @Override
    public void gradle() {
        // Unless both type and value are present, no grade is computed and any existing status
        // stays as it was.
        if (type == null || value == null) {
            return;
        }
        setStatus(Analysis.getUricAcidLevel(type, value).getCode());
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // Passes the value, paired with its unit string resource, to the base formatter.
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(value, R.string.uric_acid_unit));
    }

    @Override
    public String toString() {
        // Prints this class's two fields, followed by the base class's toString.
        return "UricAcid{" +
                "\"type\":" + type +
                ", \"value\":" + value +
                "} \t\u2014\u2014>\t" + super.toString();
    }

    @Override
    public UricAcid asUricAcid() {
        return UricAcidCacheUtil.toUricAcid(this);
    }

    @Override
    public boolean isToDeleteUricAcid() {
        return UricAcidCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public String buildCacheKey(Object... values) {
        return CacheKeyUtil.joinKey(this, values);
    }
}
