/*
 * Callback through which the presenter reports whether Wi-Fi is connected.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan

import cn.com.braletor.health.doctor.view.base.BaseView

interface SonostarUSGView : BaseView {

    fun showWifiConnected(connected: Boolean)

}
