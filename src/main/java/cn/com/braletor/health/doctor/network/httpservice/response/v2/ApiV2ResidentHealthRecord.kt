/*
 * Read-only wrapper around a resident record, case identifiers and integer flags that start at 0.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ApiV2ResidentHealthRecord {
    val residentHealthRecord: ResidentRecordInfo? = null
    val caseId: String? = null
    val isCase = 0
    val case2Id: String? = null
    val isCreate = 0

    /**
     * 签约信息操作记录
     */
    val signState = 0
}
