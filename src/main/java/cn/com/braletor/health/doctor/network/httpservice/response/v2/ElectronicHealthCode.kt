/*
 * Carries a response's code, message and timestamp plus a nested health-information payload.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import com.fasterxml.jackson.annotation.JsonProperty

class ElectronicHealthCode {
    var code: String? = null
    var message: String? = null
    var timestamp: String? = null

    /**
     * Jackson fills this from the biz_content key.
     */
    @field:JsonProperty("biz_content")
    var userInfo: ElectronicHealthInfo? = null
}
