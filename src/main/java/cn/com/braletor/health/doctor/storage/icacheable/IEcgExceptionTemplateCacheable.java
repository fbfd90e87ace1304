package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;

/** What a EcgExceptionTemplate cache entry offers its storage. */
public interface IEcgExceptionTemplateCacheable extends IBaseCacheable {

    void cloneTo(EcgExceptionTemplate target);

    Long getEcgExceptionTemplateCacheKey();

    boolean isToDeleteEcgExceptionTemplate();

    EcgExceptionTemplate copy();
}
