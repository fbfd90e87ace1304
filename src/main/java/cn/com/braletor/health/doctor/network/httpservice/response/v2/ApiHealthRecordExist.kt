/*
 * Holds a health-record lookup result: record id, area address and an integer code that defaults
 * to 0.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ApiHealthRecordExist {
    var residentHealthRecordId:String? = null
    var areaAddress:String? = null
    var code:Int = 0
}
