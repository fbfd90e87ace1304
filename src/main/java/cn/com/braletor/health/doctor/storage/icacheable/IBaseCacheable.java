package cn.com.braletor.health.doctor.storage.icacheable;

/**
 * Common type of everything a storage can cache; each I*Cacheable adds the key, copy and delete
 * methods of its entity.
 */
public interface IBaseCacheable {

    /** Joins the given parts into one cache key. */
    default String buildCacheKey(Object... parts) {
        return CacheKeyUtil.joinKey(this, parts);
    }

    /** Splits a cache key made by buildCacheKey into its parts. */
    default String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
