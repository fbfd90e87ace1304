package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Attachment;

/** What a Attachment cache entry offers its storage. */
public interface IAttachmentCacheable extends IBaseCacheable {

    void cloneTo(Attachment attachment);

    boolean isCacheable();

    String getAttachmentCacheKey();

    Attachment copy();
}
