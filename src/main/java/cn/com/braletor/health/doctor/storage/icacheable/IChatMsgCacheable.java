package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ChatMsg;

/** What a ChatMsg cache entry offers its storage. */
public interface IChatMsgCacheable extends IBaseCacheable {

    void cloneTo(ChatMsg target);

    Long getChatMsgCacheKey();

    ChatMsg toChatMsg();

    boolean isChatMsgDeleted();
}
