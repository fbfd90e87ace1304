package cn.com.braletor.health.doctor.network.httpservice.response

/**
 * 合约状态
 */
data class ApiContractStatus (
        val result: Boolean? = false,
        val msg: String? = null
    )
