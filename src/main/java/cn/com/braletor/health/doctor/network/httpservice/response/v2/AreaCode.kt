/*
 * One area entry with an id, a name, two codes and a parent id, all nullable.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class AreaCode {
    var id: String? = null
    var areaName: String?=null
    var itemCode: String?=null
    var areaCode: String?=null
    var parentId: String?=null
}
