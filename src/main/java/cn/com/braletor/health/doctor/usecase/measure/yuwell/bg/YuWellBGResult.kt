/*
 * Holds pressure and pulse readings with a unit byte, all starting at zero. Its toString lists
 * every field.
 */
package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

class YuWellBGResult {
    var systolicPressure: Int=0
    var diastolicPressure:Int=0
    var pulseRate:Int=0
    var meanPressure:Int=0
    var unit:Byte = 0

    override fun toString(): String {
        return "YuWellBpResult(systolicPressure=$systolicPressure, diastolicPressure=$diastolicPressure, pulseRate=$pulseRate, meanPressure=$meanPressure, unit=$unit)"
    }

}
