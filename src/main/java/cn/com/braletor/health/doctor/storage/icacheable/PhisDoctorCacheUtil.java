package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;

public final class PhisDoctorCacheUtil {

    public static boolean isStale(IPhisDoctorCacheable t) {
        return false;
    }

    public static PhisDoctor toPhisDoctor(IPhisDoctorCacheable t) {
        // A PhisDoctor is returned itself; other implementations are copied through cloneTo.
        if (t instanceof PhisDoctor) {
            return (PhisDoctor) t;
        }
        PhisDoctor p = new PhisDoctor();
        t.cloneTo(p);
        return p;
    }
}
