/*
 * Callback used by NoSignatureRemindPopupView for confirm, with the no-reminder flag, and for
 * cancel.
 */
package cn.com.braletor.health.doctor.kt.popwindow

interface OnSelectorListener {
    fun onConfirm(noReminder: Boolean)

    fun onCancel()
}
