/*
 * Routes parsed thermometer messages to the presenter: a reading goes to handleMeasurement and an
 * error code to showMeasureError. Nothing happens once the presenter is gone.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.thermometer

import android.os.Message
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class ChoiceThermometerHandler(presenter: ChoiceThermometerPresenter) : BaseMeasureHandler<ChoiceThermometerPresenter, ChoiceThermometerMeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        val presenter = presenter
        if (presenter !== null) {
            when (msg.what) {
                // The cast assumes the payload is the Float the parser attaches; any other type
                // would throw.
                ChoiceThermometerDevice.NOTIFY_ENABLED -> presenter.handleMeasurement(msg.obj as Float)
                ChoiceThermometerDevice.NOTIFY_DISABLED -> presenter.showMeasureError()
            }
        }
    }

}
