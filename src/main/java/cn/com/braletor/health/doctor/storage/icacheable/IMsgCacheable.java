package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Msg;

/** What a Msg cache entry offers its storage. */
public interface IMsgCacheable extends IBaseCacheable {

    void cloneTo(Msg msg);

    Long getMsgCacheKey();

    boolean isValid();

    Msg copy();
}
