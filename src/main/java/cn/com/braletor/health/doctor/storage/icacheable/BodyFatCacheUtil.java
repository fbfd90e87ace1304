package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BodyFat;

public final class BodyFatCacheUtil {

    public static boolean isStale(IBodyFatCacheable t) {
        return false;
    }

    public static BodyFat toBodyFat(IBodyFatCacheable t) {
        // A BodyFat is returned itself; other implementations are copied through cloneTo.
        if (t instanceof BodyFat) {
            return (BodyFat) t;
        }
        BodyFat b = new BodyFat();
        t.cloneTo(b);
        return b;
    }
}
