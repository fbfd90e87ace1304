/*
 * Forwards the messages built by DataParser to the Presenter by what code. A result with an
 * attached object goes to onMeasureResult. A result without one, a prompt or a data error is shown
 * as an error message. Other codes are ignored, and nothing runs while presenter is null.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

import android.os.Message
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler(presenter: Presenter) :
    BaseMeasureHandler<Presenter, TiDaThermometerMeasureFragment>(presenter) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        presenter?.apply {
            when(msg.what) {
                TiDaBodyTempDevice.resultWhat -> {
                    msg.obj?.let {
                        onMeasureResult(it as TiDaBodyTempMeasureResult)
                    } ?: run {
                        showError("数据传输错误！！")
                    }
                }
                TiDaBodyTempDevice.promptWhat -> {
                    showError("请测量体温！！")
                }
                TiDaBodyTempDevice.dataErrorWhat -> {
                    showError("数据传输错误！！")
                }
            }
        }
    }
}
