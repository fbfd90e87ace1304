package cn.com.braletor.health.doctor.view.customize.healthrecord

/**
 * Callbacks for a status change and for its cancellation.
 */
interface OnStatusChangeListener {
    fun onStatusChanged()
    fun cancel()
}
