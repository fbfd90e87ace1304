/*
 * Carries the full detail of one sign application: its status, handling time, team, photos and the
 * attached resident archive. In JSON the package work list sits under the name workContent and is
 * converted by the custom serializer and deserializer nested in ApiSignContractDetail.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.storage.bean.SpkgWork

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import java.util.Date

/**
 * A plain class, not a data class, so it gets no generated equals, hashCode or copy; every field
 * except user can be reassigned.
 */
class ApiSignApplyDetail(
    var applId: Long = 0,
    var residentHealthRecordId: String? = null,
    var userId: Long? = null,
    var spkgId: Long? = null,
    var staffId: Long? = null,
    var applyTime: Date? = null,
    var status: Byte? = null,
    var handleTime: Date? = null,
    var teamId: Long? = null,
    var photoFace: String? = null,
    var photoBack: String? = null,
    @field:JsonProperty("workContent")
    @field:JsonSerialize(using = ApiSignContractDetail.UnicodeJsonSerializer::class)
    @field:JsonDeserialize(using = ApiSignContractDetail.UnicodeJsonDeserializer::class)
    var spkgWorkList: List<SpkgWork>? = null,
    val user: ApiArchive? = null
)
