/*
 * Holds the paper speed, gain, lead labels, background rectangle and bounds for an ECG background,
 * and turns speed and gain into display labels.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.graphics.RectF
import kotlin.math.abs

data class BackgroundBodyInfo(
    var speed: Float = 0f, // 走纸速度
    var gain: Float = 0f, // 灵敏度
    var leadLabels: List<String>? = null, // 导联名称
    private var mBGRect: RectF? = null,
    var top: Int = 0,
    var left: Int = 0,
    var bottom: Int = 0,
    var right: Int = 0,
    var cellDis: Float = 0f
) {
    fun getBgRect(): RectF? {
        return mBGRect
    }

    fun setBgRect(rect: RectF?) {
        mBGRect = rect
    }

    fun getSpeedText(): String {
        // A speed within 0.05 of 5, 12.5, 25 or 50 gets that label, e.g. 12.52 gives "12.5". Any
        // other value, such as 30, falls back to "25".
        var value = "25"
        if (abs(speed - 5.0f) < 0.05) {
            value = "5"
        } else if (abs(speed - 12.5) < 0.05) {
            value = "12.5"
        } else if (abs(speed - 25.0f) < 0.05) {
            value = "25"
        } else if (abs(speed - 50.0f) < 0.05) {
            value = "50"
        }

        return value
    }

    fun getGainText(): String {
        // The same rule applies to gain, with units added: 5.03 gives "5 mm/mV", and values off
        // the list give "10 mm/mV".
        var value = "10 mm/mV"
        if (abs(gain - 2.5) < 0.05) {
            value = "2.5 mm/mV"
        } else if (abs(gain - 5.0f) < 0.05) {
            value = "5 mm/mV"
        } else if (abs(gain - 10.0f) < 0.05) {
            value = "10 mm/mV"
        } else if (abs(gain - 20.0f) < 0.05) {
            value = "20 mm/mV"
        }

        return value
    }

    fun getHeight(): Int {
        // Works in either order: top 100 and bottom 40 give 60.
        return abs(top - bottom)
    }

}
