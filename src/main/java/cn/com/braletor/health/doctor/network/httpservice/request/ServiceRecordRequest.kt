/*
 * Paging values and optional filters for a service record query.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import com.fasterxml.jackson.annotation.JsonProperty

class ServiceRecordRequest {
    var page = 1
    var size = 10
    var spkgId: Long? = null // 签约包id
    /**
     * Jackson writes and reads this under the key csvId instead of the property name.
     */
    @JsonProperty("csvId")
    var serviceItemId: Long? = null // 服务项目id
    var residentHealthRecordId: String? = null // 居民电子健康档案id
}
