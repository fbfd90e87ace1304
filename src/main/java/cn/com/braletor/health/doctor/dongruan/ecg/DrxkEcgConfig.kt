/*
 * Defines the ECG configuration that the settings screen loads and saves: drawing and filter
 * parameters, auto or manual sampling with an auto duration, diagnosis and sound switches, and a
 * report title.
 */
package cn.com.braletor.health.doctor.dongruan.ecg


/** 自动采样 */
const val SAMPLE_MODE_AUTO = 0
/** 手动采样 */
const val SAMPLE_MODE_MANUAL = 1

const val DEFAULT_DELAY_MS = 500
data class DrxkEcgConfig(
    var drawParam: DrawParam = DrawParam(),
    var filterParam: FilterParam = FilterParam(),
    // 采样方式: 自动采样或手动采样
    var sampleMode: Int = SAMPLE_MODE_AUTO,
    // 自动采样时长
    var autoSampleTime: Int = 10,
    // 自动诊断是否开启
    var isAutoDiagnosisAllowed: Boolean = true,
    // 心跳声音是否开启
    var isHeartBeatSoundAllowed: Boolean = true,
    // 脱落声音是否开启
    var isLeadOffSoundAllowed: Boolean = true,
    // 报告标题
    var reportTitle: String = "心电图检查报告",
)
