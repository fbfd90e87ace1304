package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.VitalSigns;

public final class VitalSignsCacheUtil {

    public static boolean isStale(IVitalSignsCacheable t) {
        return false;
    }

    public static VitalSigns toVitalSigns(IVitalSignsCacheable t) {
        // A VitalSigns is returned itself; other implementations are copied through cloneTo.
        if (t instanceof VitalSigns) {
            return (VitalSigns) t;
        }
        VitalSigns v = new VitalSigns();
        t.cloneTo(v);
        return v;
    }
}
