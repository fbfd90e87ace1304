package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.TeamMember;

public final class TeamMemberCacheUtil {

    public static boolean isStale(ITeamMemberCacheable t) {
        return false;
    }

    public static TeamMember toTeamMember(ITeamMemberCacheable t) {
        // A TeamMember is returned itself; other implementations are copied through cloneTo.
        if (t instanceof TeamMember) {
            return (TeamMember) t;
        }
        TeamMember e = new TeamMember();
        t.cloneTo(e);
        return e;
    }
}
