package cn.com.braletor.health.doctor.kt.interfaces

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil

/**
 * Base address of the web pages (the resource server) that the web forms load.
 */
object BaseUrlProvider {

    @JvmStatic
    fun getBaseUrl(): String = PreferenceUtil.getServerConfig().serverHttpUrlResource ?: ""
}
