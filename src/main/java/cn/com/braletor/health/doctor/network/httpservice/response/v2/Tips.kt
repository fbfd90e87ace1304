/*
 * Holds one tip as a numeric id with a nullable name and value.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * 提示项
 */
class Tips {

    var id: Long = 0

    var name: String? = null

    var value: String? = null
}
