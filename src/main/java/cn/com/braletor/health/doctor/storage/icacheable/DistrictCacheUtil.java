package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.District;

public final class DistrictCacheUtil {

    public static boolean isStale(IDistrictCacheable t) {
        return false;
    }

    public static District toDistrict(IDistrictCacheable t) {
        // A District is returned itself; other implementations are copied through cloneTo.
        if (t instanceof District) {
            return (District) t;
        }
        District d = new District();
        t.cloneTo(d);
        return d;
    }
}
