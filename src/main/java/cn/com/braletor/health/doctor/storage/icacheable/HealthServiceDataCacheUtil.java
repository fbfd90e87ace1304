package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

public final class HealthServiceDataCacheUtil {

    public static boolean isStale(IHealthServiceDataCacheable t) {
        return false;
    }

    public static HealthServiceData toHealthServiceData(IHealthServiceDataCacheable t) {
        // A HealthServiceData is returned itself; other implementations are copied through cloneTo.
        if (t instanceof HealthServiceData) {
            return (HealthServiceData) t;
        }
        HealthServiceData h = new HealthServiceData();
        t.cloneTo(h);
        return h;
    }
}
