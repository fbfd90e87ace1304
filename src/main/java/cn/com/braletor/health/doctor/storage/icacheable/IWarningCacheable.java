/*
 * Cacheable Warning contract: Long cache key, delete flag, bean view and cloneTo into a Warning.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Warning;

public interface IWarningCacheable extends IBaseCacheable {

    Warning asWarning();

    Long getWarningCacheKey();

    boolean isToDeleteWarning();

    void cloneTo(Warning t);
}
