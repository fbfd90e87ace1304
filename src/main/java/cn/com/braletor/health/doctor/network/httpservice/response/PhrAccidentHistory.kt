/*
 * Holds one history entry tied to a health record id, with its date kept as text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class PhrAccidentHistory(
    var residentHealthRecordId:String? = null,
    var record_type:Int? = null,
    var name:String? = null,
    var code:String? = null,
    var value:String? = null,
    var occurrence_date:String? = null
)
