/*
 * Converts an ISnailBTMeasureDeviceCacheable to a SnailBTMeasureDevice bean, copying into a new
 * default bean only for other implementations.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;

public final class SnailBTMeasureDeviceCacheUtil {

    public static SnailBTMeasureDevice toSnailBTMeasureDevice(ISnailBTMeasureDeviceCacheable t) {
        if (t instanceof SnailBTMeasureDevice) {
            return (SnailBTMeasureDevice) t;
        }
        SnailBTMeasureDevice s = new SnailBTMeasureDevice();
        // A null t throws NullPointerException here, as instanceof is false for null.
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISnailBTMeasureDeviceCacheable t) {
        return false;
    }
}
