package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ChatMsg;

public final class ChatMsgCacheUtil {

    public static boolean isStale(IChatMsgCacheable t) {
        return false;
    }

    public static ChatMsg toChatMsg(IChatMsgCacheable t) {
        // A ChatMsg is returned itself; other implementations are copied through cloneTo.
        if (t instanceof ChatMsg) {
            return (ChatMsg) t;
        }
        ChatMsg c = new ChatMsg();
        t.cloneTo(c);
        return c;
    }
}
