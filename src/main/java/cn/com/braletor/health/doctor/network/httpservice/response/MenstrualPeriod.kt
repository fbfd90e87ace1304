package cn.com.braletor.health.doctor.network.httpservice.response

/**
 * 月经期
 */
data class MenstrualPeriod (

        var lmp: String? = null
)
