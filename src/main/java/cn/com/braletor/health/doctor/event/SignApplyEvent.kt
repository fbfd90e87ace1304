/*
 * Reports an application's id and status, and whether it was deleted.
 */
package cn.com.braletor.health.doctor.event

data class SignApplyEvent(
        var applyId: Long? = null,
        var status: Byte? = null,
        var isDeleted: Boolean = false
)
