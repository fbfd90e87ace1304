/*
 * Presenter for the temperature fragment, holding the BodyTemp record that finishMeasure submits.
 */
package cn.com.braletor.health.doctor.wymachine.temperature

import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.wymachine.WYPresenter

class WYTemperaturePresenter : WYPresenter<WYTemperatureMeasureFragment, BodyTemp>() {
    override var hmrBase: BodyTemp? = null
}
