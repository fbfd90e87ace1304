package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Team;

public final class TeamCacheUtil {

    public static boolean isStale(ITeamCacheable t) {
        return false;
    }

    public static Team toTeam(ITeamCacheable t) {
        // A Team is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Team) {
            return (Team) t;
        }
        Team e = new Team();
        t.cloneTo(e);
        return e;
    }
}
