/*
 * Holds one reading built by DataParser, where null marks a value the frame did not carry, and
 * derives BMI from weight and height.
 */
package cn.com.braletor.health.doctor.usecase.measure.lejia

import java.util.Locale

class DataReceive {
    companion object Type {
        const val TYPE_ONE = 0b0001
        const val TYPE_TWO = 0b0010
        const val TYPE_FOUR = 0b0100
        const val TYPE_EIGHT = 0b1000
    }

    var bodyWeight: Float? = null
    var height: Float? = null

    var diastolicBloodPressure: Int? = null
    var systolicBloodPressure: Int? = null
    var heartRate: Int? = null
    var type: Int? = TYPE_FOUR

    fun calculateBmi(): Float {
        if (bodyWeight == null || bodyWeight == 0f) return 0f
        if (height == null || height == 0f) return 0f
        // Height is taken in centimetres. For example, weight 72.0 and height 170.0 give 72 /
        // 1.7², about 24.913. Formatting with Locale.US gives "24.91" with a dot that toFloat can
        // parse, so 24.91 is returned.
        val bmi = bodyWeight!!.toDouble() / Math.pow((height!! / 100).toDouble(), 2.0)
        return String.format(Locale.US, "%.2f", bmi).toFloat()
    }

    override fun toString(): String {
        return "DataReceive(bodyWeight=$bodyWeight, height=$height, diastolicBloodPressure=$diastolicBloodPressure, systolicBloodPressure=$systolicBloodPressure, heartRate=$heartRate, type=$type)"
    }
}
