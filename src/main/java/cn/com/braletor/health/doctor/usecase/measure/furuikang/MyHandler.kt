/*
 * Passes messages from the device layer to the presenter after the base handler has processed
 * them; what 1 carries a Float weight for onWeightMeasured.
 */
package cn.com.braletor.health.doctor.usecase.measure.furuikang

import android.os.Message

import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: FuRuiKangBodyWeightPresenter) : BaseMeasureHandler<FuRuiKangBodyWeightPresenter, FuRuiKangBodyWeightFragment>(presenter) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val presenter = presenter
        when (msg.what) {
            // Weight reading from DataParser
            1 -> {
                val weight = msg.obj as Float
                // If the presenter is null, the reading is dropped.
                presenter?.onWeightMeasured(weight)
            }
        }
    }
}
