/*
 * Holds the shared fields of a special case detail as mutable nullable properties, each null until
 * set; it is open so types such as TuberculosisSpecialCase inherit them and add their own.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

open class SpecialCaseDetailBase {

    var id: String? = null
    var diseaseId: String? = null
    var status: Int? = null
    var statusDate: String? = null
    var diagnosisWay: Int? = null
    var diagnosisDate: String? = null
    var residentHealthRecordId: String? = null
    var remark: String? = null
    var doctorName: String? = null
    var doctorTel: String? = null
    var doctorId: String? = null
    var orgName: String? = null
    var orgId: String? = null
    var userName: String? = null
    var userId: Long? = null
    var familyDiseaseHistory: Int? = null
    var familyDiseaseHistoryOther: String? = null
    var managerCardNumber: String? = null
    var recordDate: String? = null

    /**
     * Both parent lists stay null unless assigned, so callers must handle null as well as an empty
     * list.
     */
    var mother: List<String>? = null

    var father: List<String>? = null
}
