package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Urine;

public final class UrineCacheUtil {

    public static boolean isStale(IUrineCacheable t) {
        return false;
    }

    public static Urine toUrine(IUrineCacheable t) {
        // A Urine is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Urine) {
            return (Urine) t;
        }
        Urine u = new Urine();
        t.cloneTo(u);
        return u;
    }
}
