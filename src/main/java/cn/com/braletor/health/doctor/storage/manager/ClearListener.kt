/*
 * Receives the result of Clear.clear, with each callback invoked on the main thread.
 */
package cn.com.braletor.health.doctor.storage.manager

interface ClearListener {
    fun onFailure()
    fun onSuccess()
}
