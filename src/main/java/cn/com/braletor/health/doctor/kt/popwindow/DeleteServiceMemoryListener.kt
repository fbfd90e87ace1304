/*
 * Callback that DeleteServiceMemoryWindow calls when its delete button is tapped.
 */
package cn.com.braletor.health.doctor.kt.popwindow

interface DeleteServiceMemoryListener {
    fun onDeleteConfirmed()
}
