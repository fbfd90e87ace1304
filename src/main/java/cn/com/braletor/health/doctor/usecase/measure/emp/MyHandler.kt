/*
 * Routes device messages to the presenter. A RESULT_WHAT message carries the Urine that DataParser
 * decoded and goes to saveMeasuredUrine; other what codes get only the base handling.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp

import android.os.Message

import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, EmpUrineUiproMeasureFragment>(presenter) {


    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        presenter?.let {
            when (msg.what) {
                EmpUrineUiproDevice.RESULT_WHAT -> {
                    it.saveMeasuredUrine(msg.obj as Urine)
                }
            }
        }

    }
}
