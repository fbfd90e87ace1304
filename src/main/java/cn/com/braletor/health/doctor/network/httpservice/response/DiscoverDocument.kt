/*
 * Maps a document record with an id, name, relation code, day-precision GMT+8 dates and nested
 * Documentation entries. The @field target puts the date format on the backing fields.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

data class DiscoverDocument(
    var id: Long? = null,
    var name: String? = null,
    var relationCode: Long? = null,
    @field:JsonFormat(pattern= "yyyy-MM-dd", timezone = "GMT+8")
    var created: Date? = null,
    @field:JsonFormat(pattern= "yyyy-MM-dd", timezone = "GMT+8")
    var updated: Date? = null,
    var documentations: List<Documentation>? = null
)
