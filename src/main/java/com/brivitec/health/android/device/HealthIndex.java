/*
 * Lists the health indicators a device can measure, each tied to a numeric bitValue; DeviceType
 * constants name these values to declare what each device supports.
 */
package com.brivitec.health.android.device;

public enum HealthIndex {
    /**
     * 血压
     */
    BLOOD_PRESSURE(0x01),
    /**
     * 脉率
     */
    HEART_RATE(0x02),
    /**
     * 血糖
     */
    BLOOD_GLUCOSE(0x04),
    /**
     * 血氧
     */
    BLOOD_OXYGEN(0x08),
    /**
     * 体温
     */
    BODY_TEMP(0x10),
    /**
     * 心电
     */
    ECG(0x20),
    /**
     * 体质指数
     */
    BMI(0x40),
    /**
     * 脉搏波
     */
    PACS(0x80),
    /**
     * 体脂
     */
    BODY_FAT(0x100),
    /**
     * 血脂
     */
    BLOOD_FAT(0x200),
    /**
     * 一键呼救
     */
    SOS(0x400),
    /**
     * 跌倒感应
     */
    FALL_DOWN(0x800),
    /**
     * 计步
     */
    STEP_COUNT(0x1000),
    /**
     * 尿液
     */
    URINE(0x2000),
    /**
     * 生化
     */
    BIOCHEMICAL(0x4000),
    /**
     * 血红蛋白
     */
    HEMOGLOBIN(0x8000),
    /**
     * 生理参数
     */
    VITAL_SIGNS(0x10000),
    /**
     * 居民身份证
     */
    ID_CARD_READER(0x800000),
    /**
     * 底座超声检测
     */
    BSCAN(0x20000),
    /**
     * 肺功能
     */
    BREATHE(0x40000),
    /**
     * 尿酸
     */
    URIC_ACID(0x80000),
    /**
     * 胆固醇
     */
    CHOLESTEROL(0x100000),
    /**
     * 胎心
     */
    FETAL_HEART_RATE(0x200000),
    /**
     * 身高
     */
    HEIGHT(0x300000),
    /**
     * 体重
     */
    BODY_WEIGHT(0x400000);

    /**
     * Held as a long, although each declared value fits in an int; DeviceType.supportsIndex
     * compares the constants themselves and never reads this field.
     */
    public final long bitValue;

    /**
     * Enum constructors are implicitly private; this one only records the value given in each
     * constant's declaration.
     */
    private HealthIndex(long bitValue) {
        this.bitValue = bitValue;
    }
}
