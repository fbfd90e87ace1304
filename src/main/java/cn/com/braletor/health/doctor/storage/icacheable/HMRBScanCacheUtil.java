/*
 * Gives the HMRBScan bean for any IHMRBScanCacheable, plus a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HMRBScan;

public final class HMRBScanCacheUtil {

    public static HMRBScan toHMRBScan(IHMRBScanCacheable t) {
        // Already a bean: the same object is returned, with no copy made.
        if (t instanceof HMRBScan) {
            return (HMRBScan) t;
        }
        HMRBScan h = new HMRBScan();
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDelete(IHMRBScanCacheable t) {
        return false;
    }
}
