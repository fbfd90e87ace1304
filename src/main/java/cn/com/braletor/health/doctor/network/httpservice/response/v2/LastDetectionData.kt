package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * Most measurements are carried as strings. Only isNormalEcg and retinopathy are Int codes.
 */
class LastDetectionData {

    var id: String? = null // 唯一标识
    var height: String? = null // 身高
    var weight: String? = null // 体重
    var bodyMassIndex: String? = null // 体重指数
    var ecgReport: String? = null // 心电图报告图片
    var abnormalEcgDescribe: String? = null // 异常心电图描述
    var isNormalEcg: Int? = null // 心电图是否正常
    var uricAcid: String? = null // 血尿酸
    var otherTestingInformation: String? = null // 其他检测信息
    var totalCholesterol: String? = null // 总胆固醇
    var triglyceride: String? = null  // 甘油三酯
    var lowConcentrationLipoproteinCholesterol: String? = null  // 低密度脂蛋白胆固醇
    var lightConcentrationLipoproteinCholesterol: String? = null  // 高密度脂蛋白胆固醇
    var fastingBloodGlucose: String? = null  // 空腹血糖
    var postprandialBloodGlucose: String? = null  // 餐后2h血糖
    var rightDbp: String? = null // 右侧舒张压
    var rightSbp: String? = null // 右侧收缩压
    var leftSbp: String? = null  // 左侧收缩压
    var leftDbp: String? = null // 	左侧舒张压
    var diabeticFoot: String? = null  // 糖尿病足检查情况
    var peripheralNeuropathy: String? = null // 周围神经病变检查情况
    /**
     * Uses the same 0/1/2 coding as HypertensionSpecialCase.retinopathy: 2 means unknown, not
     * present.
     */
    var retinopathy: Int? = null // 糖尿病视网病，0-无,1-有,2-不清楚
    var retinopathyOther: String? = null  // 视网膜病变其它信息
    var glycosylatedHemoGlobin: String? = null // 糖化血红蛋白
    var bloodLipidReport: String? = null  // 血脂报告图片
}
