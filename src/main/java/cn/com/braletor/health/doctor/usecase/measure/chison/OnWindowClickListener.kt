/*
 * Receives the confirm or cancel choice made in a popup.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

interface OnWindowClickListener {
    fun onConfirm()

    fun onCancel()
}
