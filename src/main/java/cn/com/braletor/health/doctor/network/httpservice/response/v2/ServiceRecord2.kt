/*
 * A mutable record of one service visit that turns its raw fields into display text and
 * measurement values. Each measurement getter scans the tips list for the item with a fixed id and
 * returns that item's value, parsed to a number where needed. getTimeMsg caches its text after the
 * first build, and both it and timeMsg2 overwrite isSameYear as a side effect, so isSameYear only
 * reflects serverTime after one of them has been read. titleMsg also depends on csvId and on
 * OfflineModeManager.getCurrentInstance(). addTips creates the list on first use.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.hasValue

class ServiceRecord2 {
    var csvId: Long = 0
    var nextTime: String? = null
    var nodeId: Long = 0
    var operatorIcon: String? = null
    var operatorId: Long = 0
    var operatorName: String? = null
    var serverTime: String? = null
    var serverTitle: String? = null
    var perfectState: Int = 0
    var syncSystem: Int = 0
    var syncStatus: Int = 0

    // Cached display text, built lazily by getTimeMsg()
    private var timeMsg: String? = null

    /**
     * Builds the text only while the cached value is null or empty, so a later change to
     * serverTime is not picked up. For example, a null serverTime caches the placeholder text and
     * sets isSameYear to false.
     */
    fun getTimeMsg(): String {
        if (timeMsg.isNullOrEmpty()) {
            if (serverTime.isNullOrEmpty()) {
                timeMsg = "暂无日期"
                isSameYear = false
            } else {
                val theDate = TimeDate.parse(serverTime)
                isSameYear = theDate.isSameYearAs(TimeDate.now())
                // The prefix depends only on whether TimeDate places serverTime in the current
                // year, and the full serverTime string is inserted unchanged.
                timeMsg = if (isSameYear!!) {
                    "今年：%s".format(serverTime)
                } else {
                    "下次：%s".format(serverTime)
                }
            }
        }
        return timeMsg!!
    }

    /**
     * Nothing is cached here, so every read parses serverTime again and overwrites isSameYear. The
     * fallback text only affects the formatted string, because the parse call still receives
     * serverTime as it is.
     */
    val timeMsg2: String
        get() {
            isSameYear = TimeDate.parse(serverTime).isSameYearAs(TimeDate.now())
            return "本次：%s".format(serverTime ?: "暂无日期")
        }

    /**
     * Stays false until getTimeMsg or timeMsg2 has been read.
     */
    var isSameYear: Boolean = false

    val isComplete: Boolean
        get() = perfectState == 1

    val nextTimeMsg: String
        get() = "下次：%s".format(nextTime ?: "暂无日期")

    val titleMsg: String
        get() {
            // When csvId is 5, the title is combined with the value of tip 300623 unless
            // OfflineModeManager.getCurrentInstance() is true, in which case only the raw title or
            // an empty string is returned.
            if (csvId == 5L) {
                if (OfflineModeManager.getCurrentInstance()) {
                    return serverTitle ?: ""
                }
                val tcmPhysique: String? = tcmPhysique
                val msg = tcmPhysique ?: "无体质信息"
                return ("$serverTitle：%s").format(msg)
            }
            return if (serverTitle.isNullOrEmpty()) "暂无标题信息" else serverTitle!!
        }

    val isSynced: Boolean
        get() = syncStatus == 1

    var institutionId: String? = null
    var institutionName: String? = null

    val institutionMsg: String
        get() = if (institutionName.isNullOrEmpty()) "暂无机构信息" else institutionName!!

    var tips: MutableList<Tips>? = null

    /**
     * The list stays null until the first tip is added, and repeated tips are appended without any
     * duplicate check.
     */
    fun addTips(tip: Tips) {
        tips?.let {
            it.add(tip)
        } ?: run {
            tips = mutableListOf()
            tips!!.add(tip)
        }
    }

    val followUpClassification: String?
        get() = findTipsForCsvid(300366)?.value

    /**
     * The parameter shadows the csvId property. A value of 3 reads tip 300366, the same tip as
     * followUpClassification, and any other value reads tip 300987.
     */
    fun getFollowUpClassification(csvId: Long): String? {
        var value = if (csvId == 3L) {
            findTipsForCsvid(300366)?.value
        } else {
            findTipsForCsvid(300987)?.value
        }
        return value
    }

    val weight: String?
        get() = findTipsForCsvid(300117)?.value

    val height: String?
        get() = findTipsForCsvid(300116)?.value

    val waist: String?
        get() = findTipsForCsvid(300119)?.value

    /**
     * Returns the value of the first tip with id 300115 as an Int. A value that is not an integer,
     * such as "120.5", throws a parse exception that the catch swallows, so the result is null.
     */
    val systolicPressure: Int?
        get() {
            try {
                if (tips.isNullOrEmpty()) {
                    return null
                }

                for (item in tips!!) {
                    if (300115L == item.id) {
                        // If the matching tip's value is null, this returns null at once and later
                        // tips are not checked.
                        return item.value?.toInt()
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }

    /**
     * Works the same way as systolicPressure but for tip id 300114.
     */
    val diastolicPressure: Int?
        get() {
            try {
                if (tips.isNullOrEmpty()) {
                    return null
                }

                for (item in tips!!) {
                    if (300114L == item.id) {
                        return item.value?.toInt()
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }


    val bloodSugar: Float?
        get() {
            try {
                if (tips.isNullOrEmpty()) {
                    return null
                }

                // The first tip in list order with one of the three ids and a value wins, so the
                // order of tips decides the result, not the order of the ids.
                for (item in tips!!) {
                    if (300265L == item.id && item.value.hasValue()) {
                        return item.value!!.toFloat()
                    }
                    if (300581L == item.id && item.value.hasValue()) {
                        return item.value!!.toFloat()
                    }
                    if (300582L == item.id && item.value.hasValue()) {
                        return item.value!!.toFloat()
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }

    //随机血糖， 餐前， 餐后
    val bloodSugarType: Int?
        get() {
            try {
                if (tips.isNullOrEmpty()) {
                    return null
                }

                // Uses the same tests in the same order as bloodSugar, so the code returned here
                // describes the tip whose value bloodSugar reads.
                for (item in tips!!) {
                    if (300265L == item.id && item.value.hasValue()) {
                        // 随机血糖
                        return 0
                    }
                    if (300581L == item.id && item.value.hasValue()) {
                        // 餐前血糖
                        return 1
                    }
                    if (300582L == item.id && item.value.hasValue()) {
                        // 餐后血糖
                        return 2
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }

    val tcmPhysique: String?
        get() = findTipsForCsvid(300623)?.value

    val sourceType: String?
        get() = findTipsForCsvid(300533)?.value

    val isShowSourceType: Boolean
        get() {
            // True only for csvId 3, 4, 6, 7 and 9.
            return if (csvId == 3L
                || csvId == 4L
                || csvId == 6L
                || 7L == csvId
                || 9L == csvId
            ) true else false
        }

    /**
     * 按照检查项编号查找
     * @param csvId Long 检查项编号
     * @return Tips? 检查项
     */
    private fun findTipsForCsvid(csvId: Long): Tips? {
        // A linear scan that returns the first match, so a later tip with the same id is never
        // reached. The parameter shadows the csvId property.
        if (tips.isNullOrEmpty()) {
            return null
        }

        for (item in tips!!) {
            if (item.id == csvId) {
                return item
            }
        }

        return null
    }

}
