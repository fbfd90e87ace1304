package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Bmi;

public final class BmiCacheUtil {

    public static boolean isStale(IBmiCacheable t) {
        return false;
    }

    public static Bmi toBmi(IBmiCacheable t) {
        // A Bmi is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Bmi) {
            return (Bmi) t;
        }
        Bmi b = new Bmi();
        t.cloneTo(b);
        return b;
    }
}
