/*
 * Launches a proxy activity for picking a urine report with fixed request and result codes,
 * attaching a listener that keeps this object's script object and callback.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy

class ServiceFragmentV2_jsObject_1_pickUrineReport_1(val jsObject: ServiceFragmentV2JsObject, val callback: String) {
    fun start() {
        ActivityResultProxy.newInstance()
                .setListener(ServiceFragmentV2_jsObject_1_pickUrineReport_1_1(this))
                .setRequestCode(100)
                .setResultCode(200)
                .start(jsObject.fragment.activity)
    }
}
