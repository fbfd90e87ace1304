/*
 * Holds a health checkup entry's ids, sync status, person details and package id. Every field is
 * nullable and defaults to null, so callers can pass any subset by name.
 */
package cn.com.braletor.health.doctor.offline.bean

import java.util.Date

class HealthCheckupBean constructor(
        val id: Long? = null,

        val timeNode: Long? = null,

        val syncStatus: String? = null,

        val healthRecordId: String? = null,

        val userName: String? = null,

        val gender: Byte? = null,

        val birthDay: Date? = null,

        val address: String? = null,

        val profilePhoto: String? = null,

        val spkgId: Long? = null
) {

    /**
     * Lists each field except spkgId.
     */
    override fun toString(): String {
        return "HealthCheckupBean(id=$id, timeNode=$timeNode, syncStatus=$syncStatus, healthRecordId=$healthRecordId, userName=$userName, gender=$gender, birthDay=$birthDay, address=$address, profilePhoto=$profilePhoto)"
    }
}
