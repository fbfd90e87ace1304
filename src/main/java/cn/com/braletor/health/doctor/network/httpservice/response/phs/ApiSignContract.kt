/*
 * Describes one service package contract and lets it feed the health record cache. It extends
 * ApiSpkgContract for the shared contract fields and implements IHealthRecordCacheable. Through
 * that interface, cache code can decide what to delete, key records by resident health record id,
 * build a HealthRecord through HealthRecordCacheUtil, and copy the nested archive into an existing
 * record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgContract
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.SpkgWork
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * workContent uses the same custom serializer and deserializer as the work list in
 * ApiSignApplyDetail.
 */
data class ApiSignContract(
        val yearMonth: String? = null,
        val contactPhone: String? = null,
        val phisRecordId: String? = null,
        @field:JsonSerialize(using = ApiSignContractDetail.UnicodeJsonSerializer::class)
        @field:JsonDeserialize(using = ApiSignContractDetail.UnicodeJsonDeserializer::class)
        val workContent: List<SpkgWork>? = null,
        val errorMsg: String? = null,
        val customNumber: String? = null,
        val groupPhoto: String? = null,
        val insId: Long? = null,
        val remark: String? = null,
        val medicareType: String? = null,
        val user: ApiArchive? = null
) : ApiSpkgContract(), IHealthRecordCacheable {

    /**
     * Follows the inherited isDeleted flag.
     */
    override fun isToDeleteSpkgContract(): Boolean {
        return isDeleted()
    }

    // A user status of 99 marks the health record as deleted
    override fun isToDeleteHealthRecord(): Boolean {
        return user?.status == 99
    }

    /**
     * Null when the inherited residentHealthRecordId is unset.
     */
    override fun getHealthRecordCacheKey(): String? {
        return residentHealthRecordId
    }

    override fun toHealthRecord(): HealthRecord {
        return HealthRecordCacheUtil.toHealthRecord(this)
    }

    /**
     * Does nothing when user is null; otherwise passes the same target to the archive's own
     * cloneTo.
     */
    override fun cloneTo(target: HealthRecord?) {
        user?.cloneTo(target)
    }

}
