/*
 * Holds one BMI record: height and weight as Short and the BMI value as Float, on top of the
 * shared record fields from HMRBase. serialize and deserialize move these values through a binary
 * buffer after the base fields, so both must use the same order. gradle turns weight and height
 * into a status code, and getLevel maps that code back to an Analysis level. Display helpers put
 * height, weight and BMI into sub-index lists and a short description. Caching passes key building
 * to CacheKeyUtil and copying to BmiCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.BmiCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBmiCacheable;
import cn.com.braletor.health.doctor.util.Analysis;

import java.util.Date;
import java.util.List;

public class Bmi extends HMRBase implements IBmiCacheable {

    /**
     * The health index every Bmi reports from getHealthIndex; it is shared by all instances.
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.BMI;

    /**
     * The fields are boxed so an unset value stays null; gradle unboxes height and weight, so both
     * must be set before it runs.
     */
    private Short height;
    private Short weight;
    private Float bmi;

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {
        // Each entry pairs a label resource, a value and a unit resource; the BMI entry passes 0
        // where the others pass a unit resource id.
        list.add(new SubHealthIndex(context, R.string.body_height, height, R.string.unit_body_height));
        list.add(new SubHealthIndex(context, R.string.body_weight, weight, R.string.unit_body_weight));
        list.add(new SubHealthIndex(context, R.string.bmi, bmi, 0));
    }

    @Override
    public void cloneTo(Bmi dest) {
        // Base fields are copied first; the boxed values are immutable, so sharing them between
        // two records cannot let one change the other.
        super.cloneTo(dest);
        dest.setBmi(this.getBmi());
        dest.setHeight(this.getHeight());
        dest.setWeight(this.getWeight());
    }

    @Override
    public Bmi duplicate() {
        return BmiCacheUtil.toBmi(this);
    }

    @Override
    public void deserialize(ByteBufWrapper src) throws Exception {
        // Base fields come first, then height, weight and bmi in that order to match serialize;
        // reordering either side would shift every value read.
        super.deserialize(src);
        this.height = src.readShort();
        this.weight = src.readShort();
        this.bmi = src.readFloat();
    }

    public Float getBmi() {
        return bmi;
    }

    @Override
    public Long getBmiCacheKey() {
        // The record id is the cache key, so two Bmi objects with the same id map to the same
        // entry.
        return getId();
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public Short getHeight() {
        return height;
    }

    // The stored status is the index into the BMI level table
    @Override
    public Analysis.Level getLevel() {
        // A null status gives a null level; a status outside the table's range throws
        // ArrayIndexOutOfBoundsException.
        return status == null ? null : Analysis.bmiLevels[status];
    }

    public Short getWeight() {
        return weight;
    }

    @Override
    public void gradle() {
        // Weight is passed first and height second; a null in either throws NullPointerException
        // on unboxing, and the result replaces the status that getLevel reads.
        setStatus(Analysis.gradeBmi(
                weight.shortValue(),
                height.shortValue()).toStatus()) ;
    }

    @Override
    public void serialize(ByteBufWrapper dest) throws Exception{
        // Writes in the same order that deserialize reads: base fields, height, weight, bmi.
        super.serialize(dest);
        dest.writeShort(this.height);
        dest.writeShort(this.weight);
        dest.writeFloat(this.bmi);
    }

    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public void setHeight(Short height) {
        this.height = height;
    }

    public void setWeight(Short weight) {
        this.weight = weight;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // A null height or weight stays null instead of becoming the text "null"; bmi is left out
        // of the short description.
        String sHeight = height == null ? null : height.toString();
        String sWeight = weight == null ? null : weight.toString();

        return super.toSimpleDescriptiveString(context,
                new Pair<Object, Integer>(sHeight, R.string.unit_body_height),
                new Pair<Object, Integer>(sWeight, R.string.unit_body_weight));
    }

    @Override
    public String toString() {
        // The subclass fields come first, then an arrow and the base class text.
        return "Bmi{" +
                "height=" + height +
                ", weight=" + weight +
                ", bmi=" + bmi +
                "} \t——>\t" + super.toString();
    }

    public Bmi() {}
    /**
     * Only the id is set; every other field stays null, so gradle cannot run until height and
     * weight are filled in.
     */
    public Bmi(Long id) {
        this.id = id;
    }

    public Bmi(Long id, Long idAccount, String bindDevice, String messageId, Date recordTime,
               Integer level, Short height, Short weight, Float bmi) {
        // The first six arguments go to HMRBase in the same order the other record types use.
        super(id, idAccount, bindDevice, messageId, recordTime, level);
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
    }

    @Override
    public String buildCacheKey(Object... objects) {
        // Both key methods delegate to CacheKeyUtil with this record, so building and splitting
        // stay consistent with each other.
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public String[] splitCacheKey(String s) {
        return CacheKeyUtil.splitKey(this, s);
    }

    @Override
    public boolean isCacheable() {
        return BmiCacheUtil.isStale(this);
    }
}
