/*
 * Holds the population-list filter chosen in the UI: date ranges, archive, follow-up and screening
 * states, region, and age bounds. toRequest turns it into a RequestPopulationFilter, with dates
 * formatted as strings and the follow-up dates routed to different request fields depending on
 * specialCaseType. The build*Tag methods each turn one criterion into a Tag labelled with the
 * given order, or null when that criterion is unset or does not apply to the case type. copyFrom,
 * contentEquals and equals/hashCode let callers keep a working copy and check whether it differs
 * from the applied filter.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.text.TextUtils

import cn.com.braletor.health.doctor.network.httpservice.request.RequestPopulationFilter
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.Tag

/**
 * <p>
 * 筛选实体类
 */
class PopulationFilter{
    /**
     * Date bounds are Long values handed to TimeDate.getInstance; null or any value of zero or
     * less counts as unset under isValid.
     */
    var diagnosisBeginDate: Long? = null
    var diagnosisEndDate: Long? = null
    var createBeginDate: Long? = null
     var createEndDate: Long? = null
     var lastFollowBeginDate: Long? = null
     var lastFollowEndDate: Long? = null
     var nextFollowBeginDate:Long? = null
     var nextFollowEndDate: Long? = null
     var archiveState = 0 // 档案状态 0 在案 1 结案
     var childArchiveState = 0
     var thisYearFollowType = 0//年度随访类型 0 全部 1 有随访 2 无随防
     var controlClassification = 0
     /**
      * Compared by its regionCode string in contentEquals, but by isSameRegion in equals.
      */
     var regionCode: SelectedRegionCode? = null
     var maxAge: String? = null
     var minAge: String? = null
     /**
      * Unlike the other state codes this is nullable; null is forwarded as-is to the request and
      * shown as "全部" in the screening tag.
      */
     var presenceScreeningThisYear: Int?=null//是否筛查 0 全部 1 有 2 无
     /**
      * Only equals and hashCode read remark; it is not copied, sent in the request, or compared by
      * contentEquals.
      */
     var remark: String? = null

    /**
     * True only when both ends are set, so a one-sided range reports false here even though a tag
     * is still built for it.
     */
    val hasDiagnosisDateRange
        get() = diagnosisBeginDate.isValid && diagnosisEndDate.isValid

    val hasNextFollowDateRange
        get() = nextFollowBeginDate.isValid && nextFollowEndDate.isValid

    val hasLastFollowDateRange
        get() = lastFollowBeginDate.isValid && lastFollowEndDate.isValid

    val hasCreateDateRange
        get() = createBeginDate.isValid && createEndDate.isValid

    // 日期格式化，空值返回 null
    private fun Long?.formatAsString(): String? {
        // Only null is turned into null; a zero or negative value is still passed to TimeDate and
        // formatted.
        if (this == null) {
            return null
        }
        return TimeDate.getInstance(this).toDateString()
    }

    // 日期非空且大于 0 时视为有效
    private val Long?.isValid: Boolean
        get() = this != null && this > 0L

    /**
     * Every date is sent through formatAsString, so an unset (null) bound becomes a null request
     * field, while a zero bound is still formatted.
     */
    fun toRequest(specialCaseType: Long) = RequestPopulationFilter().apply {
        this.specialCaseType = specialCaseType
        regionCode = this@PopulationFilter.regionCode?.regionCode
        diagnosisBeginDate = this@PopulationFilter.diagnosisBeginDate.formatAsString()
        diagnosisEndDate = this@PopulationFilter.diagnosisEndDate.formatAsString()
        createBeginDate = this@PopulationFilter.createBeginDate.formatAsString()
        createEndDate = this@PopulationFilter.createEndDate.formatAsString()
        // For case type -8 the last/next follow-up bounds go to the screening-date fields; for
        // every other type they go to the service and next-follow fields, and the unused pair
        // stays at the request's defaults.
        if (-8L == specialCaseType) {
            startLatestScreeningDate = this@PopulationFilter.lastFollowBeginDate.formatAsString()
            endLatestScreeningDate = this@PopulationFilter.lastFollowEndDate.formatAsString()
            startNextScreeningDate = this@PopulationFilter.nextFollowBeginDate.formatAsString()
            endNextScreeningDate = this@PopulationFilter.nextFollowEndDate.formatAsString()
        } else {
            serviceBeginDate = this@PopulationFilter.lastFollowBeginDate.formatAsString()
            serviceEndDate = this@PopulationFilter.lastFollowEndDate.formatAsString()
            nextFollowBeginDate = this@PopulationFilter.nextFollowBeginDate.formatAsString()
            nextFollowEndDate = this@PopulationFilter.nextFollowEndDate.formatAsString()
        }


        // Ages go over as the raw strings the user entered; validateAgeRange is the only check on
        // them here.
        maxAge = this@PopulationFilter.maxAge
        minAge = this@PopulationFilter.minAge
        presenceScreeningThisYear = this@PopulationFilter.presenceScreeningThisYear
        status = this@PopulationFilter.archiveState
        presenceOfChildArchives = this@PopulationFilter.childArchiveState
        presenceFollowRecordThisYear = this@PopulationFilter.thisYearFollowType
        controlClassification = this@PopulationFilter.controlClassification
    }

    /**
     * Copies every field except remark, so a copy can still differ from its source under equals.
     */
    fun copyFrom(filter: PopulationFilter) {
        diagnosisBeginDate = filter.diagnosisBeginDate
        diagnosisEndDate = filter.diagnosisEndDate
        createBeginDate = filter.createBeginDate
        createEndDate = filter.createEndDate
        lastFollowBeginDate = filter.lastFollowBeginDate
        lastFollowEndDate = filter.lastFollowEndDate
        nextFollowBeginDate = filter.nextFollowBeginDate
        nextFollowEndDate = filter.nextFollowEndDate
        archiveState = filter.archiveState
        childArchiveState = filter.childArchiveState
        thisYearFollowType = filter.thisYearFollowType
        controlClassification = filter.controlClassification
        regionCode = filter.regionCode
        presenceScreeningThisYear=filter.presenceScreeningThisYear
        maxAge = filter.maxAge
        minAge = filter.minAge
    }


    /**
     * A looser comparison than equals: ages, presenceScreeningThisYear and remark are ignored, and
     * regions match when their regionCode strings are equal, including both being null.
     */
    fun contentEquals(filter: PopulationFilter): Boolean {
        return filter.diagnosisBeginDate == diagnosisBeginDate &&
                filter.diagnosisEndDate == diagnosisEndDate &&
                filter.createBeginDate == createBeginDate &&
                filter.createEndDate == createEndDate &&
                filter.lastFollowBeginDate == lastFollowBeginDate &&
                filter.lastFollowEndDate == lastFollowEndDate &&
                filter.nextFollowBeginDate == nextFollowBeginDate &&
                filter.nextFollowEndDate == nextFollowEndDate &&
                filter.archiveState == archiveState &&
                filter.childArchiveState == childArchiveState &&
                filter.thisYearFollowType == thisYearFollowType &&
                filter.controlClassification == controlClassification&&
                TextUtils.equals(filter.regionCode?.regionCode, regionCode?.regionCode)
    }

    /**
     * Checks whether specialCaseType is one of the listed codes; with no targets it returns false.
     */
    private fun matchesAny(specialCaseType: Long, vararg targets: Long): Boolean {
        return targets.any { it == specialCaseType }
    }

    /**
     * Returns an error message when min is greater than max, otherwise null. Only runs the
     * comparison when both strings are non-empty; text that is not a whole number makes toLong
     * throw NumberFormatException. Example: min "60", max "40" gives the message; min "40" with
     * max empty gives null.
     */
    fun validateAgeRange(): String? {
        if (KTStringUtils.isAllNotEmpty(maxAge, minAge)) {
            val min = minAge!!.toLong()
            val max = maxAge!!.toLong()
            if (min > max) {
                return "最小年龄不能大于最大年龄"
            }
        }

        return null
    }
    /**
     * Chooses a label from which ends are valid. Begin and end give "建卡：a~b" and no value. Begin
     * only gives "建卡起始：a". End only gives "建卡截止：b". If neither end is valid, it returns null.
     */
    fun buildCreateTimeTag(order: Int): Tag? {
        return when {
            createBeginDate.isValid && createEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("建卡：%s~%s", createBeginDate.formatAsString(), createEndDate.formatAsString())
                }
            }
            createBeginDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("建卡起始：%s", createBeginDate.formatAsString())
                    // One-sided range tags get value -1, while the two-sided tag keeps the Tag's
                    // default value.
                    setValue(-1L)
                }
            }
            createEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("建卡截止：%s", createEndDate.formatAsString())
                    setValue(-1L)
                }
            }
            else -> null
        }
    }

    /**
     * Applies only to case type -8. The tag's value is the raw nullable state, and null or any
     * unknown code is labelled "全部".
     */
    fun buildYearScreeningTag(specialCaseType: Long, order: Int): Tag? {
        return if (matchesAny(specialCaseType, -8L)) {
            Tag().apply {
                type = order
                setValue(presenceScreeningThisYear?.toLong())
                text = when(presenceScreeningThisYear){
                    0 -> "年度筛查：全部"
                    1-> "年度筛查：有"
                    2-> "年度筛查：无"
                    else ->  "年度筛查：全部"

                }
            }
        } else {
            null
        }
    }

    /**
     * Same three-way choice as buildCreateTimeTag, applied to the diagnosis dates and using -1 for
     * the one-sided cases.
     */
    fun buildDiagnosisTag(order: Int): Tag? {
        return when {
            diagnosisBeginDate.isValid && diagnosisEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("确诊：%s~%s", diagnosisBeginDate.formatAsString(), diagnosisEndDate.formatAsString())
                }
            }
            diagnosisBeginDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("确诊起始：%s", diagnosisBeginDate.formatAsString())
                    setValue(-1L)
                }
            }
            diagnosisEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("确诊截止：%s", diagnosisEndDate.formatAsString())
                    setValue(-1L)
                }
            }
            else -> null
        }
    }

    /**
     * Built for case types 1, 2, 3, 4, 8, 16, 32, 128 and 65536. An unknown code is labelled
     * "无随访", not "全部", while the value keeps the raw code.
     */
    fun buildYearVisitTag(specialCaseType: Long, order: Int): Tag? {
        if (matchesAny(specialCaseType,1L,2L,3L,8L,4L,128L,65536L,16L,32L) ){
            return Tag().apply {
                type = order
                setValue(thisYearFollowType.toLong())
                text = when (thisYearFollowType) {
                    0 -> "年度随访：全部"
                    1 -> "年度随访：有随访"
                    2 -> "年度随访：无随访"
                    else -> "年度随访：无随访"
                }
            }
        } else {
            return null
        }
    }

    /**
     * suffix is put into every label. For example, suffix "随访" with both ends set gives
     * "最后随访：a~b", and with only the begin set gives "最后随访起始：a" and value -1.
     */
    fun buildLastFollowTag(suffix: String, order: Int): Tag? {
        return when {
            lastFollowBeginDate.isValid && lastFollowEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format(
                            "最后%s：%s~%s",
                            suffix,
                            lastFollowBeginDate.formatAsString(),
                            lastFollowEndDate.formatAsString()
                        )
                }
            }
            lastFollowBeginDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("最后%s起始：%s", suffix, lastFollowBeginDate.formatAsString())
                    setValue(-1L)
                }
            }
            lastFollowEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("最后%s截止：%s", suffix, lastFollowEndDate.formatAsString())
                    setValue(-1L)
                }
            }
            else -> null
        }
    }

    /**
     * Mirrors buildLastFollowTag for the next-follow dates, with the "下次" prefix.
     */
    fun buildNextFollowTag(suffix: String, order: Int): Tag? {
        return when {
            nextFollowBeginDate.isValid && nextFollowEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format(
                            "下次%s：%s~%s",
                            suffix,
                            nextFollowBeginDate.formatAsString(),
                            nextFollowEndDate.formatAsString()
                        )
                }
            }
            nextFollowBeginDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("下次%s起始：%s", suffix, nextFollowBeginDate.formatAsString())
                    setValue(-1L)
                }
            }
            nextFollowEndDate.isValid -> {
                Tag().apply {
                    type = order
                    text = String.format("下次%s截止：%s", suffix, nextFollowEndDate.formatAsString())
                    setValue(-1L)
                }
            }
            else -> null
        }
    }

    /**
     * Only for case type -8. The else branch is a non-local return out of the inline apply, so the
     * whole function returns null when both ages are empty. No value is set on the tag.
     */
    fun buildAgeTag(specialCaseType: Long, order: Int): Tag? {
        return if (matchesAny(specialCaseType,-8L) )
            Tag().apply {
                type = order
                when {
                    KTStringUtils.isAllNotEmpty(maxAge, minAge) -> {
                        text = String.format("年龄：%s~%s", minAge, maxAge)
                    }
                    !TextUtils.isEmpty(maxAge) -> {
                        text = String.format("最大年龄：%s", maxAge)
                    }
                    !TextUtils.isEmpty(minAge) -> {
                        text = String.format("最小年龄：%s", minAge)
                    }
                    else -> return null
                }
            }
        else null
    }

    /**
     * Built for the same case types as buildYearVisitTag except 32. Any code other than 1 is
     * labelled "在案", and the value keeps the raw code.
     */
    fun buildArchiveTag(specialCaseType: Long, order: Int): Tag? {
        return if (matchesAny(specialCaseType, 1L, 2L, 3L, 8L, 4L, 128L, 65536L, 16L))
            Tag().apply {
                type = order
                setValue(archiveState.toLong())
                text = when (archiveState) {
                    0 -> "专案：在案"
                    1 -> "专案：结案"
                    else -> "专案：在案"
                }
            }
        else null
    }

    /**
     * Only case type 32 gets a child-archive tag. Codes other than 0 and 1 are labelled "无专案".
     */
    fun buildChildArchiveTag(specialCaseType: Long, order: Int): Tag? {
        return if (specialCaseType != 32L) null else {
            Tag().apply {
                type = order
                setValue(childArchiveState.toLong())
                text = when (childArchiveState) {
                    0 -> "儿童专案：全部"
                    1 -> "儿童专案：有专案"
                    else -> "儿童专案：无专案"
                }
            }
        }
    }

    /**
     * Only for case types 1 and 2. Recognised codes are 0, 1, 2, 4 and 8; any other code,
     * including combinations such as 3, is labelled "全部" but keeps its raw value.
     */
    fun buildVisitClassTag(specialCaseType: Long, order: Int): Tag? {
        return if (matchesAny(specialCaseType, 1L, 2L)) {
            Tag().apply {
                type = order
                setValue(controlClassification.toLong())
                text = when (controlClassification) {
                    0 -> "随访分类：全部"
                    1 -> "随访分类：控制满意"
                    2 -> "随访分类：控制不满意"
                    4 -> "随访分类：不良反应"
                    8 -> "随访分类：并发症"
                    else -> "随访分类：全部"
                }
            }
        } else null
    }

    /**
     * Prints dates through formatAsString. Ages, screening state and remark are not included.
     */
    override fun toString(): String {
        return "PopulationFilter(startDiagnosisDate=${diagnosisBeginDate.formatAsString()}" +
                ",endDiagnosisDate=${diagnosisEndDate.formatAsString()}" +
                ", startCreateTime=${createBeginDate.formatAsString()}" +
                ", endCreateTime=${createEndDate.formatAsString()}" +
                ", startLastFollowUpdate=${lastFollowBeginDate.formatAsString()}" +
                ", endLastFollowUpdate=${lastFollowEndDate.formatAsString()}" +
                ", startNextFollowUpdate=${nextFollowBeginDate.formatAsString()}" +
                ", endNextFollowUpdate=${nextFollowEndDate.formatAsString()}" +
                ", recordState=$archiveState" +
                ", childRecordState=$childArchiveState" +
                ", thisYearFollowType=$thisYearFollowType" +
                ", followUpClassification=$controlClassification" +
                ", regionCodeData=$regionCode" +
                ")"
    }

    /**
     * Compares every field, including ages, screening state and remark.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PopulationFilter

        if (diagnosisBeginDate != other.diagnosisBeginDate) return false
        if (diagnosisEndDate != other.diagnosisEndDate) return false
        if (createBeginDate != other.createBeginDate) return false
        if (createEndDate != other.createEndDate) return false
        if (lastFollowBeginDate != other.lastFollowBeginDate) return false
        if (lastFollowEndDate != other.lastFollowEndDate) return false
        if (nextFollowBeginDate != other.nextFollowBeginDate) return false
        if (nextFollowEndDate != other.nextFollowEndDate) return false
        if (archiveState != other.archiveState) return false
        if (childArchiveState != other.childArchiveState) return false
        if (thisYearFollowType != other.thisYearFollowType) return false
        if (controlClassification != other.controlClassification) return false
        // A null region equals only a null region. Otherwise isSameRegion decides the match, given
        // the other filter's region, which may be null.
        if (regionCode == null && other.regionCode != null) return false
        if (regionCode != null && !regionCode!!.isSameRegion(other.regionCode)) return false
        if (maxAge != other.maxAge) return false
        if (minAge != other.minAge) return false
        if (presenceScreeningThisYear != other.presenceScreeningThisYear) return false
        if (remark != other.remark) return false

        return true
    }

    /**
     * Standard 31-multiplier combination over the same fields that equals checks; null fields
     * contribute 0, and the nullable screening state contributes its code or 0.
     */
    override fun hashCode(): Int {
        var result = diagnosisBeginDate?.hashCode() ?: 0
        result = 31 * result + (diagnosisEndDate?.hashCode() ?: 0)
        result = 31 * result + (createBeginDate?.hashCode() ?: 0)
        result = 31 * result + (createEndDate?.hashCode() ?: 0)
        result = 31 * result + (lastFollowBeginDate?.hashCode() ?: 0)
        result = 31 * result + (lastFollowEndDate?.hashCode() ?: 0)
        result = 31 * result + (nextFollowBeginDate?.hashCode() ?: 0)
        result = 31 * result + (nextFollowEndDate?.hashCode() ?: 0)
        result = 31 * result + archiveState
        result = 31 * result + childArchiveState
        result = 31 * result + thisYearFollowType
        result = 31 * result + controlClassification
        result = 31 * result + (regionCode?.hashCode() ?: 0)
        result = 31 * result + (maxAge?.hashCode() ?: 0)
        result = 31 * result + (minAge?.hashCode() ?: 0)
        result = 31 * result + (presenceScreeningThisYear ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        return result
    }

    /**
     * 辅助判断两者是否同时存在
     * @param date1 待判断日期
     * @param date2 待判断日期
     */
    fun bothNullOrBothSet(date1: Any?, date2: Any?) = date1 == null && date2 == null || (date1 != null && date2 != null)
}
