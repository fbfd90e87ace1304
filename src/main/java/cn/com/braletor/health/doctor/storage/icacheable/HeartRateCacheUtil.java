package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HeartRate;

public final class HeartRateCacheUtil {

    public static HeartRate copy(IHeartRateCacheable t) {
        // A HeartRate is returned itself; other implementations are copied through cloneTo.
        if (t instanceof HeartRate) {
            return (HeartRate) t;
        }
        HeartRate h = new HeartRate();
        t.cloneTo(h);
        return h;
    }

    public static boolean isToDeleteHeartRate(IHeartRateCacheable t) {
        return false;
    }
}
