/*
 * Passes parsed urine reports to the presenter. A message of DataParser.DATA_MSG_TYPE carries a
 * UrineData in obj and goes to applyUrineData, while other types get only the base handling.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth

import android.os.Message
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import com.brivitec.health.android.device.aikang.urine.UrineData

class MyHandler(presenter: Presenter)
    : BaseMeasureHandler<Presenter, AiKangUrineU120MeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Nothing is delivered when the base handler has no presenter.
        val p = presenter ?: return

        when (msg.what) {
            DataParser.DATA_MSG_TYPE -> {
                p.applyUrineData(msg.obj as UrineData)
            }
        }
    }
}
