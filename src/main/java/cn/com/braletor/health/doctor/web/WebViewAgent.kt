package cn.com.braletor.health.doctor.web

/**
 * Rewrites each address a MyWebView is about to load and returns the address to load.
 */
interface WebViewAgent {

    fun handleUrl(url: String): String
}
