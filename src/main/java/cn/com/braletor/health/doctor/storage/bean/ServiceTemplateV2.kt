/*
 * Holds one service template row, linked to a parent row through parentId, and plugs it into the
 * cache layer. The id serves as the cache key and deleted marks entries to drop, while key
 * building, key splitting and conversion are handed to CacheKeyUtil and
 * ServiceTemplateV2CacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IServiceTemplateV2Cacheable
import cn.com.braletor.health.doctor.storage.icacheable.ServiceTemplateV2CacheUtil

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnore

import java.util.Date

class ServiceTemplateV2(
        /**
         * 唯一标志
         */
        var id: Long? = null,

        var fileLevel: Long? = null,

        /**
         * 上一级ID
         */
        var parentId: Long? = null,

        /**
         * 模板名称／文件名称
         */
        var templateName: String? = null,

        var templateContent: String? = null,


        var belongType: Long? = null,

        var belong: Long? = null,

        var templateType: Long? = null,

        var createUser: Long? = null,

        var updateUser: Long? = null,

        /**
         * 更新时间
         */
        @field:JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
        var updateTime: Date? = null,

        /**
         * 创建时间
         */
        @field:JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
        var createTime: Date? = null
) : IServiceTemplateV2Cacheable {
    /**
     * Declared outside the constructor, so cloneTo does not copy it. Jackson is asked to write it
     * in number shape rather than as true/false.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    var deleted: Boolean = false

    /**
     * Excluded from JSON in both directions and, like deleted, not copied by cloneTo.
     */
    @JsonIgnore
    var isCheck: Boolean = false

    /**
     * Copies the twelve constructor fields onto target and does nothing when target is null. The
     * two Date fields are shared by reference, not duplicated.
     */
    override fun cloneTo(target: ServiceTemplateV2?) {
        target?.apply {
            id = this@ServiceTemplateV2.id
            fileLevel = this@ServiceTemplateV2.fileLevel
            parentId = this@ServiceTemplateV2.parentId
            templateName = this@ServiceTemplateV2.templateName
            templateContent = this@ServiceTemplateV2.templateContent
            belongType = this@ServiceTemplateV2.belongType
            belong = this@ServiceTemplateV2.belong
            templateType = this@ServiceTemplateV2.templateType
            createUser = this@ServiceTemplateV2.createUser
            updateUser = this@ServiceTemplateV2.updateUser
            updateTime = this@ServiceTemplateV2.updateTime
            createTime = this@ServiceTemplateV2.createTime
        }
    }

    override fun getServiceTemplateV2CacheKey(): Long = this.serviceTemplateV2CacheKeyValue()
    override fun isToDeleteServiceTemplateV2(): Boolean = this.deleted
    /**
     * A template whose id is still null maps to key 0, so every such template shares that one key.
     */
    fun serviceTemplateV2CacheKeyValue(): Long = this.id ?: 0L
    override fun asServiceTemplateV2(): ServiceTemplateV2 = ServiceTemplateV2CacheUtil.toServiceTemplateV2(this)
    override fun buildCacheKey(vararg modeNames: Any?): String = CacheKeyUtil.joinKey(this, *modeNames)
    override fun splitCacheKey(key: String): Array<String> = CacheKeyUtil.splitKey(this, key)
}
