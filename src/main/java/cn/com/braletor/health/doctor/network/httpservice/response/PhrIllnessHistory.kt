package cn.com.braletor.health.doctor.network.httpservice.response

/**
 * 疾病史
 * @param residentHealthRecordId    索引
 * @param diseaseKindId     疾病分类
 * @param status            状态
 * @param diagnosisDate     诊断时间
 * @param remark            备注
 * @param diseaseId         疾病ID
 */
data class PhrIllnessHistory(
        var residentHealthRecordId: String? = null,
        var diseaseKindId: Int? = null,
        var status: Int? = null,
        var diagnosisDate: String? = null,
        var remark: String? = null,
        var diseaseId: String? = null)
