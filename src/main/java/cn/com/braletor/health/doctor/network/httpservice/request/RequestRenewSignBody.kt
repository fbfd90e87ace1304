/*
 * Carries the fields of a sign renewal request as constructor properties, each with a default. An
 * empty constructor call therefore works, and named arguments can set any subset of fields. The id
 * and populationClassification fields default to 0, and all others default to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

class RequestRenewSignBody(
        var id: Long = 0,
        var front: String? = null,
        var back: String? = null,
        var upfnc: String? = null,
        var teamId: Long? = null,
        var populationClassification: Long = 0L,
        var name: String? = null,
        var phoneNum: String? = null,
        var idCard: String? = null,
        var contactName: String? = null,
        var contactPhone: String? = null,
        var medicareType: String? = null,
        var workContent: String? = null,
        var autograph: String? = null,
        var customNumber: String? = null,
        var remark: String? = null
)
