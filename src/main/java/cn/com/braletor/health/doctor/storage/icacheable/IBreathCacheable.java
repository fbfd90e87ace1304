package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Breath;

/** What a Breath cache entry offers its storage. */
public interface IBreathCacheable extends IBaseCacheable {

    void cloneTo(Breath target);

    Long getBreathCacheKey();

    Breath toBreath();

    boolean isToDeleteBreath();
}
