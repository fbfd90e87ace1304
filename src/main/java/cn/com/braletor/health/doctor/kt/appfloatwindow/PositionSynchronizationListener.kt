/*
 * Passes a new window position and the sender's hash, so receivers can skip the sender.
 */
package cn.com.braletor.health.doctor.kt.appfloatwindow

/**
 * 同步位置的监听器
 * <p/>
 */
interface PositionSynchronizationListener {
    fun onPositionChanged(x: Int, y: Int, instanceHashCode: Int)
}
