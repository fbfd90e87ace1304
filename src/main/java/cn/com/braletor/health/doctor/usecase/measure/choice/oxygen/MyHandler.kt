/*
 * Runs the base handling first, then forwards each message with what 4 to onMeasureResult, casting
 * its obj to BloodOxygen.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.oxygen

import android.os.Message

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: ChoiceBloodOxygenPresenter)
    : BaseMeasureHandler<ChoiceBloodOxygenPresenter, ChoiceBloodOxygenMeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            4 -> {
                // If presenter is null, the reading is dropped.
                presenter?.onMeasureResult(msg.obj as BloodOxygen)
            }
        }
    }
}
