/*
 * Turns an IHealthEducationPlanCacheable into a HealthEducationPlan bean, copying via cloneTo only
 * when needed, and gives a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;

public final class HealthEducationPlanCacheUtil {

    public static HealthEducationPlan toHealthEducationPlan(IHealthEducationPlanCacheable t) {
        if (t instanceof HealthEducationPlan) {
            return (HealthEducationPlan) t;
        }
        HealthEducationPlan h = new HealthEducationPlan();
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDelete(IHealthEducationPlanCacheable t) {
        // Constant false; t, even null, is not read.
        return false;
    }
}
