/*
 * Lets an object act as a cached SpkgApplication: String key, delete flag, bean view, and cloneTo
 * for SpkgApplicationCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;

public interface ISpkgApplicationCacheable extends IBaseCacheable {

    SpkgApplication asSpkgApplication();

    boolean isToDeleteSpkgApplication();

    void cloneTo(SpkgApplication t);

    String getSpkgApplicationCacheKey();
}
