/*
 * Holds a resident's health file as received from the server, with every field nullable, and
 * copies part of it onto a local HealthRecord through cloneTo. Plain fields are assigned directly,
 * so a null here overwrites the target's value. Birthday, blood type, education, gender,
 * hukouFlag, jobCode, marryStatus and nation are written only when present, with Int converted to
 * Byte and the birthday Long converted to Date. The raw tags string is parsed with
 * Tag.TagsConverter. Fields that cloneTo does not assign, such as statusRemark or familyId, leave
 * the target untouched.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Tag
import cn.com.braletor.health.doctor.util.Timber
import java.util.Date

/**
 * 居民健康档案信息
 */
class ResidentRecordInfo {
    var isPhisRecord: Int? = null
    var status: Int? = null
    /**
     * 居民档案状态备注
     */
    var statusRemark: String? = null
    var namePinyin: String? = null
    var name: String? = null
    /**
     * Kept as a string and copied into target.ageV2, not into a field named age.
     */
    var age: String? = null
    var id: String? = null
    var userId: Long? = null
    var buildEmployeeId: String? = null
    var buildEmployeeName: String? = null
    /**
     * cloneTo copies this into target.phisHealthRecordId.
     */
    var jwmsPersonId: String? = null
    var buildOrgId: String? = null
    var updated: Long? = null
    var manageOrgId: String? = null
    var customNumber: String? = null
    var responsibilityId: String? = null
    var responsibilityDoctor: String? = null
    var createDate: Long? = null
    var profilePhoto: String? = null
    var personCode: String? = null
    var resType: String? = null
    var residenceCycleType: String? = null
    var jobCodeOther: String? = null
    var workOrgName: String? = null
    var pUserId: String? = null
    var pUserName: String? = null
    var incomeType: Int? = null

    var idCard: String? = null
    var areaCode: String? = null
    /**
     * 住址
     */
    var address: String? = null
    /**
     * 当前所住地址
     */
    var residenceAddress: String? = null
    var phoneNumber: String? = null
    var contactTel: String? = null
    var contactPerson: String? = null
    /**
     * Passed to Date(Long), so it is read as milliseconds since the epoch.
     */
    var birthDay: Long? = null
    var gender: Int? = null
    /**
     * 职业
     */
    var jobCode: Int? = null
    /**
     * 婚姻状况
     */
    var marryStatus: Int? = null
    /**
     * 文化程度
     */
    var education: Int? = null
    /**
     * 失能情况
     */
    var disability: Int? = null
    /**
     * 失能情况--其他
     */
    var otherDisability: String? = null
    /**
     * 暴露史
     */
    var exposureHistory: Int? = null
    /**
     * 药物过敏史
     */
    var drugAllergyHistory: Int? = null
    /**
     * 药物过敏史--其他
     */
    var otherDrugAllergyHistory: String? = null
    /**
     * 血型
     */
    var bloodType: Int? = null
    /**
     * RH blood
     */
    var rhBlood: String? = null
    /**
     * 民族
     */
    var nation: Int? = null
    var nationalityCode: String? = null
    var hukouFlag: Int? = null
    var isFlowing: Int? = null
    /**
     * 与户主关系
     */
    var householderRelationship: Int? = null
    /**
     * 贫困户
     */
    var isPoor: Int? = null
    var deathCause: String? = null
    var isFamilyPlanning: Int? = null
    /**
     * 新农合号
     */
    var nhNumber: String? = null
    /**
     * 医保类型
     */
    var paymentWaystring: Int? = null
    /**
     * 医保类型--其他
     */
    var otherPaymentWaystring: String? = null
    /**
     * 残疾证编号
     */
    var disabilityNumber: String? = null
    var familyId: String? = null
    var inFamilyDate: Long? = null
    /**
     * Raw serialized tag list, parsed only in cloneTo; null or empty means the resident has no
     * tags.
     */
    var tags: String? = null
    /**
     * The organization joins the date
     */
    var inOrgDate: Long? = null
    var workDate: Long? = null

    /**
     * 将居民档案信息复制到健康档案
     */
    fun cloneTo(target: HealthRecord) {
        // Direct assignments like this one replace the target's value even when the source is
        // null.
        target.address = address
        // The null check plus !! is needed because Kotlin cannot smart-cast a mutable var
        // property. A missing birthday keeps the target's existing date instead of throwing.
        if (birthDay != null) {
            target.birthDay = Date(birthDay!!)
        }
        if (bloodType != null) {
            // toByte keeps only the low 8 bits, so codes above 127 wrap: 300 becomes 44 and 200
            // becomes -56.
            target.bloodType = bloodType!!.toByte()
        }
        target.contactTel = contactTel
        target.contactPerson = contactPerson
        target.disability = disability
        target.drugAllergyHistory = drugAllergyHistory
        if (education != null) {
            target.education = education!!.toByte()
        }
        target.exposureHistory = exposureHistory
        if (gender != null) {
            target.gender = gender!!.toByte()
        }
        if (hukouFlag != null) {
            target.hukouFlag = hukouFlag!!.toByte()
        }
        target.idCard = idCard
        if (jobCode != null) {
            target.jobCode = jobCode!!.toByte()
        }
        if (marryStatus != null) {
            target.marryStatus = marryStatus!!.toByte()
        }
        target.name = name
        if (nation != null) {
            target.nation = nation!!.toByte()
        }
        target.otherDisability = otherDisability
        target.otherDrugAllergyHistory = otherDrugAllergyHistory
        target.otherPaymentWaystring = otherPaymentWaystring
        target.paymentWaystring = paymentWaystring
        target.phoneNumber = phoneNumber
        target.id = id
        target.userId = userId
        target.workOrgName = workOrgName
        target.profilePhoto = profilePhoto
        target.phisHealthRecordId = jwmsPersonId
        // isNullOrEmpty treats both null and "" as no tags and clears target.tags.
        if (tags.isNullOrEmpty()) {
            target.tags = null
        } else {
            try {
                target.tags = Tag.TagsConverter().execute(tags)
            } catch (e: Exception) {
                Timber.tag("ResidentRecordInfo").d("居民 tags 转换出错")
                e.printStackTrace()
            }
        }
        // Only the status code is copied; statusRemark is not carried over.
        target.status = status
        target.areaCode = areaCode
        target.namePinyin = namePinyin
        target.ageV2 = age
        target.residenceAddress = residenceAddress
    }
}
