/*
 * When the fragment is still attached, opens InformedDetailFragment with the health-record id, the
 * id of the presenter's work node and the phone number. A null record id is passed as an empty
 * string.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.usecase.phservice.informed.InformedDetailFragment

class ServiceFragmentV2_jsObject_1_viewKonwsLetter_1(private val jsObject: ServiceFragmentV2JsObject) : Runnable {
    override fun run() {
        if (jsObject.fragment.isAdded) {
            val v = jsObject.fragment
            val s = v.presenter.getHealthRecordIdOrDefault()
            val s1 = s ?: ""
            val node = jsObject.fragment.presenter.getSpkgWorkNode()
            val id = node!!.id
            InformedDetailFragment.start(v, s1, id, jsObject.fragment.presenter.getPhoneNumber())
        }
    }
}
