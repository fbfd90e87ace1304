/*
 * Holds a signing status; isSigned is recomputed on each read and is true only when signStatus
 * equals 1.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class SpkgSignedStatus {

    val isSigned: Boolean get() = signStatus == 1L

    var signStatus: Long = 0

    var contrId: Long = 0

    var spkgId: Long = 0

    var residentHealthRecordId: String? = null
}
