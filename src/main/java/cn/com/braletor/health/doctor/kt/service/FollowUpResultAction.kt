/*
 * Opens FollowUpResultTemplateWindow centred on the fragment's view for the current service item
 * id. The templates the window returns go to FollowUpResultsRenderer, which calls the named
 * JavaScript callback with them as JSON.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.kt.popwindow.FollowUpResultTemplateWindow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class FollowUpResultAction(private val jsObject: ServiceFragmentV2JsObject,
                                    private val callbackName:String) {

    fun run(coroutineScope: CoroutineScope) {
        if (coroutineScope.isActive) {
            val followUpId = jsObject.fragment.presenter.getServiceItemId()
            val callback = FollowUpResultsRenderer(jsObject, callbackName)
            FollowUpResultTemplateWindow(followUpId, jsObject.fragment.context!!, callback).showAtCenter(jsObject.fragment.view)
        }
    }

}
