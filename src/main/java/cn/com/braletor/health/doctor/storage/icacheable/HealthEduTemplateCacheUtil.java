/*
 * Converts IHealthEduTemplateCacheable values into HealthEduTemplate beans and reports whether one
 * should be deleted, which is never.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;

public final class HealthEduTemplateCacheUtil {

    public static HealthEduTemplate toHealthEduTemplate(IHealthEduTemplateCacheable t) {
        if (t instanceof HealthEduTemplate) {
            return (HealthEduTemplate) t;
        }
        HealthEduTemplate h = new HealthEduTemplate();
        // Which fields are carried over is up to the implementation's cloneTo.
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDelete(IHealthEduTemplateCacheable t) {
        return false;
    }
}
