/*
 * Filter values for a service template query; every field is nullable and starts as null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

class ServiceTemplateV2Request {
    var templateTypes: List<Long>? = null
    var fileLevel: Int? = null
    var belongType: Int? = null
    var belong: Int? = null
    var updateTime: String? = null
}
