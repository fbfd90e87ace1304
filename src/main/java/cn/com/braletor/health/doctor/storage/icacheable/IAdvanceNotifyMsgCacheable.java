package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;

/** What a AdvanceNotifyMsg cache entry offers its storage. */
public interface IAdvanceNotifyMsgCacheable extends IBaseCacheable {

    void cloneTo(AdvanceNotifyMsg target);

    Long getAdvanceNotifyMsgCacheKey();

    AdvanceNotifyMsg toAdvanceNotifyMsg();

    boolean isToDeleteAdvanceNotifyMsg();
}
