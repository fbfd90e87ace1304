package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;

public final class ServiceNotifyCacheUtils {

    public static boolean isStale(IServiceNotifyCacheable t) {
        return false;
    }

    public static ServiceNotify toServiceNotify(IServiceNotifyCacheable t) {
        // A ServiceNotify is returned itself; other implementations are copied through cloneTo.
        if (t instanceof ServiceNotify) {
            return (ServiceNotify) t;
        }
        ServiceNotify s = new ServiceNotify();
        t.cloneTo(s);
        return s;
    }
}
