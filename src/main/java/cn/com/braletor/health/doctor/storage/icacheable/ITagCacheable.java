/*
 * Cacheable Tag contract: Long key, delete flag, bean view, copy into a Tag.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Tag;

public interface ITagCacheable extends IBaseCacheable {

    Tag asTag();

    Long getTagCacheKey();

    boolean isToDeleteTag();

    void cloneTo(Tag t);
}
