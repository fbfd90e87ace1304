/*
 * Bundles the adjustable ECG measurement settings into one mutable data class, so callers can
 * change single fields in place. Every field has a default, and sampleMode defaults to
 * SAMPLE_MODE_DEFAULT.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

const val SAMPLE_MODE_DEFAULT = 0x00
const val SAMPLE_MODE_ALTERNATE = 0x01

data class EcgConfig(
    var drawParam: DrawParam = DrawParam(),
    var filterParam: FilterParam = FilterParam(),
    var sampleMode: Int = SAMPLE_MODE_DEFAULT,
    var autoSampleTime: Int = 10,
    var isAutoDiagnosisAllowed: Boolean = true,
    var isHeartBeatSoundAllowed: Boolean = true,
    var isLeadOffSoundAllowed: Boolean = true,
    var reportTitle: String = "心电图检查报告"
)
