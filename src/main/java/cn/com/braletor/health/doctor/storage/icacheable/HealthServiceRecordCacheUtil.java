package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceRecord;

public final class HealthServiceRecordCacheUtil {

    public static HealthServiceRecord copy(IHealthServiceRecordCacheable t) {
        // A HealthServiceRecord is returned itself; other implementations are copied through cloneTo.
        if (t instanceof HealthServiceRecord) {
            return (HealthServiceRecord) t;
        }
        HealthServiceRecord h = new HealthServiceRecord();
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDelete(IHealthServiceRecordCacheable t) {
        return false;
    }
}
