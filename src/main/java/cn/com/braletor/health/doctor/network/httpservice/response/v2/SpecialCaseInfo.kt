/*
 * Models one resident's profile and contact details plus an optional list of SpecialCaseData
 * entries, keyed by the same residentHealthRecordId field that the special case types carry.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

/**
 * Special case detail.
 */
class SpecialCaseInfo {

    var residentHealthRecordId: String? = null

    var name: String? = null

    var namePinyin: String? = null

    /**
     * Unlike the other fields, gender and rhrStatus are non-null Ints that read 0 when never set.
     */
    var gender: Int = 0

    var age: String? = null

    var rhrStatus: Int = 0

    var tags: String? = null

    var listTags: List<String>? = null

    var profilePhoto: String? = null

    var phoneNumber: String? = null

    var residenceAddress: String? = null

    var familyId: String? = null

    var birthDay: String? = null

    var address: String? = null

    var areaCode: String? = null

    var idCard: String? = null

    var specialCaseList: List<SpecialCaseData>? = null
}
