/*
 * Maps an IHealthEducationCacheable onto a HealthEducation bean; instances that already are beans
 * are passed back directly.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

public final class HealthEducationCacheUtil {

    public static HealthEducation toHealthEducation(IHealthEducationCacheable t) {
        if (t instanceof HealthEducation) {
            return (HealthEducation) t;
        }
        // Any other implementation gets a new default bean, filled by cloneTo.
        HealthEducation h = new HealthEducation();
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDelete(IHealthEducationCacheable t) {
        return false;
    }
}
