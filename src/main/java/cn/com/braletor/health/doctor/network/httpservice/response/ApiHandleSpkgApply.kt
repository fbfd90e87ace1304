/*
 * Carries the response for handling an spkg application as two parts, the application record and
 * the user who handled it. Every property is nullable and defaults to null, so missing JSON fields
 * simply stay null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

data class ApiHandleSpkgApply(
    val application: Apply? = null,
    val handler: Handler? = null
) {

    /**
     * Status and type are raw Byte codes with no mapping here, so callers must interpret them.
     */
    data class Apply(
        val applId: Long? = null,
        val residentHealthRecordId: String? = null,
        val userId: Long? = null,
        val spkgId: Long? = null,
        val staffId: Long? = null,
        val teamId: Long? = null,
        val applyTime: Date? = null,
        val status: Byte? = null,
        val handleTime: Date? = null,
        val workContent: String? = null,
        val photoFace: String? = null,
        val photoBack: String? = null,
        val type: Byte? = null,
        val phoneNumber: String? = null,
        val reason: String? = null,
        val handleUserId: Long? = null
    )

    /**
     * The field-level JsonFormat makes Jackson read and write birthDay as a date-only string in
     * GMT+8. For example, "1990-05-01" becomes midnight of that day in GMT+8.
     */
    data class Handler(
        val userId: Long? = null,
        val nickname: String? = null,
        val iconUrl: String? = null,
        val name: String? = null,
        @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        val birthDay: Date? = null,
        val gender: Byte? = null,
        val role: Byte? = null,
        val isAuthenticated: Byte? = null
    )
}
