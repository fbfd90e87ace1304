/*
 * Groups the person, contact and case-detail sections of one maternal special case.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class MaternalSpecialCase {

    var personBaseInfo: MaternalBaseInfo? = null
    var cyesisContactInfo: MaternalContactInfo? = null
    var specialCaseInfo: SpecialCaseDetailBase? = null
}
