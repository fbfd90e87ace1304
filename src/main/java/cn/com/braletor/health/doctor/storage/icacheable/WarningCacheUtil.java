package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Warning;

public final class WarningCacheUtil {

    public static boolean isStale(IWarningCacheable t) {
        return false;
    }

    public static Warning toWarning(IWarningCacheable t) {
        // A Warning is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Warning) {
            return (Warning) t;
        }
        Warning w = new Warning();
        t.cloneTo(w);
        return w;
    }
}
