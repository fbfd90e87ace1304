package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * 公卫内容统计
 */
data class PublicHealthStatistic(
    var regionCode: String? = null,
    var fullName: String? = null,
//    统计社区下各分类的 建档数，异常体征建档数
    var residentArchives: Int = 0, var abnormalArchives: Int = 0,
    //    家庭档案数
    var familyArchives: Int = 0,
    //    高血压
    var isHypertension: Int = 0,
    //    糖尿病
    var isDiabetes: Int = 0,
    //    贫困型慢病
    var isEhcd: Int = 0,
    //    重性精神疾病
    var isPsychosis: Int = 0,
    //    肺结核
    var isTuberculosis: Int = 0,
    //    慢阻肺
    var isCopd: Int = 0,
    //    儿童
    var isChild: Int = 0,
    //    孕产妇
    var isCyesis: Int = 0,
    //    老年人
    var isOld: Int = 0,
    //    残疾人
    var disability: Int = 0,
//    扶贫
    var isPoor: Int = 0,
//    医保参保
    var insured: Int = 0,
    //    五保户
    var fiveGuaranteed: Int = 0,
    //    计生系统
    var familyPlanning: Int = 0,
    //    独生子女伤残
    var onlyChildCasualty: Int = 0,
    //    一般人群
    var generalPopulation: Int = 0,
    //    流动人口
    var isFlowing: Int = 0,
    //    卒中
    var strokePatients: Int = 0,
    //    边缘监测人群
    var edgeMonitor: Int = 0
)
