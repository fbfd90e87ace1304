/*
 * Passes decoded device messages to the presenter by their what code, after the base handler has
 * run. Nothing happens once the presenter is gone. Error messages only get logged, and unlisted
 * codes are ignored.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

import android.os.Message
import android.util.Log
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class URinoBPHandler(p: URionBPPresenter) :
    BaseMeasureHandler<URionBPPresenter, UrionBPMeasureFragment>(p) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val p = presenter
        if (p != null) {
            when (msg.what) {
                URinoBPDevice.TYPE_HANDLE_MESSAGE -> {
                    Log.i("URinoBPHandler", "handleMessage")
                }
                URinoBPDevice.TYPE_RESULT -> {
                    Log.i("URinoBPHandler", "TYPE_RESULT")
                    // A payload that is not a URinoMsg becomes null, which onResult ignores.
                    p.onResult(msg.obj as? URinoMsg)
                }

                URinoBPDevice.TYPE_REAL_TIME -> {
                    Log.i("URinoBPHandler", "TYPE_REAL_TIME")
                    // A missing or non-Int payload is shown as pressure 0.
                    val pressVal: Int = (msg.obj as? Int) ?: 0
                    p.onRealTimeValue(pressVal)
                }
                URinoBPDevice.TYPE_WAIT_CONNECT -> {
                    Log.i("URinoBPHandler", "TYPE_WAIT_CONNECT")
                    p.onWaitConnect()
                }
            }
        }
    }


}
