package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;

public final class BscanTemplate2CacheUtil {

    public static BscanTemplate2 toBscanTemplate2(IBscanTemplate2Cacheable t) {
        // A BscanTemplate2 is returned itself; other implementations are copied through cloneTo.
        if (t instanceof BscanTemplate2) {
            return (BscanTemplate2) t;
        }
        BscanTemplate2 b = new BscanTemplate2();
        t.cloneTo(b);
        return b;
    }

    public static boolean isStale(IBscanTemplate2Cacheable t) {
        return false;
    }
}
