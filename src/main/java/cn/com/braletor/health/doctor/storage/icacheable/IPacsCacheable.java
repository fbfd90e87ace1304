package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Pacs;

/** What a Pacs cache entry offers its storage. */
public interface IPacsCacheable extends IBaseCacheable {

    Pacs copy();

    void cloneTo(Pacs obj);

    Long getPacsCacheKey();

    boolean isValid();
}
