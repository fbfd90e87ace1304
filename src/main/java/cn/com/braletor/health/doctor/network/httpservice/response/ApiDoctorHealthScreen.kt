/*
 * Holds one resident's health-screening record as a mutable bean, with sync state, a payload and a
 * list of Tips. Blood-pressure and blood-sugar readings are not stored directly; getters scan tips
 * for fixed ids and parse the matching value, turning any failure into null. isSameYear() computes
 * its answer once and caches it in a private field. buildResponse() packs the payload, sync error
 * text and extend fields into a BaseResponse.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.network.httpservice.response.v2.Tips
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.isValidValue

class ApiDoctorHealthScreen {
    var familyId: String? = null
    var csvId: Long? = null

    var residentHealthRecordId: String? = null
    var name: String? = null
    var namePinyin: String? = null
    var rhrStatus: Int? = null
    var gender: Byte? = null
    var idCard: String? = null
    var phoneNumber: String? = null
    var profilePhoto: String? = null
    var age: String? = null
    var birthDay: String? = null
    var areaCode: String? = null
    var residenceAddress: String? = null
    var address: String? = null
    var listTags: List<String>? = null

    var tags: String? = null
    var perfectState: Int? = null
    var tips: List<Tips>? = null
    /**
     * Cache for isSameYear(); null means not yet computed.
     */
    private var isSameYear: Boolean? = null

    var screeningId: Long? = null
    var screeningDate: String? = null
    var nextScreeningDate: String? = null

    var syncStatus: Int? = null
    var data: Any? = null
    var syncErrorMsg: String? = null
        get() = field
    private var extendCode: Int = 0
    private var extendData: Any? = null

    val isSynced: Boolean
        get() = syncStatus?.let {
            it == 1
        } ?: false

    fun isSameYear(): Boolean {
        // The first call stores its result, including false for a missing date, so later changes
        // to screeningDate do not change the answer. A date this year, compared with
        // TimeDate.now(), gives true.
        return isSameYear ?: (screeningDate?.let {
            TimeDate.parse(it).isSameYear(TimeDate.now())
        } ?: false).also {
            isSameYear = it
        }
    }

    val errorMsg: String?
        get() = syncErrorMsg

    fun buildResponse(): BaseResponse<*> {
        // Status is always Status.OK whatever syncStatus holds; msg is taken from syncErrorMsg.
        return BaseResponse(Status.OK, data).apply {
            msg = errorMsg
            extendCode = this@ApiDoctorHealthScreen.extendCode
            extendData = this@ApiDoctorHealthScreen.extendData
        }
    }

    /**
     * 收缩压
     */
    val systolicPressure: Int?
        get() = try {
            // run is inline, so this return leaves the getter itself; the first tip with id 300115
            // decides. If its value cannot be converted, the exception is caught below and the
            // getter yields null.
            tips?.run {
                if (isNotEmpty()) {
                    for (tip in this) {
                        if (tip.id == 300115L) {
                            return tip.value?.toInt()
                        }
                    }
                }
                null
            }
        } catch (e: Exception) {
            null
        }

    /**
     * 舒张压
     */
    val diastolicPressure: Int?
        get() = try {
            // Same scan as systolicPressure, but keyed on id 300114.
            tips?.run {
                if (isNotEmpty()) {
                    for (tip in this) {
                        if (tip.id == 300114L) {
                            return tip.value?.toInt()
                        }
                    }
                }
                null
            }
        } catch (e: Exception) {
            null
        }

    /**
     * 血糖值
     */
    val bloodSugar: Float?
        get() = try {
            tips?.run {
                if (isNotEmpty()) {
                    for (tip in this) {
                        // Tips are walked in list order and the first one with any of the three
                        // ids and a valid value wins, so list order, not id, picks between
                        // readings; tips whose value fails isValidValue are skipped.
                        if (300265L == tip.id && isValidValue(tip.value)) {
                            return tip.value?.toFloat()
                        } else if (300581L == tip.id && isValidValue(tip.value)) {
                            return tip.value?.toFloat()
                        } else if (300582L == tip.id && isValidValue(tip.value)) {
                            return tip.value?.toFloat()
                        }
                    }
                }
                null
            }
        } catch (e: Exception) {
            null
        }

    /**
     * @return 0：空腹
     * 1：餐后
     * 2：随机
     */
    val bloodSugarType: Int?
        get() = try {
            tips?.run {
                if (isNotEmpty()) {
                    for (tip in this) {

                        // Uses the same conditions and order as bloodSugar, so the type always
                        // describes the tip whose value bloodSugar returns.
                        if ((300265L == tip.id && isValidValue(tip.value))) {//空腹
                            return 0
                        } else if (300581L == tip.id && isValidValue(tip.value)) {  //餐后
                            return 1
                        } else if (300582L == tip.id && isValidValue(tip.value)) { //随机
                            return 2
                        }
                    }
                }
                null
            }
        } catch (e: Exception) {
            null
        }

    val bloodSugarString: String?
        get() = when(bloodSugarType){
            0 -> "空腹"
            1 -> "餐后"
            2 -> "随机"
            else -> null
        }
}
