/*
 * Holds the two token strings from login; either may be null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

data class ApiLoginResult(val authToken: String? = null,
                          val token: String? = null)
