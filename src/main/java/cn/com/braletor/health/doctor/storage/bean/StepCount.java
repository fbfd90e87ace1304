/*
 * Records a step total as a health measurement by extending HMRBase with one int, steps. Each base
 * operation (copying, binary serialization, display strings and the sub-index list) is overridden
 * to call super first and then handle steps. The class also joins the step-count cache, keyed by
 * the record id, and hands staleness, conversion and key handling to StepCountCacheUtil and
 * CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.IStepCountCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.StepCountCacheUtil;

import java.util.Date;
import java.util.List;

public class StepCount extends HMRBase implements IStepCountCacheable {
    public static final HealthIndex HEALTH_INDEX = HealthIndex.STEP_COUNT;

    private int steps;

    public StepCount() {
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> subHealthIndexList) {
        subHealthIndexList.add(new SubHealthIndex(context, R.string.step_count, steps, R.string.unit_step_count));
    }

    @Override
    public void cloneTo(StepCount other) {
        super.cloneTo(other);
        other.setSteps(this.steps);
    }

    /**
     * Base fields are read first and steps last, mirroring serialize. The two orders must match,
     * or steps and any later values are read from the wrong bytes.
     */
    @Override
    public void deserialize(ByteBufWrapper buf) throws Exception {
        super.deserialize(buf);

        this.steps = buf.readInt();
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    public Long getStepCountCacheKey() {
        // The cache key is the inherited id, so records without an id share a null key.
        return this.getId();
    }

    public int getSteps() {
        return steps;
    }

    @Override
    public void serialize(ByteBufWrapper buf) throws Exception {
        super.serialize(buf);

        buf.writeInt(this.steps);
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(steps, R.string.unit_step_count));
    }

    @Override
    public String toString() {
        return "StepCount{\"steps\":" + steps
                + "} \t——>\t"
                + super.toString();
    }

    /**
     * Sets only the id. steps stays 0, and the base fields keep whatever the HMRBase no-arg
     * constructor leaves.
     */
    public StepCount(Long id) {
        super();

        this.id = id;
    }

    /**
     * steps is unboxed on assignment, so passing null throws NullPointerException.
     */
    public StepCount(Long id, Long userId, String name, String note, Date examinationTime, Integer devDataNo, Integer steps) {
        super(id, userId, name, note, examinationTime, devDataNo);

        this.steps = steps;
    }

    @Override
    public void gradle() {
    }

    @Override
    public boolean isToDeleteStepCount() {
        // StepCountCacheUtil decides whether the cached step count should be removed.
        return StepCountCacheUtil.isToDelete(this);
    }

    @Override
    public StepCount asStepCount() {
        return StepCountCacheUtil.toStepCount(this);
    }

    @Override
    public String buildCacheKey(Object... additions) {
        return CacheKeyUtil.joinKey(this, additions);
    }

    @Override
    public String[] splitCacheKey(String oriKey) {
        return CacheKeyUtil.splitKey(this, oriKey);
    }
}
