package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;

public final class BloodOxygenCacheUtil {

    public static boolean isStale(IBloodOxygenCacheable t) {
        return false;
    }

    public static BloodOxygen toBloodOxygen(IBloodOxygenCacheable t) {
        // A BloodOxygen is returned itself; other implementations are copied through cloneTo.
        if (t instanceof BloodOxygen) {
            return (BloodOxygen) t;
        }
        BloodOxygen b = new BloodOxygen();
        t.cloneTo(b);
        return b;
    }
}
