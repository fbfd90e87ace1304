/*
 * Contract for SnailBTMeasureDevice-cacheable objects, keyed by a String;
 * SnailBTMeasureDeviceCacheUtil fills fresh beans through its cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;

public interface ISnailBTMeasureDeviceCacheable extends IBaseCacheable {

    String getSnailBTMeasureDeviceCacheKey();

    boolean isToDeleteSnailBTMeasureDevice();

    void cloneTo(SnailBTMeasureDevice t);

    SnailBTMeasureDevice asSnailBTMeasureDevice();
}
