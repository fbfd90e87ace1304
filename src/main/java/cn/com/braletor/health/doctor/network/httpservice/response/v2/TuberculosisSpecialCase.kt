/*
 * Adds a nullable recDate to every field inherited from SpecialCaseDetailBase.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class TuberculosisSpecialCase : SpecialCaseDetailBase() {

    var recDate: String? = null
}
