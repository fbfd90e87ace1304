/*
 * Converts an IStepCountCacheable to a StepCount bean and offers a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.StepCount;

public final class StepCountCacheUtil {

    public static StepCount toStepCount(IStepCountCacheable t) {
        if (t instanceof StepCount) {
            return (StepCount) t;
        }
        StepCount s = new StepCount();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(IStepCountCacheable t) {
        // Always false; t is not read, so null is accepted.
        return false;
    }
}
