/*
 * One decoded frame: a type code plus either readings or an error text.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

data class URinoMsg(
    val type: Int,
    var diastolic_blood_pressure: Int? = null,  // 舒张压
    var systolic_blood_pressure: Int? = null,  // 收缩压
    var heart_rate: Int? = null,  // 心率，脉率
    var errorMsg: String? = null
)
