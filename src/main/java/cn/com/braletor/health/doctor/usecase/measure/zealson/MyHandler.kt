/*
 * Takes the messages that ZealsonGUCDevice readings arrive in and passes each reading to the
 * presenter's matching handler, chosen by the message's what code. The base handler runs first,
 * and obj is cast to the bean type that each code carries.
 */
package cn.com.braletor.health.doctor.usecase.measure.zealson

import android.os.Message

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: Presenter) :
    BaseMeasureHandler<Presenter, ZealsonGUCMeasureFragment>(presenter) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val presenter = this.presenter
        // Any other what code is ignored, and a null presenter drops the reading.
        when (msg.what) {
            ZealsonGUCDevice.MSG_BLOOD_GLUCOSE -> {
                val bloodGlucose = msg.obj as BloodGlucose
                presenter?.handleBloodGlucose(bloodGlucose)
            }
            ZealsonGUCDevice.MSG_CHOLESTEROL -> {
                val cholesterol = msg.obj as Cholesterol
                presenter?.handleCholesterol(cholesterol)
            }
            ZealsonGUCDevice.MSG_URIC_ACID -> {
                val uricAcid = msg.obj as UricAcid
                presenter?.handleUricAcid(uricAcid)
            }
        }
    }
}
