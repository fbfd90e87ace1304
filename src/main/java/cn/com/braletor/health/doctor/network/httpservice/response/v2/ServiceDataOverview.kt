/*
 * Groups a service package id and record id with service items.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ServiceDataOverview {
    var spkgId: Long = 0
    var residentHealthRecordId: String? = null
    var itemList: List<OrdinaryServiceData>? = null
}
