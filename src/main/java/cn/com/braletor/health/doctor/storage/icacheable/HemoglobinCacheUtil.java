package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;

public final class HemoglobinCacheUtil {

    public static boolean isStale(IHemoglobinCacheable t) {
        return false;
    }

    public static Hemoglobin toHemoglobin(IHemoglobinCacheable t) {
        // A Hemoglobin is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Hemoglobin) {
            return (Hemoglobin) t;
        }
        Hemoglobin h = new Hemoglobin();
        t.cloneTo(h);
        return h;
    }
}
