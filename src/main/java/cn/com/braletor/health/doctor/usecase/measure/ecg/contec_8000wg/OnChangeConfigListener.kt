/*
 * Callback that receives the edited config and the settings window on Save.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg

import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow

interface OnChangeConfigListener {
    fun onConfigChanged(contecEcgConfig: ContecEcgConfig, popWindow: BasePopWindow)
}
