package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonFormat

import java.util.Date

/**
 * 文档
 */
data class Documentation (

        var id: Long? = null,

        var directoryId: Long? = null,

        var name: String? = null,

        var picture: String? = null,

        var url: String? = null,

        var size: Long? = null,

        var relationCode: Long? = null,

        var status: Byte? = null,

        /// 创建时间
        @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        var created: Date? = null,

        /// 更新时间
        @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        var updated: Date? = null
)
