/*
 * Declares a Long cache key, delete flag, bean view and copy-into-bean for cached SysNotify
 * objects.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SysNotify;

public interface ISysNotifyCacheable extends IBaseCacheable {

    SysNotify asSysNotify();

    Long getSysNotifyCacheKey();

    boolean isToDeleteSysNotify();

    void cloneTo(SysNotify t);
}
