package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

public final class HealthRecordCacheUtil {

    public static boolean isStale(IHealthRecordCacheable t) {
        return false;
    }

    public static HealthRecord toHealthRecord(IHealthRecordCacheable t) {
        // A HealthRecord is returned itself; other implementations are copied through cloneTo.
        if (t instanceof HealthRecord) {
            return (HealthRecord) t;
        }
        HealthRecord h = new HealthRecord();
        t.cloneTo(h);
        return h;
    }
}
