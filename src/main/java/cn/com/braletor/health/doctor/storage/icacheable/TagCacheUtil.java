package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Tag;

public final class TagCacheUtil {

    public static boolean isStale(ITagCacheable t) {
        return false;
    }

    public static Tag toTag(ITagCacheable t) {
        // A Tag is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Tag) {
            return (Tag) t;
        }
        Tag e = new Tag();
        t.cloneTo(e);
        return e;
    }
}
