/*
 * One complication entry: the name and date are strings, and both treatment states are integer
 * codes.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ComplicationIllness {
    var id: String? = null
    var illnessName: String?=null// 疾病名称
    var diagnosisDate: String?=null// 诊断日期
    var treatmentCondition: Int?=null // 治疗情况
    var currentTreatment: Int?=null// 当前治疗情况
}
