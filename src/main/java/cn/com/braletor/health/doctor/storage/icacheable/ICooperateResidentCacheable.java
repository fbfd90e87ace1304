package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateResident;

/** What a CooperateResident cache entry offers its storage. */
public interface ICooperateResidentCacheable extends IBaseCacheable {

    void cloneTo(CooperateResident dst);

    String getCooperateResidentCacheKey();

    CooperateResident copy();

    boolean isToDeleteCooperateResident();
}
