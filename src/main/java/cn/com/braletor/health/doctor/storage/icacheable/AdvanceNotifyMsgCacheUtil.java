/*
 * Turns any IAdvanceNotifyMsgCacheable into an AdvanceNotifyMsg bean, plus a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;

public final class AdvanceNotifyMsgCacheUtil {

    public static AdvanceNotifyMsg toAdvanceNotifyMsg(IAdvanceNotifyMsgCacheable t) {
        // An existing bean is returned itself, uncopied; other implementations fill a fresh bean
        // via cloneTo.
        if (t instanceof AdvanceNotifyMsg) {
            return (AdvanceNotifyMsg) t;
        }
        AdvanceNotifyMsg a = new AdvanceNotifyMsg();
        t.cloneTo(a);
        return a;
    }

    public static boolean isToDelete(IAdvanceNotifyMsgCacheable t) {
        return false;
    }
}
