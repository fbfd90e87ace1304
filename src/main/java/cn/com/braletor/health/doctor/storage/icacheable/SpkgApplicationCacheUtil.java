/*
 * Turns an ISpkgApplicationCacheable into a SpkgApplication bean and offers a delete check that is
 * constant false.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;

public final class SpkgApplicationCacheUtil {

    public static SpkgApplication toSpkgApplication(ISpkgApplicationCacheable t) {
        if (t instanceof SpkgApplication) {
            return (SpkgApplication) t;
        }
        SpkgApplication s = new SpkgApplication();
        // The interface's cloneTo decides what the fresh bean receives.
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISpkgApplicationCacheable t) {
        return false;
    }
}
