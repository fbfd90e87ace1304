/*
 * Carries the full detail of one signing record: contact fields, service period, image URLs,
 * signing team, package, contract items and the signed resident. Every property is nullable and
 * stays null until it is set.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.SpkgWork

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

class ApiSignRecordDetail {
    var contactName: String?=null
    var contactPhone: String?=null
    var contactRelationship: Int?=null
    var contactRelationshipStr: String?=null// 联系人关系
    var serviceStartTime: String?=null
    var serviceEndTime: String?=null
    var autographUrl: String?=null
    var signTeam: ApiTeam2? =null
    var spkg: Spkg?=null
    var contractId: Long? = null
    var signingCertificateUrl: String?=null
    /**
     * Only contractsItem uses custom Jackson serializer and deserializer classes nested in
     * ApiSignContractDetail, so its JSON form follows those classes; every other property uses
     * Jackson's default mapping.
     */
    @JsonSerialize(using = ApiSignContractDetail.UnicodeJsonSerializer::class)
    @JsonDeserialize(using = ApiSignContractDetail.UnicodeJsonDeserializer::class)
    var contractsItem : List<SpkgWork>?=null
    var signResident: ResidentRecordInfo? =null
}
