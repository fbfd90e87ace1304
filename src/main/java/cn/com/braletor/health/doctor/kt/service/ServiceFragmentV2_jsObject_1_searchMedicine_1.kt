/*
 * Opens the medicine dialog on the fragment's activity, giving it a listener that keeps this
 * object's script object and callback name, but returns early if the scope is no longer active.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.view.customize.dialogs.GetMedicineDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ServiceFragmentV2_jsObject_1_searchMedicine_1(val jsObject: ServiceFragmentV2JsObject, val callback: String) {
    fun run(scope: CoroutineScope) {
        if(!scope.isActive) {
            return
        }

        GetMedicineDialogFragment.show(jsObject.fragment.mActivity, ServiceFragmentV2_jsObject_1_searchMedicine_1_1(this))
    }
}
