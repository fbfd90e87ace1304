package cn.com.braletor.health.doctor.storage.icacheable;

/** What a resident-tag cache entry offers its storage: the health record and the tag it links. */
public interface IResidentTagCacheable extends IBaseCacheable {

    String getHealthRecordCacheKey();

    Long getTagCacheKey();
}
