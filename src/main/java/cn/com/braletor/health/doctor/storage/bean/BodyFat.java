/*
 * Holds one body-composition record: fifteen float measurements, such as weight, body fat rate and
 * muscle mass, on top of the shared record fields from HMRBase. Values come in through the long
 * constructor or the setters and go out through the getters. cloneTo copies the base fields and
 * then each measurement onto another BodyFat. The display and grading hooks do nothing here:
 * addSubHealthIndexData adds no rows, gradle leaves the status alone, and
 * toSimpleDescriptiveString returns null. Cache keys come from the record id through CacheKeyUtil,
 * and copies are made by BodyFatCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.BodyFatCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBodyFatCacheable;

import java.util.Date;
import java.util.List;

public class BodyFat extends HMRBase implements IBodyFatCacheable {

    /**
     * The health index every BodyFat reports from getHealthIndex.
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.BODY_FAT;

    /**
     * These fields are primitive floats that default to 0.0f, so a metric that was never set reads
     * as 0 and cannot be told apart from a measured zero, unlike the nullable fields of Bmi.
     */
    private float height;                   // 身高
    private float weight;                   // 体重
    private float bmi;                      // bmi
    private float bodyFatRate;              // 体脂率
    private float visceralFatGrade;         // 内脏脂肪等级
    private float muscleMass;               // 肌肉量
    private float basalMetabolicRate;       // 基础代谢率
    private float bodyMoisture;             // 身体水分
    private float bodyAge;                  // 身体年龄
    private float fatFreeBodyWeight;        // 去脂体重
    private float subcutaneousFatRate;      // 皮下脂肪率
    private float skeletalMuscleRate;       // 骨骼肌率
    private float protein;                  // 蛋白质
    private float boneMass;                 // 骨量
    private float waistHipRatio;            // 腰臀比例

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {

    }

    @Override
    public void cloneTo(BodyFat dest) {
        // Base fields are copied first, then all fifteen measurements in alphabetical order; a new
        // field has to be added here and in the constructor, or copies will silently keep 0 for
        // it.
        super.cloneTo(dest);
        dest.setBasalMetabolicRate(this.basalMetabolicRate);
        dest.setBmi(this.bmi);
        dest.setBodyAge(this.bodyAge);
        dest.setBodyFatRate(this.bodyFatRate);
        dest.setBodyMoisture(this.bodyMoisture);
        dest.setBoneMass(this.boneMass);
        dest.setFatFreeBodyWeight(this.fatFreeBodyWeight);
        dest.setHeight(this.height);
        dest.setMuscleMass(this.muscleMass);
        dest.setProtein(this.protein);
        dest.setSkeletalMuscleRate(this.skeletalMuscleRate);
        dest.setSubcutaneousFatRate(this.subcutaneousFatRate);
        dest.setVisceralFatGrade(this.visceralFatGrade);
        dest.setWaistHipRatio(this.waistHipRatio);
        dest.setWeight(this.weight);
    }

    public float getBasalMetabolicRate() {
        return basalMetabolicRate;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBodyAge() {
        return bodyAge;
    }

    @Override
    public Long getBodyFatCacheKey() {
        // The record id is the cache key; a record built with a null id yields a null key.
        return super.getId();
    }

    public float getBodyFatRate() {
        return bodyFatRate;
    }

    public float getBodyMoisture() {
        return bodyMoisture;
    }

    public float getBoneMass() {
        return boneMass;
    }

    public float getFatFreeBodyWeight() {
        return fatFreeBodyWeight;
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public float getHeight() {
        return height;
    }

    public float getMuscleMass() {
        return muscleMass;
    }

    public float getProtein() {
        return protein;
    }

    public float getSkeletalMuscleRate() {
        return skeletalMuscleRate;
    }

    public float getSubcutaneousFatRate() {
        return subcutaneousFatRate;
    }

    public float getVisceralFatGrade() {
        return visceralFatGrade;
    }

    public float getWaistHipRatio() {
        return waistHipRatio;
    }

    public float getWeight() {
        return weight;
    }

    public void setBasalMetabolicRate(float basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBodyAge(float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyFatRate(float bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }

    public void setBodyMoisture(float bodyMoisture) {
        this.bodyMoisture = bodyMoisture;
    }

    public void setBoneMass(float boneMass) {
        this.boneMass = boneMass;
    }

    public void setFatFreeBodyWeight(float fatFreeBodyWeight) {
        this.fatFreeBodyWeight = fatFreeBodyWeight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setSkeletalMuscleRate(float skeletalMuscleRate) {
        this.skeletalMuscleRate = skeletalMuscleRate;
    }

    public void setSubcutaneousFatRate(float subcutaneousFatRate) {
        this.subcutaneousFatRate = subcutaneousFatRate;
    }

    public void setVisceralFatGrade(float visceralFatGrade) {
        this.visceralFatGrade = visceralFatGrade;
    }

    public void setWaistHipRatio(float waistHipRatio) {
        this.waistHipRatio = waistHipRatio;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public void gradle() {}

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // Returns null instead of a description, so any caller that builds a summary from records
        // must check for null.
        return null;
    }

    public BodyFat() {}
    /**
     * Only the id is set; every measurement stays at 0.0f until its setter is called.
     */
    public BodyFat(Long id) {
        this.id = id;
    }

    public BodyFat(Long id, Long idAccount, String mac, String messageId, Date recordTime, Integer level,
                   float height, float weight, float bmi, float bodyFatRate,
                   float visceralFatGrade, float muscleMass, float basalMetabolicRate, float bodyMoisture,
                   float bodyAge, float fatFreeBodyWeight, float subcutaneousFatRate, float skeletalMuscleRate,
                   float protein, float boneMass, float waistHipRatio) {
        // The first six arguments go to HMRBase in the same order as in the other record types;
        // the parameter named mac fills the slot that Bmi calls bindDevice.
        super(id, idAccount, mac, messageId, recordTime, level);
        // The fifteen measurement parameters all have type float, so arguments passed in the wrong
        // order still compile; callers must follow the exact parameter order shown here.
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.bodyFatRate = bodyFatRate;
        this.visceralFatGrade = visceralFatGrade;
        this.muscleMass = muscleMass;
        this.basalMetabolicRate = basalMetabolicRate;
        this.bodyMoisture = bodyMoisture;
        this.bodyAge = bodyAge;
        this.fatFreeBodyWeight = fatFreeBodyWeight;
        this.subcutaneousFatRate = subcutaneousFatRate;
        this.skeletalMuscleRate = skeletalMuscleRate;
        this.protein = protein;
        this.boneMass = boneMass;
        this.waistHipRatio = waistHipRatio;
    }

    @Override
    public String buildCacheKey(Object... objects) {
        // Both key methods delegate to CacheKeyUtil with this record, so building and splitting
        // use the same scheme.
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public String[] splitCacheKey(String s) {
        return CacheKeyUtil.splitKey(this, s);
    }

    @Override
    public BodyFat duplicate() {
        // The copy is built by BodyFatCacheUtil.toBodyFat and not by cloneTo.
        return BodyFatCacheUtil.toBodyFat(this);
    }

    @Override
    public boolean isCacheable() {
        return BodyFatCacheUtil.isStale(this);
    }
}
