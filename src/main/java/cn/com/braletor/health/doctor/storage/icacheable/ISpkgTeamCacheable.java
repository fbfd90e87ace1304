/*
 * Cacheable view of a SpkgTeam keyed by a String; SpkgTeamCacheUtil copies with cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgTeam;

public interface ISpkgTeamCacheable extends IBaseCacheable {

    SpkgTeam asSpkgTeam();

    String getSpkgTeamCacheKey();

    boolean isToDeleteSpkgTeam();

    void cloneTo(SpkgTeam t);

}
