package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * Hypertension fields on top of SpecialCaseDetailBase. Every field is nullable, so any value that
 * is not filled stays null.
 */
class HypertensionSpecialCase : SpecialCaseDetailBase() {

    /**
     *  	重大心血管疾病	 	0:有、1:经多学科专家评估，应密切监测治疗、        2:经多学科专家评估，应尽快干预治疗	状态	0
     *  	重要器官损伤	 	0:无、1:左心室肥厚、    2:颈动脉斑块或颈动脉内中膜厚度≥0.9mm	状态	0
     *  	临床并发症	 	0:未合并其他疾病、      1:合并其他疾病	状态	0
     */
    var clinicalComplications: Int? = null // 临床并发症，0-未合并其他疾病, 1-合并其他疾病
    var targetOrganDamage: Int? = null // 重要器官损伤，0-无,1-左心室肥厚,2-颈动脉斑块或颈动脉内中膜厚度≥0.9mm
    var otherRiskFactors: Int? = null // 其他心血管危险因素，0-没有, 1-有6种因素之一或超过(含6种)
    /**
     * Lower numbers mean higher risk: 0 is the highest tier and 3 the lowest.
     */
    var hyLevel: Int? = null // 分层，0-极高危, 1-高危, 2-中危, 3-低危
    var dangerousLevels: Int? = null // 个体化决策，0-需密切监测并及时治疗，1-需尽快进行干预治疗，2-1月内查一次血清总胆固醇加强饮食指导
    var heartDisease: Int? = null // 重大心血管疾病，
    var retinopathy: Int? = null // 糖尿病视网病，0-无,1-有,2-不清楚
    var chronicDisease: Int? = null // 慢性疾病，0-无,1-有,2-不清楚
    var renalDisease: Int? = null // 肾脏疾病，0-无,1-有,2-不清楚
    var cerebrovascularDisease: Int? = null // 脑血管疾病，0-无,1-有,2-不清楚
    var liveTreatmentMeasures: Int? = null // 维持性生活治疗措施，0-无,1-血透,2-腹透,3-肾移植（肾源性高血压最终都要发生尿毒症）
    /**
     * Unlike the other coded fields, this one is a String.
     */
    var hyRisk: String? = null // 风险分层，0-无危险因素+血压正常或仅高值=低危,1-危险因素1-2个+血压偏高=低危、危险因素1-2个+血压升高1级=中危、危险因素≥3个+血压偏高=中危、危险因素≥3个+血压升高1级=中危、危险因素≥3个+血压升高2级=高危、危险因素≥3个+血压升高3级=高危或极高危、临床并发症=极高危（这里关联高血压风险分层）
    /**
     * Blood pressure is kept as strings, one pair per arm.
     */
    var leftSbp: String? = null // 左侧收缩压	待定
    var leftDbp: String? = null // 左侧舒张压
    var rightSbp: String? = null // 右侧收缩压
    var rightDbp: String? = null // 右侧舒张压
}
