package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;

/** What a GroupHealthEdu cache entry offers its storage. */
public interface IGroupHealthEduCacheable extends IBaseCacheable {

    void cloneTo(GroupHealthEdu that);

    Long getGroupHealthEduCacheKey();

    boolean isToDeleteGroupHealthEdu();

    GroupHealthEdu copy();
}
