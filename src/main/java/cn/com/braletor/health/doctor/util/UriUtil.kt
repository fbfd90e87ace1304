package cn.com.braletor.health.doctor.util

import android.net.Uri
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil

/*
 * Addresses of the app's files: a path on the resource server becomes a full URL, a local file
 * path a file URI.
 */

/** A path on the resource server as a full URL; a full URL, or the path of a file on the device, stays as it is. */
fun toFullUrl(path: String?): String? {
    if (path.isNullOrBlank() || path.contains("://") || java.io.File(path).exists()) return path
    val base = PreferenceUtil.getServerConfig().serverHttpUrlResource.trimEnd('/')
    return if (path.startsWith("/")) base + path else "$base/$path"
}

fun getFullUrl(path: String?): String? = toFullUrl(path)

/** A URL with its path separators made single and a relative path made full. */
fun normalizeUrl(url: String?): String? {
    val full = toFullUrl(url) ?: return null
    val schemeEnd = full.indexOf("://")
    return if (schemeEnd < 0) full else full.substring(0, schemeEnd + 3) + full.substring(schemeEnd + 3).replace(Regex("/{2,}"), "/")
}

/** Whether the text is a URI with a scheme, such as file:///sdcard/a.jpg or https://host/a. */
fun isValidUri(uri: String?): Boolean = !uri.isNullOrBlank() && Uri.parse(uri).scheme != null

/** A local file path as a file URI; a text that already is a URI stays as it is. */
fun toUriString(path: String?): String? =
        if (path.isNullOrBlank() || isValidUri(path)) path else Uri.fromFile(java.io.File(path)).toString()
