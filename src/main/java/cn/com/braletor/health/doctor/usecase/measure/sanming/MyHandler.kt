/*
 * Takes parsed readings after the base handler has run and stores each one on the presenter field
 * that matches its type.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import android.os.Message
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: SanmingGlucoseAndBloodFatPresenter) : BaseMeasureHandler<SanmingGlucoseAndBloodFatPresenter, SanmingGlucoseAndBloodFatMeasureFragment>(presenter) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        presenter?.run {
            // Only what 1 is handled, the same code DataParser gives every Msg it builds. Objects
            // of other types are ignored.
            if (msg.what == 1) {
                when (msg.obj) {
                    is BloodFat -> {
                        bloodFat = msg.obj as BloodFat
                    }
                    is BloodGlucose -> {
                        bloodGlucose = msg.obj as BloodGlucose
                    }
                }
            }
        }
    }
}
