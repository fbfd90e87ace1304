/*
 * Holds the ECG drawing settings as strings: paper speed and gain.
 */
package cn.com.braletor.health.doctor.dongruan.ecg

data class DrawParam(
    // 走纸速度
    var speed: String = "25",
    // 增益
    var gain: String = "10"
)
