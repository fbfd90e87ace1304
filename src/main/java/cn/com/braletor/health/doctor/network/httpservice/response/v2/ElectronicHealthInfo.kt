/*
 * Person's identity and contact details bound by Jackson, with snake_case and lowercase JSON keys
 * mapped onto camelCase properties.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 电子健康码->健康信息
 */
class ElectronicHealthInfo {
    var address: String? = null
    var birthday: String? = null
    var cellphone: String? = null
    var domicile: String? = null

    @field:JsonProperty("ehealth_card_id")
    var eHealthCardId: String? = null
    var gender: Int? = null

    @field:JsonProperty("id_no")
    var idNo: String? = null

    @field:JsonProperty("id_type")
    var idType: String? = null

    @field:JsonProperty("maritalstatus")
    var maritalStatus: String? = null

    @field:JsonProperty("mindex_id")
    var minDexId: String? = null
    var name: String? = null
    var nation: Int? = null
    var nationality: String? = null
    var telephone: String? = null

    @field:JsonProperty("workcode")
    var workCode: String? = null
}
