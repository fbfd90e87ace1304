package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Pacs;

public final class PacsCacheUtil {

    public static boolean isStale(IPacsCacheable t) {
        return false;
    }

    public static Pacs toPacs(IPacsCacheable t) {
        // A Pacs is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Pacs) {
            return (Pacs) t;
        }
        Pacs p = new Pacs();
        t.cloneTo(p);
        return p;
    }
}
