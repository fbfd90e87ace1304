/*
 * Holds a household record as nullable text fields and checks it against two rule sets.
 * checkPhisIntegrity and checkCloudPlatform each test fields in a fixed order and return the
 * message of the first rule that fails, or null when all pass. Both turn text into numbers through
 * private extensions that read null as 0, so a missing count or distance passes every limit.
 * saveDraft hands the whole object to DictionaryStorage under one fixed key.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.text.TextUtils
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.Number
import cn.com.braletor.health.doctor.util.hasText
import cn.com.braletor.health.doctor.util.isPhoneNumber

class FamilyRecord {
    var id: String? = null// 家庭档案id
    var familyId: String? = null// 健康档案id
    var regionCode: String? = null //家庭区划编码
    var regionCodeFullName: String? = null   //家庭区划中文描述
    var masterId: String? = null// 户主个人ID
    var memberCount: String? = null// 家庭人口数
    var position: String? = null// 经纬度
    var familyAddress: String? = null    //家庭地址
    var customNumber: String? = null    //用户自定义家庭编号
    var familyTel: String? = null// 家庭电话
    var maxMemberCount = 99
    var currentCount: String? = null
    var disabilityCount: String? = null
    var houseType: String? = null//住房类型
    var houseSituation: String? = null    //居住情况
    var houseDaylighting: String? = null    //居室采光
    var houseArea: String? = null    //居室面积
    var haveIcebox: String? = null    //是否有冰箱
    var fuelType: String? = null    //炊用燃料类型
    var kitchenExhaust: String? = null    //厨房排风设施
    var livestockColumn: String? = null    //禽畜栏
    var waterType: String? = null    //饮用水
    var toiletType: String? = null    //厕所
    var salcro: String? = null    //全年收入
    var montyAverageIncome: String? = null    //月平均收入
    var tomarket: String? = null    //距离商场
    var tohospitals: String? = null    //距离医院
    var tohealthstation: String? = null    //距离卫生站
    var policeStation: String? = null    //距离派出所
    var policeNumber: String? = null    //公安号
    var countyCommittee: String? = null    //所在居（村）委会名称
    var remark: String? = null    //备注
    var buildDate: String? = null    //建档日期
    var buildOrgId: String? = null    //建档机构ID
    var buildStaffId: String? = null  //建档人员ID

    /**
     * Only digits-only text is parsed, so "12000" gives 12000, while "12.5", "-3" or an empty
     * value give null.
     */
    fun getSalcroInt(): Int? {
        if (TextUtils.isEmpty(salcro)) return null
        return if (TextUtils.isDigitsOnly(salcro)) salcro?.toInt() else null
    }

    //人口，现住人口，残疾人口
    fun checkPhisIntegrity(): String? {
        if (TextUtils.isEmpty(regionCode)) return "请选择家庭区划"
        if (TextUtils.isEmpty(familyAddress)) return "请输入家庭住址"
        if (TextUtils.isEmpty(memberCount)) return "请输入家庭人口数"
        else {
            // This limit is only reached when a count was entered; the two counts below are
            // optional and pass their limits when null.
            if (memberCount.stringToInt() > 99) return "家庭人口数最大为99"
        }
        if (currentCount.stringToInt() > 99) return "现住人口人口数最大为99"
        if (disabilityCount.stringToInt() > 99) return "残疾人口数最大为99"
        // An empty phone is allowed; only text that was entered must pass isPhoneNumber.
        if (familyTel.hasText() && !familyTel.isPhoneNumber()) return "请输入正确的家庭电话"
        if (tohospitals.stringToFloat() > 100) return "距卫生院不得超过100公里"
        if (tohealthstation.stringToFloat() > 100) return "距卫生站不得超过100公里"
        return null
    }

    fun checkCloudPlatform(): String? {
        // Only null fails here, while checkPhisIntegrity also rejects an empty region code.
        if (regionCode == null) return "请选择家庭地址"
        if (familyTel.hasText() && !familyTel.isPhoneNumber()) return "请输入正确的家庭电话"
        if (tomarket.stringToFloat() > 200) return "距商场距离不得超过200公里"
        if (tohealthstation.stringToFloat() > 100) return "距卫生站不得超过100公里"
        if (policeStation.stringToFloat() > 200) return "距派出所不得超过200公里"
        // A police number may be left empty, but once entered it needs at least six characters.
        if (!TextUtils.isEmpty(policeNumber) && policeNumber!!.length < 6) return "请输入正确的公安号"

        return null
    }

    private fun String?.stringToFloat(): Float {
        return if (this != null) Number(this).getFloatValue() else 0f
    }

    private fun String?.stringToInt(): Int {
        // The float is truncated toward zero, so a value read as 99.5 becomes 99 and passes the
        // limit of 99.
        return if (this != null) Number(this).floatValue.toInt() else 0
    }

    fun saveDraft() {
        DictionaryStorage.getInstance().setJsonValue("key_family_record_draft", this)
    }

    /**
     * A null count is read as zero and returns true; text that toInt cannot parse, such as "3.0",
     * returns false through the catch.
     */
    fun memberIs0(): Boolean {
        return try {
            val i = memberCount?.toInt() ?: 0
            return i == 0
        } catch (e: Exception) {
            false
        }
    }
}
