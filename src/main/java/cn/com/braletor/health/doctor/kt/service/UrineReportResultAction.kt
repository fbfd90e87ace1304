/*
 * Forwards a measurement result to the page: the result is serialized to JSON and passed to the
 * callback named inside the JSON argument string.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.web.data.WioArgMeasure
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

private fun isCallbackName(name: String?): Boolean = name != null && CALLBACK_NAME.matches(name)

internal suspend fun CoroutineScope.urineReportResult(jsObject: ServiceFragmentV2JsObject, result: WioMeasureResult, callbackArg: String) {
    val distributeString = JsonCodec.defaultMapper.writeValueAsString(result)
    // Malformed callbackArg makes readValue throw before any script is built.
    val measure = JsonCodec.defaultMapper.readValue(callbackArg, WioArgMeasure::class.java)
    val callback: String? = measure.callback
    // A callback that is null or not a dotted identifier ends the call without touching the web
    // view.
    if (!isCallbackName(callback)) return
    val js = "$callback($distributeString)" // distribute  分发数据给指定的回调方法
    // Only evaluateJs runs on the main dispatcher; the JSON work above stays on the caller's
    // context.
    withContext(Dispatchers.Main) {
        jsObject.webView.evaluateJs(js)
    }
}
