package com.brivitec.health.android.device;

/**
 * 该接口定义设备具有指标测量能定义的功能。
 */
public interface IMeasure {

    /**
     * @return 是否正在测量。如果正在测量，则返回 {@code true}，否则返回 {@code false}
     */
    boolean isActive();

    /**
     * 获取该设备所支持的健康指标集。
     */
    com.brivitec.health.android.device.HealthIndex[] getHealthIndices();

    /**
     * 是否支持特定的健康指标。
     *
     * @param index 指定探测的健康指标。
     * @return 支持指定的健康指标时返回 {@code true}， 否则返回 {@code false}。
     */
    boolean supportsIndex(com.brivitec.health.android.device.HealthIndex index);

    /**
     * 开始测量。
     */
    void startMeasuring();

    /**
     * 停止正在进行的测量。
     */
    void stopMeasuring();
}
