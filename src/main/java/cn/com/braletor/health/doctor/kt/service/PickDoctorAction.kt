/*
 * Opens a doctor search window centred on the fragment's view. When a doctor is chosen, it sends
 * that doctor's id and name as JSON to a page callback named by the caller.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.kt.popwindow.SearchDoctorWindow
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.web.data.WioDoctor
import com.fasterxml.jackson.core.JsonProcessingException
import kotlinx.coroutines.CoroutineScope

/**
 * Matches dotted JavaScript identifier paths such as app.onPick; any parenthesis, quote or space
 * fails the match.
 */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

private fun isCallbackName(name: String?): Boolean = name != null && CALLBACK_NAME.matches(name)

internal suspend fun CoroutineScope.pickDoctor(jsObject: ServiceFragmentV2JsObject, callback: String) {
    val searchDoctorWindow = SearchDoctorWindow(jsObject.fragment.context!!) {
        val doctor = WioDoctor()
        doctor.id = it.ID
        doctor.name = it.NAME

        try {
            val doctorString = JsonCodec.defaultMapper.writeValueAsString(doctor)
            // An invalid name drops the result without notice. Otherwise the JSON object is the
            // single argument, as in cb({...}).
            if (isCallbackName(callback)) {
                val js = "$callback($doctorString)"
                jsObject.webView.evaluateJs(js)
            }

        } catch (e: JsonProcessingException) {
            // A serialization failure is only logged, and the page gets no call.
            e.printStackTrace()
        }
    }

    searchDoctorWindow.showAtCenter(jsObject.fragment.view)
}
