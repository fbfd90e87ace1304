/*
 * Holds the ECG capture settings, defaulting to automatic sampling with a time of 10, a speed of
 * 25 and a gain of 10.
 */
package cn.com.braletor.health.doctor.wymachine.ecg

const val ECG_SAMPLE_MODE_AUTO = 0
const val ECG_SAMPLE_MODE_MANUAL = 1

class EcgConfig {
    var sampleMode: Int = ECG_SAMPLE_MODE_AUTO
    var autoSampleTime: Int = 10
    var speed: Float = 25.0f
    var gain: Float = 10.0f

    override fun toString(): String {
        return "EcgConfig(sampleMode=$sampleMode, autoSampleTime=$autoSampleTime, speed=$speed, gain=$gain)"
    }

}
