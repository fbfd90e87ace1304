/*
 * Carries one family member's data from a network response and copies it onto a local HealthRecord
 * through cloneTo, which overwrites the target in place; the two status checks read the raw codes
 * held here.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import android.text.TextUtils

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Tag
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate

/**
 * Description: 家庭成员信息
 */
data class FamilyMember(
    var residentHealthRecordId: String? = null,
    var profilePhoto: String? = null,
    var name: String? = null,
    var namePinyin: String? = null,
    var idCard: String? = null,
    var phoneNumber: String? = null,
    var gender: Int = 0,
    var birthDay: String? = null,
    var age: String? = null,
    var address: String? = null,
    var residenceAddress: String? = null,
    var tags: String? = null,
    var originalTags: String? = null,
    var rhrStatus: Int = 0,
    var areaCode: String? = null,
    var familyId: String? = null,
    var householderRelationship: String? = null,
    var relationshipString: String? = null,
    var noHeadOfHousehold: Boolean = false,
) {
    fun cloneTo(target: HealthRecord) {
        target.also {
            it.name = name
            it.idCard = idCard
            it.gender = gender.toByte()
            it.address = address
            // When birthDay is null the target keeps whatever birthday it already had, unlike the
            // other fields, which are overwritten even with null.
            birthDay?.let { birthday ->
                val dateStr = TimeDate.getInstance(birthday).date
                it.birthDay = dateStr
            }
            it.phoneNumber = phoneNumber
            it.id = residentHealthRecordId
            it.profilePhoto = profilePhoto
            // Tags are parsed from originalTags, not tags; a null or empty value clears the
            // target's tags, while a conversion exception is logged and leaves the previous tags
            // in place.
            originalTags.takeIf { !it.isNullOrEmpty() }?.let { oti ->
                try {
                    it.tags = Tag.TagsConverter().execute(oti)
                } catch (e: Exception) {
                    Timber.tag("ResidentRecordInfo").d("居民 tags 转换出错")
                    e.printStackTrace()
                }
            } ?: run {
                it.tags = null
            }
            it.status = rhrStatus
            it.areaCode = areaCode
            it.namePinyin = namePinyin
        }
    }

    fun isDead(): Boolean {
        // Only status code 2 counts as dead.
        return rhrStatus == 2
    }

    fun isHouseholderRelationship(): Boolean {
        // TextUtils.equals returns false for a null relationship, so only the exact string "1"
        // matches.
        return TextUtils.equals("1", householderRelationship)
    }
}
