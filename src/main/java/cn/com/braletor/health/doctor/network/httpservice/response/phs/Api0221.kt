/*
 * Carries sign-up counts, zero by default, and a nullable contract list.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

data class Api0221(
        val userTotal:Int=0,//签约总数
        val todayUserTotal:Int=0,//今日签约
        val contract: List<ApiSignContract2>? = null
)
