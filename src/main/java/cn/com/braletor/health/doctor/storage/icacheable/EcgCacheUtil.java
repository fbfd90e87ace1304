/*
 * Converts an IEcgCacheable to an Ecg bean and supplies an always-false delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Ecg;

public final class EcgCacheUtil {

    public static Ecg toEcg(IEcgCacheable t) {
        if (t instanceof Ecg) {
            return (Ecg) t;
        }
        Ecg e = new Ecg();
        // Only non-Ecg implementations are copied.
        t.cloneTo(e);
        return e;
    }

    public static boolean isToDelete(IEcgCacheable t) {
        return false;
    }
}
