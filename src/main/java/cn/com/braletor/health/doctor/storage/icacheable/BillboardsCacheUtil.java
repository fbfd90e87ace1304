/*
 * Converts IBillboardsCacheable values to Billboards beans for the storage layer.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Billboards;

public final class BillboardsCacheUtil {

    public static Billboards toBillboards(IBillboardsCacheable t) {
        if (t instanceof Billboards) {
            return (Billboards) t;
        }
        // Non-Billboards implementations get a new, default-constructed bean that cloneTo then
        // fills.
        Billboards b = new Billboards();
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBillboardsCacheable t) {
        return false;
    }
}
