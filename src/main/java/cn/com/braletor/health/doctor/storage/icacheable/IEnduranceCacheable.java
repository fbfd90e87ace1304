package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Endurance;

/** What a Endurance cache entry offers its storage. */
public interface IEnduranceCacheable extends IBaseCacheable {

    void cloneTo(Endurance target);

    boolean isToDelete();

    Long getEnduranceCacheKey();

    Endurance copy();

}
