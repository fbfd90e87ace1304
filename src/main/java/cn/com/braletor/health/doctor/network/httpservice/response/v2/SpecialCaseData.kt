/*
 * Holds one special-case record, along with companion tables that convert between service item
 * ids, crowd tag ids and the special-case types 1 to 8. The instance getters derive everything
 * from type, status and syncStatus, using the companion functions where needed. Any input that a
 * converter does not match becomes type 0, which gets the unknown title and is never supported.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker

class SpecialCaseData {

    var diagnosisDate: String? = null
    var diseaseKindId: Int = 0
    var diseaseKind: DiseaseKind? = null
    var hyLevel: Int = 0
    var id: String? = null
    var type: Int = 0
    var status: Int = 0
    var statusDate: String? = null
    var syncSystem: Int = 0
    var syncStatus: Int = 0

    /**
     * Recomputed on every read, so it always follows the current type.
     */
    val title: String
        get() = getTitle(type)

    val isSynced: Boolean
        get() = syncStatus == 1

    /**
     * A syncStatus other than 0 or 1 makes both isSynced and isNotSynced false.
     */
    val isNotSynced: Boolean
        get() = syncStatus == 0

    fun isSupport(): Boolean {
        return isSupport(type)
    }

    val isCloseTheCase: Boolean
        get() = status == 1

    companion object {

        /**
         * 高血压
         */
        const val TYPE_HYPERTENSION = 1

        /**
         * 糖尿病
         */
        const val TYPE_DIABETES = 2

        /**
         * 高血压和糖尿病
         */
        const val TYPE_HYPERTENSION_AND_DIABETES = 9

        /**
         * 将服务类型转化成专案类型
         */
        fun serviceItemIdToType(serviceItemId: Long): Int {
            // The explicit ids are checked first. Other ids go to ServiceTypeChecker, where the
            // eight-type check runs before the seven-type check, and anything matched by neither
            // becomes 0. For example, 20 maps straight to 8.
            return when (serviceItemId) {
                3L -> 1
                4L -> 2
                7L -> 3
                9L -> 5
                8L -> 6
                10L -> 7
                20L -> 8
                else -> {
                    when(ServiceTypeChecker.isEightType(serviceItemId)) {
                        true -> 8
                        else -> {
                            when(ServiceTypeChecker.isSevenType(serviceItemId)) {
                                true -> 7
                                else -> {
                                    0
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 将人群标签类型转化成专案类型
         */
        fun crowTagToType(crowdTag: CrowdTag): Int {
            // Tag ids 1 and 3 both map to type 1, so the mapping is not one-to-one. For example,
            // toCrowTagType(crowTagToType of tag 3) returns 1, not 3.
            return when (crowdTag.tagId) {
                1L -> 1
                2L -> 2
                3L -> 1
                4L -> 3
                65536L -> 4
                8L -> 5
                128L -> 6
                16L -> 7
                32L -> 8
                else -> 0
            }
        }

        /**
         * 将专案类型转换成人群标签类型
         */
        fun toCrowTagType(type: Int): Long {
            // Reverses crowTagToType for types 1 to 8, and any other type, including 0, gives 0L.
            return when (type) {
                1 -> 1L
                2 -> 2L
                3 -> 4L
                4 -> 65536L
                5 -> 8L
                6 -> 128L
                7 -> 16L
                8 -> 32L
                else -> 0L
            }
        }

        /**
         * Any type outside 1 to 8, such as the 0 returned by the converters, gets the unknown
         * title.
         */
        fun getTitle(type: Int): String {
            return when (type) {
                1 -> "高血压专案"
                2 -> "糖尿病专案"
                3 -> "精神障碍专案"
                4 -> "脑卒中专案"
                5 -> "肺结核专案"
                6 -> "COPD专案"
                7 -> "孕产妇专案"
                8 -> "0-6岁儿童专案"
                else -> {
                    "未知专案"
                }
            }
        }

        /**
         * 是否是高血压专案
         */
        fun isHypertension(type: Int): Boolean {
            return type == 1
        }

        /**
         * 是否是糖尿病专案
         */
        fun isDiabetes(type: Int): Boolean {
            return type == 2
        }

        /**
         * 是否是结核病专案
         */
        fun isTuberculosis(type: Int): Boolean {
            return type == 5
        }

        /**
         * 是否是孕产妇专案
         */
        fun isGravida(type: Int): Boolean {
            return type == 7
        }

        /**
         * 是否是儿童专案
         */
        fun isChild(type: Int): Boolean {
            return type == 8
        }

        fun isCOPD(type: Int): Boolean {
            return type == 6
        }

        /**
         * 目前是否支持此专案
         */
        fun isSupport(type: Int): Boolean {
            // Type 4, which tag 65536 maps to, returns false, as does any unknown type.
            return when (type) {
                1 -> true
                2 -> true
                3 -> true
                5 -> true
                6 -> true
                7 -> true
                8 -> true
                else -> {
                    false
                }
            }
        }

    }

}
