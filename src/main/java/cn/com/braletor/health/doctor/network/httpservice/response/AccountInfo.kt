/*
 * Groups a doctor's account data from the server, with helpers to pick the first institution and
 * to check that the required parts are present.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional

/**
 * 账户信息
 */
class AccountInfo {
    var doctorInfo: DoctorInfo? = null
    var thirdServer: PhsServerConfig? = null
    var institutions: List<DoctorInstitutional>? = null
    var thirdAccounts: ThirdAccount? = null

    /**
     * Returns the first institution, or null when the list is null or empty.
     */
    fun getDoctorInstitutional() = institutions?.let { if (it.isEmpty()) null else it.first() }

    /**
     * thirdAccounts is not checked, and an empty institution list still counts as present.
     */
    fun isComplete() = thirdServer != null && doctorInfo != null && institutions != null

    override fun toString(): String =
        "AccountInfo(doctorInfo=$doctorInfo, thirdServer=$thirdServer, institutions=$institutions, thirdAccounts=$thirdAccounts)"
}
