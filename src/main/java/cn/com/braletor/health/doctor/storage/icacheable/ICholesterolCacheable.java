package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Cholesterol;

/** What a Cholesterol cache entry offers its storage. */
public interface ICholesterolCacheable extends IBaseCacheable {

    void cloneTo(Cholesterol target);

    Long getCholesterolCacheKey();

    Cholesterol toCholesterol();

    boolean isCholesterolDeleted();
}
