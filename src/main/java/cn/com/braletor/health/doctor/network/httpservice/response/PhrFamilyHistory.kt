/*
 * Pairs a relationship type with an integer disease value and a remark for one health record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class PhrFamilyHistory(
    var residentHealthRecordId:String? = null,
    var relationshipType:String? = null,
    var disease:Int? = null,
    var remark:String? = null
)
