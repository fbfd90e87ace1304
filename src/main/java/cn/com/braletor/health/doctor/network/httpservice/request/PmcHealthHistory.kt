/*
 * Nullable request body for past medical and surgical history, each field defaulting to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

data class PmcHealthHistory(
        var OtherSurgicalHistory: String? = null,
        var PastMedicalHistory: Int? = null,
        var PastMedicalHistoryOther: String? = null,
        var SurgicalHistory: String? = null,
        var SurgicalHistoryOther: String? = null
)
