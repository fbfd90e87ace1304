package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SysNotify;

public final class SysNotifyCacheUtil {

    public static boolean isStale(ISysNotifyCacheable t) {
        return false;
    }

    public static SysNotify toSysNotify(ISysNotifyCacheable t) {
        // A SysNotify is returned itself; other implementations are copied through cloneTo.
        if (t instanceof SysNotify) {
            return (SysNotify) t;
        }
        SysNotify s = new SysNotify();
        t.cloneTo(s);
        return s;
    }
}
