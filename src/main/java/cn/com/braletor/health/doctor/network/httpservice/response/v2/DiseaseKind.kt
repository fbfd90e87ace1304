/*
 * Holds a disease category's code, id and name, all nullable and null until set.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class DiseaseKind {
    var code: String? = null
    var id: String? = null
    var name: String? = null
}
