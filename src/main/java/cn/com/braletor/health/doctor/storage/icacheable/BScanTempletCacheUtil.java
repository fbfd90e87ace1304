/*
 * Gives the BScanTemplet bean form of any IBScanTempletCacheable and a delete test.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;

public final class BScanTempletCacheUtil {

    public static BScanTemplet toBScanTemplet(IBScanTempletCacheable t) {
        if (t instanceof BScanTemplet) {
            return (BScanTemplet) t;
        }
        BScanTemplet b = new BScanTemplet();
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBScanTempletCacheable t) {
        // Always false for any t, including null; t is never read.
        return false;
    }
}
