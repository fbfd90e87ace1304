/*
 * Receives the template chosen in SelectServiceTemplateWindow, serialises it to JSON and evaluates
 * "callbackName(json)" in the web view. A null template is sent as null.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.kt.popwindow.OnSelectedListener
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

import com.fasterxml.jackson.core.JsonProcessingException

import java.util.Locale

/**
 * 选择模板结果回调
 */
internal class TemplateSelectedListener(private val jsObject: ServiceFragmentV2JsObject,
                                        private val callbackName:String) : OnSelectedListener {

    override fun onTemplateSelected(template: ServiceTemplate?) {
        try {
            // A name such as "page.setTemplate" passes. One with brackets, spaces or semicolons
            // returns without evaluating anything.
            if (!Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(callbackName)) return
            val json = JsonCodec.defaultMapper.writeValueAsString(template)
            val result = String.format(Locale.getDefault(),"%s(%s)", callbackName, json)
            jsObject.webView.evaluateJs(result)
        }catch (e: JsonProcessingException){
            e.printStackTrace()
        }
    }

}
