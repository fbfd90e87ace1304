package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;

/** What a PhisDoctor cache entry offers its storage. */
public interface IPhisDoctorCacheable extends IBaseCacheable {

    PhisDoctor copy();

    void cloneTo(PhisDoctor obj);

    String getPhisDoctorCacheKey();

    boolean isValid();
}
