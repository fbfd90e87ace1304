/*
 * Resolves an IBloodFatCacheable to a BloodFat bean, returning the argument itself when it already
 * is one.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodFat;

public final class BloodFatCacheUtil {

    public static BloodFat toBloodFat(IBloodFatCacheable t) {
        if (t instanceof BloodFat) {
            return (BloodFat) t;
        }
        BloodFat b = new BloodFat();
        // A null t throws NullPointerException here.
        t.cloneTo(b);
        return b;
    }

    public static boolean isToDelete(IBloodFatCacheable t) {
        return false;
    }
}
