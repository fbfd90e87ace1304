/*
 * Carries one page of results of type T along with its paging counts.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class Page<T>(val pageSize: Int = 0,
                   val pageNo: Int = 0,
                   val total: Int = 0,
                   val results: T? = null)
