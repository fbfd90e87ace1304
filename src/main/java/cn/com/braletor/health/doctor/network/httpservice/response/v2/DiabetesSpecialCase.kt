/*
 * Extends the shared special-case base with diabetes fields: whether-type answers and outcomes as
 * integers, a complication list, and blood glucose and glycated hemoglobin ranges.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

//糖尿病随访
class DiabetesSpecialCase : SpecialCaseDetailBase() {
    var diagnosisOrgName: String? =null// 诊断机构 机构名称
    var isUseInsulin: Int? =null// 是否使用胰岛素
    var isUseHypoglycemicAgent: Int? =null// 是否使用降糖药
    var diagnosisComplications: Int? =null// 有无发现并发症
    var complicationIllnessList: List<ComplicationIllness >?=null// 并发症list
    var liveTreatmentMeasures: Int?=null// 生活方式干预措施
    var managerResult:Int?=null // 管控结果
    var lastDetectionData: LastDetectionData?=null// 最近一次检测数据
    var minFastingBloodGlucose: String?=null// 空腹血糖最小值
    var maxFastingBloodGlucose: String?=null// 空腹血糖最大值
    /**
     * The post-meal minimum and maximum are whole LastDetectionData objects, while the fasting
     * glucose and hemoglobin bounds are plain strings, so the two kinds of range must be read
     * differently.
     */
    var minTwohourPostMealBloodGlucose: LastDetectionData?=null// 餐后2h血糖最小值
    var maxTwohourPostMealBloodGlucose: LastDetectionData?=null// 餐后2h血糖最大值
    var minGlycosylatedHemoGlobin: String?=null// 糖化血红蛋白最小值
    var maxGlycosylatedHemoGlobin: String?=null// 糖化血红蛋白最大值
}
