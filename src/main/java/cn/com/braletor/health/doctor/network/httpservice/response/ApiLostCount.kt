/*
 * Holds two integer totals, overall and yearly, each defaulting to zero.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class ApiLostCount(
    var allTotal: Int = 0,
    var yearTotal: Int = 0
)
