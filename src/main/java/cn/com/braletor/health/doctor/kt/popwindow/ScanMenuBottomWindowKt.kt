@file:JvmName("ScanMenuBottomWindowKt")

package cn.com.braletor.health.doctor.kt.popwindow

// 居民二维码
const val RESIDENT_QR_CODE = 1

// 健康二维码
const val HEALTH_QR_CODE = 2
