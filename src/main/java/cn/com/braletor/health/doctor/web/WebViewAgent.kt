package cn.com.braletor.health.doctor.web

/**
 * Handles one message string from a web page and returns the response string.
 */
interface WebViewAgent {

    fun processWebRequest(msg: String): String
}
