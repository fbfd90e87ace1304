/*
 * Pairs a child's base information with one special-case detail record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

//儿童随访
class ChildrenSpecialCase {
    var childrenBaseInfo: ChildrenBaseInfo?= null
    var specialCaseInfo: SpecialCaseDetailBase?=null
}
