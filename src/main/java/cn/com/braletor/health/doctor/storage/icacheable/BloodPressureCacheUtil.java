package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodPressure;

public final class BloodPressureCacheUtil {

    public static boolean isStale(IBloodPressureCacheable t) {
        return false;
    }

    public static BloodPressure toBloodPressure(IBloodPressureCacheable t) {
        // A BloodPressure is returned itself; other implementations are copied through cloneTo.
        if (t instanceof BloodPressure) {
            return (BloodPressure) t;
        }
        BloodPressure b = new BloodPressure();
        t.cloneTo(b);
        return b;
    }
}
