/*
 * Holds nullable body measurements and vision readings, each defaulting to null when absent.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class ApiLatestSerHealthData(
    var bmi: Float? = null,
    var height: Int? = null,
    var weight: Int? = null,
    var waistline: Float? = null,
    var leftVision: String? = null,
    var rightVision: String? = null
)
