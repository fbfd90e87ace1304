/*
 * Callback that reports a check change by its integer position.
 */
package cn.com.braletor.health.doctor.kt.custom

interface OnCheckChangeListener {

    fun onCheckChanged(position: Int)
}
