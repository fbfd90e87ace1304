/*
 * Maps an IAttachmentCacheable onto an Attachment bean, reusing the object when it already is one.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Attachment;

public final class AttachmentCacheUtil {

    public static Attachment toAttachment(IAttachmentCacheable t) {
        if (t instanceof Attachment) {
            return (Attachment) t;
        }
        Attachment a = new Attachment();
        // A null t reaches here and throws NullPointerException.
        t.cloneTo(a);
        return a;
    }

    public static boolean isToDelete(IAttachmentCacheable t) {
        return false;
    }
}
