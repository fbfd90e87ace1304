/*
 * Cacheable Team contract: a Long key, a delete flag, a bean view and cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Team;

public interface ITeamCacheable extends IBaseCacheable {

    Team asTeam();

    Long getTeamCacheKey();

    boolean isToDeleteTeam();

    void cloneTo(Team t);
}
