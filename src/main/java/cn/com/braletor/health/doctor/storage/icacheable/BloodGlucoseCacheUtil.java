/*
 * Converts IBloodGlucoseCacheable values into BloodGlucose beans; the delete check never reports
 * true.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;

public final class BloodGlucoseCacheUtil {

    public static BloodGlucose toBloodGlucose(IBloodGlucoseCacheable t) {
        if (t instanceof BloodGlucose) {
            // Returned as the same object, so callers and t share any later changes.
            return (BloodGlucose) t;
        }
        BloodGlucose b = new BloodGlucose();
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBloodGlucoseCacheable t) {
        return false;
    }
}
