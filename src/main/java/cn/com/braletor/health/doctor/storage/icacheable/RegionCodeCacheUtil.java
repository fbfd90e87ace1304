package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RegionCode;

public final class RegionCodeCacheUtil {

    public static boolean isStale(IRegionCodeCacheable t) {
        return false;
    }

    public static RegionCode toRegionCode(IRegionCodeCacheable t) {
        // A RegionCode is returned itself; other implementations are copied through cloneTo.
        if (t instanceof RegionCode) {
            return (RegionCode) t;
        }
        RegionCode r = new RegionCode();
        t.cloneTo(r);
        return r;
    }
}
