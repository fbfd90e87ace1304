/*
 * Prefills answer maps for one kind of service form, so that new records start with default
 * answers. The caller supplies template and history maps with setTemplateData and setHistoryData,
 * and sets the enabled flag with withEnabled. It then calls fillByType, which picks one fill
 * routine from the type given to create. Both maps are keyed by service id and then by question
 * id. Each fill routine writes WIO_ServiceData entries straight into the history map it was given,
 * so the caller's map holds the results afterwards. Two preferences decide how far a routine goes:
 * one clears the history first, and the other allows or skips the template defaults.
 */
package cn.com.braletor.health.doctor.kt.service

import android.support.v4.util.LongSparseArray

import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData
import cn.com.braletor.health.doctor.web.data.WioDoctor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds a service type, an enabled flag and two nested maps. The map objects are only replaced by
 * the setters and are otherwise changed in place by the fill routines.
 */
class ServiceUtil {

    /**
     * Set only by create. The default 0 matches no branch in fillByType, so a ServiceUtil built
     * with the plain constructor fills nothing.
     */
    private var type: Long = 0
    /**
     * Read only by the block for service 200004 in fillHealthExaminationTemplateData. When false,
     * that block adds no answers.
     */
    private var enabled: Boolean = false

    /**
     * Read-only input. A service that has a non-empty entry here is treated as already answered,
     * and fillIfEmpty leaves it alone.
     */
    private var templateData: LongSparseArray<LongSparseArray<WIO_ServiceData>> = LongSparseArray()
    /**
     * Both the input and the output. It is cleared when importing history is turned off, and every
     * new default answer is put into it.
     */
    private var historyData: LongSparseArray<LongSparseArray<WIO_ServiceData>> = LongSparseArray()


    /**
     * Unlike the other routines, this one does not use fillIfEmpty. It checks only the history
     * entry for service 200100 and ignores templateData for that service.
     */
    private fun fillBodyMeasureData() {
        // History is cleared before the template preference is read, so turning off the history
        // import empties the map even when the template import is also turned off.
        val autoFillHistory = PreferenceUtil.isImportHistoricalDataAutomatically()
        if (!autoFillHistory) {
            Timber.tag("ServiceUtil").d("autoFillHistoryData: $autoFillHistory")
            historyData.clear()
        }
        val autoFillTemplate = PreferenceUtil.isAutomaticallyImportTemplateData()
        if (!autoFillTemplate) {
            Timber.tag("ServiceUtil").d("autoFillTemplateData: $autoFillTemplate")
            return
        }

        // findData reads from historyData. If the map was just cleared above, this and the next
        // lookup return null, and the default branches below are taken.
        val data = findData(200002L, 300119L)
        // The value is turned into text and then parsed. A missing entry, a null value or
        // non-numeric text gives null instead of throwing an exception.
        val waistValue: Float? = data?.value?.toString()?.toFloatOrNull()

        val data2 = findData(200097L, 300118L)
        val bmiValue: Float? = data2?.value?.toString()?.toFloatOrNull()

        // Reuses the existing map for service 200100, or creates one and registers it in
        // historyData before any answers are written to it.
        val serviceDatas = historyData[200100L] ?: LongSparseArray<WIO_ServiceData>().apply {
            historyData.put(200100L, this)
        }

        // Filling is all-or-nothing: if service 200100 already has any answer, no defaults are
        // added, not even the doctor or the dates.
        if (serviceDatas.size() > 0) return

        putData(300431L, 200100L, 400784, serviceDatas)
        putData(300432L, 200100L, 400780, serviceDatas)
        putData(300433L, 200100L, 400780, serviceDatas)
        putData(300434L, 200100L, 400780, serviceDatas)
        putData(300435L, 200100L, 400780, serviceDatas)
        putData(300436L, 200100L, 400780, serviceDatas)
        putData(300437L, 200100L, 400780, serviceDatas)
        putData(300438L, 200100L, 400780, serviceDatas)
        // The ranges use strict upper bounds. For example, 23.9 gives 400785, exactly 24.0 gives
        // 400786, 25.5 gives 400787, 27.9 gives 400788, and 28 or more gives 400789.
        if (bmiValue != null) {
            if (bmiValue < 24) {
                putData(300439L, 200100L, 400785, serviceDatas)
            } else if (bmiValue < 25) {
                putData(300439L, 200100L, 400786, serviceDatas)
            } else if (bmiValue < 26) {
                putData(300439L, 200100L, 400787, serviceDatas)
            } else if (bmiValue < 28) {
                putData(300439L, 200100L, 400788, serviceDatas)
            } else {
                putData(300439L, 200100L, 400789, serviceDatas)
            }
        } else {
            // With no parsable value, question 300439 gets the same answer as the lowest range.
            putData(300439L, 200100L, 400785, serviceDatas)
        }
        // Only the first range is strict, and the others include their upper bound. For example,
        // 79.9 gives 400800, 85 gives 400801, 90 gives 400802, 105 gives 400803, and 105.1 gives
        // 400804.
        if (waistValue != null) {
            if (waistValue < 80) {
                putData(300458L, 200100L, 400800, serviceDatas)
            } else if (waistValue <= 85) {
                putData(300458L, 200100L, 400801, serviceDatas)
            } else if (waistValue <= 90) {
                putData(300458L, 200100L, 400802, serviceDatas)
            } else if (waistValue <= 105) {
                putData(300458L, 200100L, 400803, serviceDatas)
            } else {
                putData(300458L, 200100L, 400804, serviceDatas)
            }
        } else {
            putData(300458L, 200100L, 400800, serviceDatas)
        }
        putData(300440L, 200100L, 400780, serviceDatas)
        putData(300441L, 200100L, 400780, serviceDatas)
        putData(300442L, 200100L, 400780, serviceDatas)
        putData(300443L, 200100L, 400780, serviceDatas)
        putData(300444L, 200100L, 400790, serviceDatas)
        putData(300445L, 200100L, 400780, serviceDatas)
        putData(300446L, 200100L, 400780, serviceDatas)
        putData(300447L, 200100L, 400795, serviceDatas)
        putData(300448L, 200100L, 400780, serviceDatas)
        putData(300449L, 200100L, 400780, serviceDatas)
        putData(300450L, 200100L, 400780, serviceDatas)
        putData(300451L, 200100L, 400780, serviceDatas)
        putData(300452L, 200100L, 400780, serviceDatas)
        putData(300453L, 200100L, 400780, serviceDatas)
        putData(300454L, 200100L, 400780, serviceDatas)
        putData(300455L, 200100L, 400780, serviceDatas)
        putData(300456L, 200100L, 400780, serviceDatas)
        putData(300457L, 200100L, 400780, serviceDatas)
        putData(300459L, 200100L, 400780, serviceDatas)
        putData(300460L, 200100L, 400780, serviceDatas)
        putData(300461L, 200100L, 400780, serviceDatas)
        putData(300462L, 200100L, 400780, serviceDatas)
        putData(300463L, 200100L, 400780, serviceDatas)
        //添加默认的填写人信息
        addDoctorData(300585L, 200100L, serviceDatas)
        //当前日期与一年后的日期
        val c = Calendar.getInstance()
        // Uses the device locale with a fixed day-month-year pattern. The same formatter is used
        // for both dates, so they share one layout.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date1 = format.format(c.time)
        // The current date is formatted before the calendar is moved. Swapping these two steps
        // would store next year's date for both questions.
        putData(300701L, 200100L, date1, serviceDatas)
        // Adding one year keeps the month and day. When that day does not exist in the new year,
        // Calendar moves it to the last valid day of the month.
        c.add(Calendar.YEAR, 1)
        val date2 = format.format(c.time)
        putData(300367L, 200100L, date2, serviceDatas)
    }

    /**
     * The block for service 200262 runs before the template preference is checked. Its doctor and
     * date defaults are therefore added even when importing template data is turned off.
     */
    private fun fillDiabetesTemplateData() {
        val autoFillHistory = PreferenceUtil.isImportHistoricalDataAutomatically()
        if (!autoFillHistory) {
            Timber.tag("ServiceUtil").d("autoFillHistoryData: $autoFillHistory")
            historyData.clear()
        }

        fillIfEmpty(200262L) { id, serviceDatas ->
            //医生信息
            addDoctorData(300624L, id, serviceDatas)
            putData(300701L, id, TimeDate.getInstance().toDateString(), serviceDatas)
            putData(300533L, id, 400909, serviceDatas)
        }

        val autoFillTemplate = PreferenceUtil.isAutomaticallyImportTemplateData()
        if (!autoFillTemplate) {
            Timber.tag("ServiceUtil").d("autoFillTemplateData: $autoFillTemplate")
            return
        }

        // Each later block fills its service only if both template and history lack it, so every
        // service is filled on its own. One service being present does not stop the others.
        fillIfEmpty(200092L) { id, serviceDatas ->
            putData(300103L, id, longArrayOf(400201L), serviceDatas)
        }

        fillIfEmpty(200096L) { id, serviceDatas ->
            putData(300185L, id, 400301, serviceDatas)
            putData(300186L, id, 400303, serviceDatas)
        }

        // The first six questions get the plain Int 0, while the last four get other answer ids.
        // The stored values keep these runtime types.
        fillIfEmpty(200211L) { id, serviceDatas ->
            val v1 = 0
            putData(300142L, id, v1, serviceDatas)
            putData(300145L, id, v1, serviceDatas)
            putData(300152L, id, v1, serviceDatas)
            putData(300155L, id, v1, serviceDatas)
            putData(300132L, id, v1, serviceDatas)
            putData(300133L, id, v1, serviceDatas)
            val v2 = 400008
            putData(300354L, id, v2, serviceDatas)
            putData(300355L, id, v2, serviceDatas)
            val v3 = 400011
            putData(300361L, id, v3, serviceDatas)
            putData(300362L, id, v3, serviceDatas)
        }

        // Question 300364 and question 300365 share the answer 400004 through v1.
        fillIfEmpty(200259L) { id, serviceDatas ->
            putData(300363L, id, 400591, serviceDatas)
            val v1 = 400004
            putData(300364L, id, v1, serviceDatas)
            putData(300365L, id, v1, serviceDatas)
        }
    }

    private fun findData(serviceId: Long, questionId: Long): WIO_ServiceData? {
        val serviceDatas = historyData[serviceId]
        if (serviceDatas != null && serviceDatas.size() > 0) {
            return serviceDatas[questionId]
        }
        return null
    }

    /**
     * Follows the same order as the other routines. History is cleared first, then the doctor and
     * date block for 200261 runs regardless of the template preference, and the template defaults
     * follow.
     */
    private fun fillHealthExaminationTemplateData() {
        val autoFillHistory = PreferenceUtil.isImportHistoricalDataAutomatically()
        if (!autoFillHistory) {
            Timber.tag("ServiceUtil").d("autoFillHistoryData: $autoFillHistory")
            historyData.clear()
        }

        fillIfEmpty(200261L) { id, serviceDatas ->

            addDoctorData(300585L, id, serviceDatas)
            val timeDate = TimeDate.getInstance()
            // The date comes from TimeDate.toDateString, not from the SimpleDateFormat used in
            // fillBodyMeasureData.
            putData(300702L, id, timeDate.toDateString(), serviceDatas)
        }

        val autoFillTemplate = PreferenceUtil.isAutomaticallyImportTemplateData()
        if (!autoFillTemplate) {
            Timber.tag("ServiceUtil").d("autoFillTemplateData: $autoFillTemplate")
            return
        }

        fillIfEmpty(200001L) { id, serviceDatas ->
            putData(300101L, id, longArrayOf(400201L), serviceDatas)
        }
        // fillIfEmpty has already put an empty map for 200004 into historyData before this lambda
        // runs. When enabled is false, the service is left registered but with no answers.
        fillIfEmpty(200004L) { id, serviceDatas ->
            if (!enabled) return@fillIfEmpty
            putData(300121L, id, 400101, serviceDatas)
            putData(300122L, id, 400111, serviceDatas)
            putData(300123L, id, 400121, serviceDatas)
            putData(300124L, id, 400121, serviceDatas)
            // Adds five more questions with a shared answer to the same map, after the four set
            // above.
            addDefaultRecords(serviceDatas, id)
        }
        fillIfEmpty(200200L) { id, serviceDatas ->
            putData(300161L, id, 400004, serviceDatas)
            // Some questions store an IntArray while others store a single Int, and the 200001
            // block stores a LongArray. Readers of value must handle each of these types.
            putData(300351L, id, intArrayOf(400141), serviceDatas)
            val answer = 400134
            putData(300131L, id, answer, serviceDatas)
            putData(300141L, id, 400151, serviceDatas)
            putData(300151L, id, answer, serviceDatas)
        }
        fillIfEmpty(200003L) { id, serviceDatas ->
            putData(300171L, id, 400261, serviceDatas)
            putData(300172L, id, intArrayOf(400005), serviceDatas)
            putData(300173L, id, 400191, serviceDatas)
            val answer = 400301
            putData(300185L, id, answer, serviceDatas)
            // The two questions share one answer value, which is the same answer put on 300185 in
            // the other routines.
            putData(300989L, id, answer, serviceDatas)
            putData(300186L, id, 400303, serviceDatas)
        }
        fillIfEmpty(200201L) { id, serviceDatas ->
            val answer1 = 400005
            putData(300192L, id, answer1, serviceDatas)
            putData(300193L, id, answer1, serviceDatas)
            putData(300194L, id, 400014, serviceDatas)
            val answer2 = 400004
            putData(300226L, id, answer2, serviceDatas)
            putData(300201L, id, 400002, serviceDatas)
            putData(300202L, id, answer1, serviceDatas)
            putData(300203L, id, answer2, serviceDatas)
            putData(300212L, id, 400341, serviceDatas)
            putData(300213L, id, answer2, serviceDatas)
            putData(300221L, id, intArrayOf(400004), serviceDatas)
            putData(300222L, id, answer2, serviceDatas)
            putData(300223L, id, answer2, serviceDatas)
            putData(300224L, id, answer2, serviceDatas)
            putData(300225L, id, answer2, serviceDatas)
        }
        // The first five questions store one-element IntArrays, but 300326 stores the same answer
        // as a plain Int.
        fillIfEmpty(200204L) { id, serviceDatas ->
            putData(300321L, id, intArrayOf(400015), serviceDatas)
            putData(300322L, id, intArrayOf(400015), serviceDatas)
            putData(300323L, id, intArrayOf(400015), serviceDatas)
            putData(300324L, id, intArrayOf(400015), serviceDatas)
            putData(300325L, id, intArrayOf(400015), serviceDatas)
            putData(300326L, id, 400015, serviceDatas)
        }
    }

    /**
     * Has the same structure as fillDiabetesTemplateData, including the same 200262 doctor block,
     * but fills a different set of service ids for the template defaults.
     */
    private fun fillHypertensionAndDiabetesTemplateData() {
        val autoFillHistory = PreferenceUtil.isImportHistoricalDataAutomatically()
        if (!autoFillHistory) {
            Timber.tag("ServiceUtil").d("autoFillHistoryData: $autoFillHistory")
            historyData.clear()
        }
        // This block runs before the template check, so the doctor and date defaults for 200262
        // are written whenever 200262 is missing from both maps.
        fillIfEmpty(200262L) { id, serviceDatas ->
            //医生信息
            addDoctorData(300624L, id, serviceDatas)
            putData(300701L, id, TimeDate.getInstance().toDateString(), serviceDatas)
            putData(300533L, id, 400909, serviceDatas)
        }
        val autoFillTemplate = PreferenceUtil.isAutomaticallyImportTemplateData()
        if (!autoFillTemplate) {
            Timber.tag("ServiceUtil").d("autoFillTemplateData: $autoFillTemplate")
            return
        }
        fillIfEmpty(200110L) { id, serviceDatas ->
            putData(300104L, id, longArrayOf(400201L), serviceDatas)
        }
        fillIfEmpty(200220L) { id, serviceDatas ->
            putData(300185L, id, 400301, serviceDatas)
            putData(300186L, id, 400303, serviceDatas)
        }
        fillIfEmpty(200221L) { id, serviceDatas ->
            val v1 = 0
            putData(300142L, id, v1, serviceDatas)
            putData(300145L, id, v1, serviceDatas)
            putData(300152L, id, v1, serviceDatas)
            putData(300155L, id, v1, serviceDatas)
            putData(300132L, id, v1, serviceDatas)
            putData(300133L, id, v1, serviceDatas)
            val v2 = 400008
            putData(300354L, id, v2, serviceDatas)
            putData(300355L, id, v2, serviceDatas)
            val v3 = 400011
            putData(300361L, id, v3, serviceDatas)
            putData(300362L, id, v3, serviceDatas)
        }
        fillIfEmpty(200222L) { id, serviceDatas ->
            val answer = 400591
            putData(300530L, id, answer, serviceDatas)
            putData(300531L, id, answer, serviceDatas)
        }
        fillIfEmpty(200223L) { id, serviceDatas ->
            val answer = 400004
            putData(300364L, id, answer, serviceDatas)
            putData(300988L, id, answer, serviceDatas)
        }
        fillIfEmpty(200224L) { id, serviceDatas ->
            putData(300365L, id, 400004, serviceDatas)
        }
    }

    /**
     * Shares the 200262 doctor block with the diabetes routines and differs only in the template
     * services it fills.
     */
    private fun fillHypertensionTemplateData() {
        val autoFillHistory = PreferenceUtil.isImportHistoricalDataAutomatically()
        if (!autoFillHistory) {
            Timber.tag("ServiceUtil").d("autoFillHistoryData: $autoFillHistory")
            historyData.clear()
        }

        fillIfEmpty(200262L) { id, serviceDatas ->
            //医生信息
            addDoctorData(300624L, id, serviceDatas)
            putData(300701L, id, TimeDate.getInstance().toDateString(), serviceDatas)
            putData(300533L, id, 400909, serviceDatas)
        }

        val autoFillTemplate = PreferenceUtil.isAutomaticallyImportTemplateData()
        if (!autoFillTemplate) {
            Timber.tag("ServiceUtil").d("autoFillTemplateData: $autoFillTemplate")
            return
        }

        fillIfEmpty(200091L) { id, serviceDatas ->
            putData(300102L, id, longArrayOf(400201L), serviceDatas)
        }

        fillIfEmpty(200097L) { id, serviceDatas ->
            putData(300185L, id, 400301, serviceDatas)
            putData(300186L, id, 400303, serviceDatas)
        }

        fillIfEmpty(200210L) { id, serviceDatas ->
            val v1 = 0
            putData(300142L, id, v1, serviceDatas)
            putData(300145L, id, v1, serviceDatas)
            putData(300152L, id, v1, serviceDatas)
            putData(300155L, id, v1, serviceDatas)
            putData(300132L, id, v1, serviceDatas)
            putData(300133L, id, v1, serviceDatas)
            val v2 = 400008
            putData(300354L, id, v2, serviceDatas)
            putData(300355L, id, v2, serviceDatas)
            val v3 = 400011
            putData(300361L, id, v3, serviceDatas)
            putData(300362L, id, v3, serviceDatas)
        }

        fillIfEmpty(200258L) { id, serviceDatas ->
            putData(300363L, id, 400591, serviceDatas)
            putData(300364L, id, 400004, serviceDatas)
        }
    }

    private fun fillOrCreate(serviceID: Long, questionID: Long, function: (id: Long, serviceDatas: LongSparseArray<WIO_ServiceData>) -> Unit): Boolean {
        //获取模版数据
        val templateServiceDatas = templateData[serviceID]
        //获取历史数据
        var historyServiceDatas = historyData[serviceID]

        val templateNull = templateServiceDatas == null || templateServiceDatas.size() == 0
        val historyNull = historyServiceDatas == null || historyServiceDatas.size() == 0

        val notExist = templateNull && historyNull

        if (notExist) { //模版、历史中都没有数据
            val serviceDatas = LongSparseArray<WIO_ServiceData>()
            historyData.put(serviceID, serviceDatas)
            function(serviceID, serviceDatas)
        } else {
            if (historyServiceDatas == null) {
                historyServiceDatas = LongSparseArray()
                historyData.put(serviceID, historyServiceDatas)
            }

            val templateData = templateServiceDatas!![questionID]
            val historyData = historyServiceDatas[questionID]

            if (templateData == null && historyData == null) {
                function(serviceID, historyServiceDatas)
            }
        }

        return notExist
    }


    /**
     * A null user name is stored as an empty string. The user id is stored as text inside a
     * WioDoctor.
     */
    private fun addDoctorData(questionDoctorId: Long, serviceID: Long, serviceDatas: LongSparseArray<WIO_ServiceData>) {
        val userName = Account.getInstance().getUserName() ?: ""
        val doctorId = Account.getInstance().getUserId()
        val doctor = WioDoctor(doctorId.toString(), userName)
        // The WioDoctor object itself becomes the answer value, not a numeric answer id.
        putData(questionDoctorId, serviceID, doctor, serviceDatas)
    }

    /**
     * Builds one answer record and stores it under its own question id. A second call with the
     * same id replaces the earlier record instead of adding another.
     */
    private fun putData(id: Long, serviceID: Long, value: Any, serviceDatas: LongSparseArray<WIO_ServiceData>) {
        val data = WIO_ServiceData()
        data.id = id
        data.parentId = serviceID
        data.value = value
        serviceDatas.put(data.id, data)
    }

    /**
     * Returns true only when the service is absent or empty in both templateData and historyData,
     * and in that case it runs the lambda. Otherwise it does nothing and returns false.
     */
    private fun fillIfEmpty(serviceID: Long, function: (id: Long, serviceDatas: LongSparseArray<WIO_ServiceData>) -> Unit): Boolean {
        //获取模版数据
        val templateServiceDatas = templateData[serviceID]
        //获取历史数据
        val historyServiceDatas = historyData[serviceID]

        val templateNull = templateServiceDatas == null || templateServiceDatas.size() == 0
        val historyNull = historyServiceDatas == null || historyServiceDatas.size() == 0

        val notExist = templateNull && historyNull

        // The new map is registered in historyData before the lambda runs. Anything the lambda
        // writes is therefore visible in the output, even if it returns early.
        if (notExist) { //模版、历史中都没有数据
            val serviceDatas = LongSparseArray<WIO_ServiceData>()
            historyData.put(serviceID, serviceDatas)
            function(serviceID, serviceDatas)
        }

        return notExist
    }

    /**
     * Takes the map before the service id, which is the reverse of the argument order used by
     * putData.
     */
    private fun addDefaultRecords(serviceDatas: LongSparseArray<WIO_ServiceData>, serviceID: Long) {
        val answer = 400111
        putData(300541L, serviceID, answer, serviceDatas)
        putData(300542L, serviceID, answer, serviceDatas)
        putData(300543L, serviceID, answer, serviceDatas)
        putData(300544L, serviceID, answer, serviceDatas)
        putData(300545L, serviceID, answer, serviceDatas)
    }

    /**
     * Stores the caller's map reference and returns this, so calls can be chained after create.
     */
    fun setTemplateData(templateData: LongSparseArray<LongSparseArray<WIO_ServiceData>>): ServiceUtil {
        this.templateData = templateData
        return this
    }

    /**
     * The fill routines clear and add to this same map object, so the caller sees the changes in
     * the map it passed in.
     */
    fun setHistoryData(historyData: LongSparseArray<LongSparseArray<WIO_ServiceData>>): ServiceUtil {
        this.historyData = historyData
        return this
    }

    /**
     * Must be called before fillByType to take effect, because the flag is only read during
     * filling.
     */
    fun withEnabled(enabled: Boolean): ServiceUtil {
        this.enabled = enabled
        return this
    }

    /**
     * Types 1, 3, 4, 5 and 6 each run one routine. Any other value, including the default 0,
     * silently does nothing.
     */
    fun fillByType() {
        when (type) {
            1L -> {
                fillHealthExaminationTemplateData()
            }
            5L -> {
                fillBodyMeasureData()
            }
            3L -> {
                fillHypertensionTemplateData()
            }
            4L -> {
                fillDiabetesTemplateData()
            }
            6L -> {
                fillHypertensionAndDiabetesTemplateData()
            }
        }
    }

    companion object {
        /**
         * Sets the type before the object is returned. This is the only way to choose a fill
         * routine, because type has no setter.
         */
        fun create(type: Long): ServiceUtil {
            val util = ServiceUtil()
            util.type = type
            return util
        }
    }

}
