/*
 * Converts an ISpkgTeamCacheable to a SpkgTeam bean and supplies a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgTeam;

public final class SpkgTeamCacheUtil {

    public static SpkgTeam toSpkgTeam(ISpkgTeamCacheable t) {
        if (t instanceof SpkgTeam) {
            // Same object back, no copy; edits to the result reach t.
            return (SpkgTeam) t;
        }
        SpkgTeam s = new SpkgTeam();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISpkgTeamCacheable t) {
        return false;
    }
}
