/*
 * Shows SelectServiceTemplateWindow for the presenter's current spkg id and sends the chosen
 * template to TemplateSelectedListener, which passes it as JSON to the named JavaScript callback.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.kt.popwindow.SelectServiceTemplateWindow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 弹出选择模板的窗口
 */
internal class ChooseHealthyTemplateAction(private val jsObject: ServiceFragmentV2JsObject,
                                        private val callbackName: String) {

    fun run(coroutineScope: CoroutineScope) {
        // Nothing is shown once the coroutine scope has been cancelled.
        if(coroutineScope.isActive) {
            SelectServiceTemplateWindow.show(jsObject.fragment.activity,
                    jsObject.fragment.presenter.getSpkgId(),
                    TemplateSelectedListener(jsObject, callbackName))
        }
    }

}
