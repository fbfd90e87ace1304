/*
 * Carries a success flag and an optional message, which default to false and null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class CrownTagStatus(
        val result: Boolean = false,
        val msg: String? = null
)
