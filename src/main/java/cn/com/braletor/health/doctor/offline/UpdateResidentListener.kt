/*
 * Callback that receives a Float progress value together with the index of the latest file.
 */
package cn.com.braletor.health.doctor.offline

interface UpdateResidentListener {
    fun onProgressUpdated(lastProgress : Float, lastFileIndex: Int)
}
