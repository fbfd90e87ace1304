/*
 * Holds one blood glucose reading: a float value, plus a byte telling whether it was taken on an
 * empty stomach, not on an empty stomach, or at random. gradle derives the numeric status from
 * type and value through Analysis. getLevel maps that status back to a level, which supplies the
 * colour, the result name and the progress position. Value and type are written to and read from a
 * ByteBufWrapper after the base fields, and the cacheable methods hand off to
 * BloodGlucoseCacheUtil and CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.BloodGlucoseCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodGlucoseCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class BloodGlucose extends HMRBase implements IBloodGlucoseCacheable {

    /**
     * Codes stored in type; addSubHealthIndexData picks the row title from them.
     */
    public static final byte TYPE_EMPTY_STOMACH = 0;
    public static final byte TYPE_NO_EMPTY_STOMACH = 1;
    public static final byte TYPE_RANDOM = 2;

    private Byte type;
    private Float bloodGlucose;

    public static final HealthIndex HEALTH_INDEX = HealthIndex.BLOOD_GLUCOSE;

    public BloodGlucose() {
        super();
    }

    public BloodGlucose(Long id) {
        super(id);
    }

    public BloodGlucose(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status, Byte type, Float bloodGlucose) {
        super(id, idOnServer, healthRecordId, testDevId, testTime, status);
        this.type = type;
        this.bloodGlucose = bloodGlucose;
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public int getColor() {
        // Returns 0 when no level can be found, so callers get a zero colour int instead of a
        // level colour.
        Analysis.Level level = getLevel();
        if (level != null) {
            return level.getColor();
        }
        return 0;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Float getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(Float bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    @Override
    public Analysis.Level getLevel() {
        // Status is used directly as an index into the level array, so only status values inside
        // that array's bounds are usable. A null status means no level.
        if (status != null) {
            return Analysis.BLOOD_GLUCOSE_LEVELS[status];
        }
        return null;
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
            // Maps each level code to a fixed progress position; for example, code 3 gives 73.3. A
            // null level, or a code outside 0 to 5, leaves progress at 0.
            if (level.getCode() == 0){
                progress = 37.2f;
            } else if (level.getCode() == 1) {
                progress = 45f;
            } else if (level.getCode() == 2) {
                progress = 58f;
            } else if (level.getCode() == 3) {
                progress = 73.3f;
            } else if (level.getCode() == 4) {
                progress = 93.3f;
            } else if (level.getCode() == 5) {
                progress = 86f;
            }
        }
        return progress;
    }


    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> dataList) {
        int titleResId;
        // A null type, and any type other than 0 or 1 (such as TYPE_RANDOM), falls back to the
        // random title.
        if (type != null) {
            if (type == TYPE_EMPTY_STOMACH) {
                titleResId = R.string.empty_stomach;
            } else if (type == TYPE_NO_EMPTY_STOMACH) {
                titleResId = R.string.not_empty_stomach;
            } else {
                titleResId = R.string.random;
            }
        } else {
            titleResId = R.string.random;
        }
        dataList.add(new SubHealthIndex(context,
                titleResId,
                bloodGlucose,
                R.string.unit_blood_glucose));
    }

    @Override
    public void serialize(ByteBufWrapper out) throws Exception {
        super.serialize(out);

        // The value is written before the type, after the base fields, and deserialize reads them
        // in the same order. The two methods must change together, or the stream will be read into
        // the wrong fields.
        out.writeFloat(bloodGlucose);
        out.writeByte(type);
    }

    @Override
    public void deserialize(ByteBufWrapper in) throws Exception {
        super.deserialize(in);
        bloodGlucose = in.readFloat();
        type = in.readByte();
    }

    @Override
    public void cloneTo(BloodGlucose bloodGlucose) {
        super.cloneTo(bloodGlucose);

        bloodGlucose.setBloodGlucose(getBloodGlucose());
        bloodGlucose.setType(getType());
    }

    @Override
    public Long getBloodGlucoseCacheKey() {
        // The local id serves as the glucose cache key.
        return getId();
    }

    @Override
    public BloodGlucose toBloodGlucose() {
        return BloodGlucoseCacheUtil.toBloodGlucose(this);
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context, Pair.create(bloodGlucose, R.string.unit_blood_glucose));
    }

    @Override
    public void gradle() {
        // Status is recomputed only when both type and value are known; otherwise the previous
        // status is kept.
        if (type != null && bloodGlucose != null) {
            setStatus(Analysis.analyzeBloodGlucose(type, bloodGlucose).getCode());
        }
    }

    @Override
    public String toString() {
        return "BloodGlucose{" +
                "type=" + type +
                ", bloodGlucose=" + bloodGlucose +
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
    public boolean isToDelete() {
        return BloodGlucoseCacheUtil.isToDelete(this);
    }
}
