/*
 * Defines a cacheable service template whose cache identity is its id, with key building, key
 * splitting and cache copies delegated to cache utility objects.
 */
package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IServiceTemplateCacheable
import cn.com.braletor.health.doctor.storage.icacheable.ServiceTemplateCacheUtil
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnore

data class ServiceTemplate @JvmOverloads constructor(
		var id: Long? = null,
		var spkgId: Long? = null,
		var csvId: Long? = null,
		var templateName: String? = null,
		var templateContent: String? = null,
		var type: Long? = 0,
		@field:JsonFormat(shape = JsonFormat.Shape.NUMBER)
		var deleted: Boolean = false
) : IServiceTemplateCacheable {

	//             选择器选中
	//----------------------------------------------------------------
	@JsonIgnore
	var isCheck = false

	//             IServiceTemplateCacheable
	//----------------------------------------------------------------
	override fun cloneTo(target: ServiceTemplate?) {
		// Copies every constructor field onto target but leaves its isCheck alone; a null target
		// turns each assignment into a no-op.
		target?.id = id
		target?.spkgId = spkgId
		target?.csvId = csvId
		target?.templateName = templateName
		target?.templateContent = templateContent
		target?.deleted = deleted
		target?.type = type
	}

	/**
	 * The cache key is the id, which may be null.
	 */
	override fun getServiceTemplateCacheKey(): Long? {
		return id
	}

	/**
	 * A deleted template is marked for removal from the cache.
	 */
	override fun isToDeleteServiceTemplate(): Boolean {
		return deleted
	}

	/**
	 * Both key helpers delegate to CacheKeyUtil, passing this template as context.
	 */
	override fun buildCacheKey(vararg os: Any?): String {
		return CacheKeyUtil.joinKey(this, *os)
	}

	override fun splitCacheKey(key: String): Array<String> {
		return CacheKeyUtil.splitKey(this, key)
	}

	/**
	 * The cached copy comes from ServiceTemplateCacheUtil, not the data class copy().
	 */
	override fun copyForCache(): ServiceTemplate {
		return ServiceTemplateCacheUtil.toServiceTemplate(this)
	}
}
