/*
 * Groups menstrual history fields from an exam; each is nullable and defaults to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

data class ExamMenstrual (
    var Dysmenorrhea: Int? = null,
    var MenarcheAge: String? = null,
    var MenstrualCycle: String? = null,
    var MenstrualQuantity: Int? = null,
    var Period: String? = null
)
