/*
 * Routes messages from the device layer to the presenter on the handler's thread. Message 1
 * carries a Double glucose reading, and 404 signals that a measurement request got no response in
 * time.
 */
package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

import android.os.Message

import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler

class MyHandler internal constructor(presenter: Presenter) :
    BaseMeasureHandler<Presenter, YuewllBloodGlucoseFragment>(
        presenter
    ) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val presenter = presenter
        if (presenter != null) {
            when (msg.what) {
                1 -> {
                    val value = msg.obj
                    // A payload that is not a Double is dropped without notice.
                    if(value is Double){
                        presenter.onGlucoseReceived(value)
                    }
                }
                // 测量请求响应超时
                404 -> {
                    presenter.onTimeout()
                }
            }
        }
    }
}
