/*
 * Holds one parsed reading in both scales, along with its type code.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

class TiDaBodyTempMeasureResult(
    var celsius: Float = 0.0f,
    var fahrenheit: Float = 0.0f,
    var type: Int = 0
)
