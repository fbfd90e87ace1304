/*
 * Gives the SpkgWorkNode bean for any ISpkgWorkNodeCacheable, copying via cloneTo only when t is
 * another implementation.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;

public final class SpkgWorkNodeCacheUtil {

    public static SpkgWorkNode toSpkgWorkNode(ISpkgWorkNodeCacheable t) {
        if (t instanceof SpkgWorkNode) {
            return (SpkgWorkNode) t;
        }
        SpkgWorkNode s = new SpkgWorkNode();
        // Null t throws NullPointerException at this call.
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISpkgWorkNodeCacheable t) {
        return false;
    }
}
