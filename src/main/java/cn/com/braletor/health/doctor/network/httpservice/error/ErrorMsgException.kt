/*
 * Carries a BaseResponse inside an unchecked exception so that whoever catches it can read back
 * the payload and status.
 */
package cn.com.braletor.health.doctor.network.httpservice.error

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status

class ErrorMsgException(private val response: BaseResponse<Any>) : RuntimeException() {

    /**
     * This is an unchecked cast, so a wrong T fails later, where the value is used.
     */
    fun <T> getData() = response.data as T

    fun getResponse() = response

    fun getStatus(): Status? = response.status
}
