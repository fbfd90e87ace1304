/*
 * Groups five nullable string fields. Each defaults to null, so any of them may be omitted.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

data class PhisResidentMapping (
    var phisBuildEmployeeName: String?= null,
    var phisPUserName: String? = null,
    var phisBuildOrgId: String? = null,
    var phisBuildOrgName: String? = null,
    var phisResponsibilityDoctor: String? = null
)
