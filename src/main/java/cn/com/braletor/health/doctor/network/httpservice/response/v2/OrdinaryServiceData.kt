/*
 * Mutable holder for one signed-service record; numbers default to zero and strings to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * 功能：上一次签约服务
 */
class OrdinaryServiceData {

    var csvId: Long = 0
    var lastServiceDate: String? = null
    var serviceCount: Int = 0//签约服务总次数
    var detailTitle: String? = null//服务标题(示例: 普通门诊等xxx)
}
