/*
 * Status codes 0 (effective) and 1 (expired), which Java reads as static fields of Api0221Kt.
 */
@file:JvmName("Api0221Kt")

package cn.com.braletor.health.doctor.network.httpservice.response.phs

const val STATUS_EFFECTIVE = 0//有效
const val STAUS_EXPIRED = 1//过期
