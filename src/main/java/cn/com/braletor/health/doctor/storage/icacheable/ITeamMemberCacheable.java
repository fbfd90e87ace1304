/*
 * Cacheable TeamMember contract with a String cache key, a delete flag, a bean view and a copy
 * into a TeamMember.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.TeamMember;

public interface ITeamMemberCacheable extends IBaseCacheable {

    TeamMember asTeamMember();

    String getTeamMemberCacheKey();

    boolean isToDeleteTeamMember();

    void cloneTo(TeamMember t);
}
