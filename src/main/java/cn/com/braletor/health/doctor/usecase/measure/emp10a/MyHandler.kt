/*
 * Forwards messages posted to the urine analyzer's handler to the presenter. Codes 3 to 7 each
 * call one presenter method, and codes 3 and 4 cast msg.obj to a Urine or a Boolean. Other codes
 * get no handling here beyond the super call, and nothing runs when the presenter reference is
 * null.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp10a

import android.os.Message
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: Presenter) :
    BaseMeasureHandler<Presenter, EmpUrineUi10AMeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        presenter?.let { presenter ->
            when (msg.what) {
                3 -> {
                    // msg.obj must hold a Urine; any other type makes this cast throw.
                    presenter.onUrineReceived(msg.obj as Urine)
                }
                4 -> {
                    presenter.showTestMode(msg.obj as Boolean)
                }
                5 -> {
                    presenter.showWaiting()
                }
                6 -> {
                    presenter.showStopMeasure()
                }  // 结束
                7 -> {
                    presenter.restoreReadyState()
                }
            }
        }
    }

}
