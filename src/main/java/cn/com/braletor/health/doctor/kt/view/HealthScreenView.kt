/*
 * Screen callbacks for a screening result, an empty screen, an error message or a nullable tip.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.view.base.BaseView

interface HealthScreenView : BaseView {

    fun showErrorMessage(error: String)

    fun showScreeningResult()

    fun showEmptyScreen()

    fun showScreeningTip(msg: String?)
}
