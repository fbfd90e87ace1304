/*
 * Produces a BingLi bean from any IBingLiCacheable, copying only when needed.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BingLi;

public final class BingLiCacheUtil {

    public static BingLi toBingLi(IBingLiCacheable t) {
        // Same instance back for a BingLi, so no copy is made.
        if (t instanceof BingLi) {
            return (BingLi) t;
        }
        BingLi b = new BingLi();
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBingLiCacheable t) {
        return false;
    }
}
