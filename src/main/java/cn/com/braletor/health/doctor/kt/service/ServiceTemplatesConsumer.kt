/*
 * RxJava consumer that takes a loaded list of ServiceTemplate and serialises it to JSON with the
 * shared mapper. It then evaluates "callback(json)" in the fragment's web view, where callback
 * comes from the WioArgGetServiceTemplates argument.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.web.data.WioArgGetServiceTemplates

import com.fasterxml.jackson.core.JsonProcessingException

import io.reactivex.functions.Consumer

/**
 * 方法回调
 */
internal class ServiceTemplatesConsumer(private val jsObject: ServiceFragmentV2JsObject,
                                        private val serviceTemplateArg: WioArgGetServiceTemplates)
    : Consumer<List<ServiceTemplate>> {

    override fun accept(t: List<ServiceTemplate>?) {
        // Without a callback name that is a dotted identifier, the loaded templates are dropped.
        val callback = serviceTemplateArg.callback
        if (callback != null && Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(callback)) {
            // A serialisation failure is printed and swallowed, so the page's callback is simply
            // not called.
            try {
                val json = JsonCodec.defaultMapper.writeValueAsString(t)
                // Jackson writes a null list as null, giving for example "cb.load(null)".
                val result = String.format("%s(%s)", callback, json)
                jsObject.webView.evaluateJs(result)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
        }
    }


}
