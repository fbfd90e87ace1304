package cn.com.braletor.health.doctor.network.httpservice.response

import java.util.Date

/**
 * 服务器配置
 */
data class PhsServerConfig(
        val id: Long = 0,
        val areaCode: String? = null,
        val describe: String? = null,
        val url: String? = null,
        val realmName: String? = null,
        val port: String? = null,
        val ip: String? = null,
        val created: Date? = null
)
