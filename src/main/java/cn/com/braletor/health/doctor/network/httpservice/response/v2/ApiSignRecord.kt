/*
 * Holds one signing record as mutable, nullable properties that all start as null, so a partly
 * filled record is still valid; its only behavior is isSynced, which reads syncStatus.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ApiSignRecord {

    var spkgId: Long? = null
    var profilePhoto: String?=null
    var spkgTitle: String?=null
    var namePinyin:String?=null
    var name: String?=null
    var gender:Byte?=null
    var age: String?=null
    var residentHealthRecordId: String?=null
    var phoneNumber: String?=null
    var idCard: String?=null
    var address: String?=null
    var serviceStartTime: String?=null
    var serviceEndTime: String?=null
    var syncStatus: Int?=null
    var areaCode: String?=null
    var birthDay: String?=null
    var familyId: String?=null
    var residenceAddress: String?=null
    var rhrStatus: Int?=null
    var tags: String?=null
    var contractId: Long? = null
    var contractTime: String? = null
    var listTags: List<String>?=null

    /**
     *
     * 是否已同步
     */
    fun isSynced(): Boolean {
        // True only when syncStatus is exactly 1; null, 0 or any other value counts as not synced.
        return syncStatus != null && syncStatus == 1
    }
}
