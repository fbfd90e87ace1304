/*
 * Holds one resident health archive as parsed from JSON by Jackson and adapts it for the local
 * HealthRecord cache. The cache code reads the key from the record id, uses the status field to
 * tell deletions apart, and copies the fields onto a HealthRecord through cloneTo or
 * HealthRecordCacheUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Tag
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import java.util.Date

/**
 * Every property is nullable and defaults to null, so a missing JSON field leaves null. birthDay
 * is read as yyyy-MM-dd in GMT+8, and tags go through Tag's custom deserializer into an id-to-name
 * map.
 */
data class ApiArchive(val residentHealthRecordId: String? = null,


                      val profilePhoto: String? = null,


                      val name: String? = null,


                      val gender: Byte? = null,


                      @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
                      val birthDay: Date? = null,


                      val address: String? = null,


                      val phisPersonId: String? = null,


                      // 标签
                      @field:JsonDeserialize(using = Tag.TagsDeserializer::class)
                      @field:JsonSerialize(using = Tag.TagsSerializer::class)
                      val tags: Map<Long, String>? = null,


                      val idCard: String? = null,


                      val phoneNumber: String? = null,


                      val disability: Int? = null,


                      // 状态(99:删除)
                      val status: Int? = null,


                      // 区域代码
                      val areaCode: String? = null,


                      // 姓名对应的拼音
                      val namePinyin: String? = null) : IHealthRecordCacheable {
    /**
     * Null when the response carries no residentHealthRecordId.
     */
    override fun getHealthRecordCacheKey(): String? = residentHealthRecordId

    /**
     * With a null target, every safe-call assignment is skipped and nothing happens.
     */
    override fun cloneTo(target: HealthRecord?) {
        target?.id = residentHealthRecordId
        target?.profilePhoto = profilePhoto
        target?.name = name
        target?.gender = gender
        target?.birthDay = birthDay
        target?.address = address
        // The field names differ: phisPersonId is stored as the record's phisHealthRecordId.
        target?.phisHealthRecordId = phisPersonId
        target?.tags = tags
        target?.idCard = idCard
        target?.phoneNumber = phoneNumber
        target?.disability = disability
        target?.status = status
        target?.areaCode = areaCode
        target?.namePinyin = namePinyin
    }

    override fun isToDeleteHealthRecord(): Boolean {
        // Only status 99 means delete: 99 gives true, while null or 1 gives false.
        return status != null && status == 99
    }

    override fun toHealthRecord(): HealthRecord? {
        return HealthRecordCacheUtil.toHealthRecord(this)
    }

    override fun buildCacheKey(vararg os: Any?): String {
        // Passes this object and the given parts to CacheKeyUtil, which joins them into one key
        // string.
        return CacheKeyUtil.joinKey(this, *os)
    }

    override fun splitCacheKey(key: String): Array<String> {
        // Hands the key to CacheKeyUtil to split it back into parts.
        return CacheKeyUtil.splitKey(this, key)
    }
}
