package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Msg;

public final class MsgCacheUtil {

    public static boolean isStale(IMsgCacheable t) {
        return false;
    }

    public static Msg toMsg(IMsgCacheable t) {
        // A Msg is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Msg) {
            return (Msg) t;
        }
        Msg m = new Msg();
        t.cloneTo(m);
        return m;
    }
}
