/*
 * Carries paper speed and gain as strings, defaulting to "25" and "10".
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

data class DrawParam(
    var speed: String = "25", // 走纸速度
    var gain: String = "10" // 灵敏度
)
