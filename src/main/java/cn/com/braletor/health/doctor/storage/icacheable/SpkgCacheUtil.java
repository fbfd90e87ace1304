/*
 * Maps an ISpkgCacheable to a Spkg bean, returning t unchanged when it already is one.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Spkg;

public final class SpkgCacheUtil {

    public static Spkg toSpkg(ISpkgCacheable t) {
        if (t instanceof Spkg) {
            return (Spkg) t;
        }
        Spkg s = new Spkg();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISpkgCacheable t) {
        // Constant false, t unread.
        return false;
    }
}
