/*
 * Holds one sign application from the service response; every field has a default, so any may be
 * absent, and the icon comes from the nested archive.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

import java.util.Date

data class ApiSignApply(
    val applId: Long = 0,
    val residentHealthRecordId: String? = null,
    val userId: Long? = null,
    val spkgId: Long? = null,
    val applyTime: Date? = null,
    val type: Byte? = null,
    val spkgName: String? = null,
    val user: ApiArchive? = null
) {

    /**
     * Returns null when no user archive is attached.
     */
    fun getUserIcon(): String? {
        return user?.profilePhoto
    }

}
