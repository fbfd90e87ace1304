/*
 * Holds one body-temperature record: a single Float reading on top of the shared HMRBase fields.
 * serialize and deserialize move that float through the buffer after the base fields. gradle
 * grades the reading into a status, and getLevel maps that status back through the temperature
 * level table. Display helpers show the reading with its unit, and caching passes keys to
 * CacheKeyUtil and copies to BodyTempCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.BodyTempCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBodyTempCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class BodyTemp extends HMRBase implements IBodyTempCacheable {

    public static final HealthIndex HEALTH_INDEX = HealthIndex.THERMOMETER;

    /**
     * The reading is null until it is set; gradle and serialize both read it.
     */
    private Float bodyTemp;

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {
        // Adds one sub-index row, the reading with its thermometer unit.
        list.add(new SubHealthIndex(context, R.string.thermometer, bodyTemp, R.string.unit_thermometer));
    }

    @Override
    public void cloneTo(BodyTemp dest) {
        // Base fields are copied first, then the reading; a Float is immutable, so both records
        // can share it.
        super.cloneTo(dest);
        dest.setBodyTemp(this.getBodyTemp());
    }

    @Override
    public BodyTemp duplicate() {
        return BodyTempCacheUtil.toBodyTemp(this);
    }

    @Override
    public void deserialize(ByteBufWrapper src) throws Exception {
        // Base fields are read first, then one float, which matches the order serialize writes.
        super.deserialize(src);

        this.bodyTemp = src.readFloat() ;
    }

    public Float getBodyTemp() {
        return bodyTemp;
    }

    @Override
    public Long getBodyTempCacheKey() {
        // The record id is the cache key.
        return super.getId();
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    // The stored status is the index into the body temperature level table
    @Override
    public Analysis.Level getLevel() {
        // A null status gives a null level; a status outside the table's range throws
        // ArrayIndexOutOfBoundsException.
        return status == null ? null : Analysis.bodyTempLevels[status] ;
    }

    @Override
    public void gradle() {
        // Only the reading feeds the grade, and null goes in the first argument; the result
        // overwrites the status that getLevel reads.
        setStatus(Analysis.gradeBodyTemp(null, bodyTemp).toStatus());
    }

    @Override
    public void serialize(ByteBufWrapper dest) throws Exception {
        super.serialize(dest);
        // The float is written after the base fields so deserialize reads it back in the same
        // place.
        dest.writeFloat(bodyTemp);
    }

    public void setBodyTemp(Float bodyTemp) {
        this.bodyTemp = bodyTemp;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // The Float is passed as it is, while Bmi first turns its values into strings.
        return super.toSimpleDescriptiveString(context,
                new Pair<Object, Integer>(bodyTemp, R.string.unit_thermometer));
    }

    @Override
    public String toString() {
        return "BodyTemp{" +
                "bodyTemp=" + bodyTemp +
                "} \t——>\t" + super.toString();
    }

    public BodyTemp() {}
    /**
     * Only the id is set; the reading stays null.
     */
    public BodyTemp(Long id) { this.id = id; }
    public BodyTemp(Long id, Long idAccount, String bindDevice, String messageId, Date recordTime,
                    Integer level, Float bodyTemp)  {
        // The first six arguments go to HMRBase in the shared record order.
        super(id, idAccount, bindDevice, messageId, recordTime, level);
        this.bodyTemp = bodyTemp;
    }

    @Override
    public boolean isCacheable() {
        return BodyTempCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public String[] splitCacheKey(String s) {
        return CacheKeyUtil.splitKey(this, s);
    }

}
