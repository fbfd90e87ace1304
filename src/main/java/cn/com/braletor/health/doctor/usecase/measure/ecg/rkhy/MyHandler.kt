/*
 * Dispatches measurement messages to the presenter. After the base handler runs, each listed
 * Message.what code calls one Presenter callback with msg.obj, and any code not listed is ignored.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.os.Message

import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

import com.brivitec.health.android.device.rkhy.SupportDeviceBean

class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, RkhyEcg12DeviceActivity>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // With no presenter attached, the message is dropped; the as? casts pass null when obj has
        // another type.
        presenter?.let {
            when (msg.what) {
                5 -> it.clearExceptionText(msg.obj as? String)
                4 -> it.onSupportDeviceInfo(msg.obj as? SupportDeviceBean)
                0 -> it.clearExceptionText(msg.obj as String?)
                1 -> it.onSetFilterResult(msg.obj as? Boolean)
                7 -> it.onRequestDataResult(msg.obj as? Boolean)
                2 -> it.onStartQueryResult(msg.obj as? Boolean)
                3 -> it.onStopResult(msg.obj as? Boolean)
            }
        }
    }
}
