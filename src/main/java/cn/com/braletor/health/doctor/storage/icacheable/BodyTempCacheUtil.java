package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BodyTemp;

public final class BodyTempCacheUtil {

    public static boolean isStale(IBodyTempCacheable t) {
        return false;
    }

    public static BodyTemp toBodyTemp(IBodyTempCacheable t) {
        // A BodyTemp is returned itself; other implementations are copied through cloneTo.
        if (t instanceof BodyTemp) {
            return (BodyTemp) t;
        }
        BodyTemp b = new BodyTemp();
        t.cloneTo(b);
        return b;
    }
}
