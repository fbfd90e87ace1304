/*
 * Called on the draw thread when its measured frame rate changes.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.view

interface EcgNumberOfFramesListener {


    fun onFrameRateChanged(frame: Int, fps: Int)


}
