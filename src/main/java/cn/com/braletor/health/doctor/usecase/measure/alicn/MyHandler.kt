/*
 * After the base handling, forwards messages with code 1, the code DataParser gives its Msg, to
 * the presenter as a temperature reading.
 */
package cn.com.braletor.health.doctor.usecase.measure.alicn

import android.os.Message
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.usecase.measure.tida.TiDaBodyTempMeasureResult

class MyHandler(presenter: AlicnBodyTemPresenter) : BaseMeasureHandler<AlicnBodyTemPresenter, AlicnBodyTemMeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1) {
            val result: TiDaBodyTempMeasureResult = msg.obj as TiDaBodyTempMeasureResult

            // If the presenter is null, the reading is dropped.
            presenter?.onMeasureResult(result)

        }
    }
}
