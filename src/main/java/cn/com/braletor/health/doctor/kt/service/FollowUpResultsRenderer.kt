/*
 * Acts as a function from a list of ServiceTemplateV2 to Unit, so it can be passed as a window
 * callback. Invoke hands the list to renderResults, which serialises it to JSON and evaluates
 * "callbackName(json)" in the web view.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

/**
 * 回调处理函数
 */
internal class FollowUpResultsRenderer(private val jsObject: ServiceFragmentV2JsObject,
                                       private val callbackName:String) : (List<ServiceTemplateV2>) -> Unit {
    fun renderResults(serviceTemplateV2: List<ServiceTemplateV2>) {
        // An empty list produces no script call at all.
        if (serviceTemplateV2.isNotEmpty()) {
            // Only a dotted identifier such as "app.onResult" is spliced into the script.
            if (!Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(callbackName)) return
            val json = JsonCodec.defaultMapper.writeValueAsString(serviceTemplateV2)
            val web = jsObject.webView
            // For the callback "app.onResult" and one template, the script is
            // app.onResult([{...}]).
            val result = String.format("%s(%s)", callbackName, json)
            web.evaluateJs(result)
        }
    }

    override fun invoke(p1: List<ServiceTemplateV2>) {
        renderResults(p1)
    }
}
