/*
 * Cacheable User contract: a Long cache key, delete flag, bean view and cloneTo copy.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.User;

public interface IUserCacheable extends IBaseCacheable {

    User asUser();

    Long getUserCacheKey();

    boolean isToDeleteUser();

    void cloneTo(User t);
}
