/*
 * Turns an IBiochemicalCacheable into a Biochemical bean and offers a delete check fixed at false.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Biochemical;

public final class BiochemicalCacheUtil {

    public static Biochemical toBiochemical(IBiochemicalCacheable t) {
        if (t instanceof Biochemical) {
            return (Biochemical) t;
        }
        Biochemical b = new Biochemical();
        // cloneTo decides which fields reach the new bean.
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBiochemicalCacheable t) {
        return false;
    }
}
