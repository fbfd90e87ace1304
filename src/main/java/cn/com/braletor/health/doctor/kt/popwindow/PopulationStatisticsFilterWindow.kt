/*
 * Shows a bottom-sheet filter form for population statistics, filled from an incoming
 * PopulationFilter and returning a newly built one through block on confirm. The init block copies
 * the filter's region into a RegionCodeHp, picks which rows appear for the given crowdTag, and
 * then writes the filter's values into the views. Each date field keeps its shown text and its
 * epoch-millisecond value together, with the value in the TextView's tag. The picker, reset and
 * collect steps all read and write those tags, so the tags are the only record of the chosen
 * dates. Confirming checks the age range before calling block and dismissing, while reset only
 * clears the views.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.SingleChoiceView
import cn.com.braletor.health.doctor.kt.hp.ContextHelper
import cn.com.braletor.health.doctor.kt.hp.PopulationFilter
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RegionCodeHp
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.MyEditText
import java.util.Date

/**
 * block receives the filter built in collectFilter, and it is called only after the age check
 * passes.
 */
class PopulationStatisticsFilterWindow(
    crowdTag: Long,
    context: Context,
    filter: PopulationFilter,
    regionCodeData: RegionCodeData,
    val block: (PopulationFilter) -> Unit
) : BottomAnimWindow(context) {

    /**
     * getBackgroundView returns this view, and init gives it a click listener that dismisses the
     * window.
     */
    private val dismissView = findViewById<View>(R.id.dismissView)
    private val contentPanel = findViewById<View>(serial.jni.R.id.contentPanel)
    /**
     * onShowAnimationEnd scrolls this view back to the top each time the window has finished
     * appearing.
     */
    private val scrollView = findViewById<NestedScrollView>(serial.jni.R.id.scrollView)

    // Data Group
    private val diagnosisDateTitle = findViewById<TextView>(R.id.diagnosisDateTitle)
    private val diagnosisDateGroup = findViewById<View>(R.id.diagnosisDateGroup)
    /**
     * Each date group pairs a start TextView with an end TextView, and each tag holds the chosen
     * day as a Long in milliseconds. A null tag means that end of the range is open.
     */
    private val startDiagnosisDate = findViewById<TextView>(R.id.startDiagnosisDate)
    private val endDiagnosisDate = findViewById<TextView>(R.id.endDiagnosisDate)

    private val createTimeTitle = findViewById<TextView>(R.id.createTimeTitle)
    private val createTimeGroup = findViewById<View>(R.id.createTimeGroup)
    private val startCreateTime = findViewById<TextView>(R.id.startCreateTime)
    private val endCreateTime = findViewById<TextView>(R.id.endCreateTime)

    private val lastFollowUpdateTitle = findViewById<TextView>(R.id.lastFollowUpdateTitle)
    private val lastFollowUpdateGroup = findViewById<View>(R.id.lastFollowUpdateGroup)
    private val startLastFollowUpdate = findViewById<TextView>(R.id.startLastFollowUpdate)
    private val endLastFollowUpdate = findViewById<TextView>(R.id.endLastFollowUpdate)

    private val nextFollowUpdateTitle = findViewById<TextView>(R.id.nextFollowUpdateTitle)
    private val nextFollowUpdateGroup = findViewById<View>(R.id.nextFollowUpdateGroup)
    private val startNextFollowUpdate = findViewById<TextView>(R.id.startNextFollowUpdate)
    private val endNextFollowUpdate = findViewById<TextView>(R.id.endNextFollowUpdate)

    private val caseStateTitle = findViewById<TextView>(R.id.caseStateTitle)
    /**
     * The choice groups are set through setCheckedId in fillFilter and clearFields and are read
     * back as integers through getSelectedTagInt in collectFilter.
     */
    private val caseStateGroup = findViewById<SingleChoiceView>(R.id.caseStateGroup)

    private val childRecordTitle = findViewById<TextView>(R.id.childRecordTitle)
    private val childRecordGroup = findViewById<SingleChoiceView>(R.id.childRecordGroup)

    private val existenceFollowUpTitle = findViewById<TextView>(R.id.existenceFollowUpTitle)
    private val existenceFollowUpGroup = findViewById<SingleChoiceView>(R.id.existenceFollowUpGroup)

    private val followUpClassificationTitle = findViewById<TextView>(R.id.followUpClassificationTypeTitle)
    private val followUpClassificationGroup = findViewById<SingleChoiceView>(R.id.followUpClassificationGroup)

    /**
     * The expandIcon toggle shows and hides this panel, and init also passes it to RegionCodeHp.
     */
    private val advancedPanel = findViewById<LinearLayout>(R.id.advancedPanel)
    private val ageTitle = findViewById<TextView>(R.id.ageTitleTv)
    private val ageGroup = findViewById<LinearLayout>(R.id.ageGroup)
    /**
     * The age bounds are held as text, and collectFilter copies them out unparsed and leaves the
     * checking to validateAgeRange.
     */
    private val ageStart = findViewById<MyEditText>(R.id.ageStart)
    private val ageEnd = findViewById<MyEditText>(R.id.ageEnd)

    private val existenceScreeningTitle = findViewById<TextView>(R.id.existenceScreeningTitle)
    private val existenceScreeningGroup = findViewById<SingleChoiceView>(R.id.existenceScreeningGroup)

    private val closeIcon = findViewById<ImageView>(R.id.closeIcon)
    private val resetButton = findViewById<Button>(R.id.resetButton)
    private val confirmButton = findViewById<Button>(R.id.confirmButton)
    /**
     * Its image follows advancedPanel: the open icon while the panel is folded and the fold icon
     * while it is expanded.
     */
    private val expandIcon = findViewById<ImageView>(R.id.action)

    private var regionCodeData = regionCodeData
    /**
     * This is null only until init creates it, and the safe calls in collectFilter and clearFields
     * allow for that.
     */
    private var regionCodeHelper: RegionCodeHp? = null

    init {
        // Builds a separate SelectedRegionCode from the filter's six region levels. When
        // filter.regionCode is null, selected is null and the helper starts with no selection.
        val selected = filter.regionCode?.let { selected ->
            SelectedRegionCode().apply {
                province = selected.province
                city = selected.city
                county = selected.county
                town = selected.town
                village = selected.village
                community = selected.community
            }
        }
        regionCodeHelper = RegionCodeHp(regionCodeData, selected, advancedPanel)

        // Hidden rows still receive values from fillFilter, and collectFilter still reads their
        // tags, so visibility alone does not drop a value.
        updateVisibilityForCrowd(crowdTag)
        fillFilter(filter)

        // The background tap and the close icon both dismiss without calling block, so nothing is
        // reported back.
        getBackgroundView().setOnClickListener { dismiss() }
        closeIcon.setOnClickListener {
            dismiss()
        }
        confirmButton.setOnClickListener {
            collectFilter()
        }
        resetButton.setOnClickListener {
            clearFields()
        }
        expandIcon.setOnClickListener {
            if (advancedPanel.visibility == View.VISIBLE) {
                advancedPanel.visibility = View.GONE
                expandIcon.setImageResource(R.drawable.icon_filter_open)
            } else {
                advancedPanel.visibility = View.VISIBLE
                expandIcon.setImageResource(R.drawable.icon_filter_fold)
            }
        }

        // initView runs last, after every listener is attached, and here it only hands on to the
        // base class.
        initView(context)
    }

    /**
     * Shows or hides rows by comparing crowdTag with fixed values, and also wires the date
     * pickers. The checks run in order, and later ones override earlier ones. For 32, the first
     * block shows the child record rows and the second shows only the follow-up dates. For 1 or 2,
     * every date row, case state, follow-up existence and classification show. For -8, the list
     * checks hide the dates and the last block shows them again.
     */
    private fun updateVisibilityForCrowd(crowdTag: Long) {
        if (crowdTag == 32L) {
            childRecordTitle.visibility = View.VISIBLE
            childRecordGroup.visibility = View.VISIBLE
        } else {
            childRecordTitle.visibility = View.GONE
            childRecordGroup.visibility = View.GONE
        }
        // This list and the one in the next check hold the same nine values in a different order.
        // The follow-up existence rows therefore show exactly when this branch is taken.
        if (matchesAny(crowdTag, 1L, 2L, 3L, 8L, 4L, 128L, 65536L, 32L, 16L)) {
            if (crowdTag == 32L) {
                lastFollowUpdateTitle.visibility = View.VISIBLE
                lastFollowUpdateGroup.visibility = View.VISIBLE
                nextFollowUpdateTitle.visibility = View.VISIBLE
                nextFollowUpdateGroup.visibility = View.VISIBLE
                diagnosisDateTitle.visibility = View.GONE
                diagnosisDateGroup.visibility = View.GONE
                createTimeTitle.visibility = View.GONE
                createTimeGroup.visibility = View.GONE
                caseStateTitle.visibility = View.GONE
                caseStateGroup.visibility = View.GONE
            } else {
                diagnosisDateTitle.visibility = View.VISIBLE
                diagnosisDateGroup.visibility = View.VISIBLE
                createTimeTitle.visibility = View.VISIBLE
                createTimeGroup.visibility = View.VISIBLE

                lastFollowUpdateTitle.visibility = View.VISIBLE
                lastFollowUpdateGroup.visibility = View.VISIBLE
                nextFollowUpdateTitle.visibility = View.VISIBLE
                nextFollowUpdateGroup.visibility = View.VISIBLE

                caseStateTitle.visibility = View.VISIBLE
                caseStateGroup.visibility = View.VISIBLE
            }
        } else {
            diagnosisDateTitle.visibility = View.GONE
            diagnosisDateGroup.visibility = View.GONE
            createTimeTitle.visibility = View.GONE
            createTimeGroup.visibility = View.GONE

            lastFollowUpdateTitle.visibility = View.GONE
            lastFollowUpdateGroup.visibility = View.GONE
            nextFollowUpdateTitle.visibility = View.GONE
            nextFollowUpdateGroup.visibility = View.GONE

            caseStateTitle.visibility = View.GONE
            caseStateGroup.visibility = View.GONE
        }
        if (matchesAny(crowdTag, 1L, 2L, 3L, 8L, 4L, 128L, 65536L, 16L, 32L)) {
            existenceFollowUpTitle.visibility = View.VISIBLE
            existenceFollowUpGroup.visibility = View.VISIBLE
        } else {
            existenceFollowUpTitle.visibility = View.GONE
            existenceFollowUpGroup.visibility = View.GONE
        }
        if (matchesAny(crowdTag, 1L, 2L)) {
            followUpClassificationTitle.visibility = View.VISIBLE
            followUpClassificationGroup.visibility = View.VISIBLE
        } else {
            followUpClassificationTitle.visibility = View.GONE
            followUpClassificationGroup.visibility = View.GONE
        }
        // Tag -8 relabels the follow-up date rows as screening dates and shows the age and screening filters
        if (crowdTag == -8L) {
            lastFollowUpdateTitle.visibility = View.VISIBLE
            lastFollowUpdateGroup.visibility = View.VISIBLE
            nextFollowUpdateTitle.visibility = View.VISIBLE
            nextFollowUpdateGroup.visibility = View.VISIBLE
            lastFollowUpdateTitle.text ="最后筛查日期"
            nextFollowUpdateTitle.text = "下次筛查日期"
            // No branch above hides the age and screening rows, so for other tags they keep
            // whatever visibility they already had.
            ageTitle.visibility = View.VISIBLE
            ageGroup.visibility = View.VISIBLE

            existenceScreeningTitle.visibility = View.VISIBLE
            existenceScreeningGroup.visibility = View.VISIBLE
        }
        // Each start picker is bounded by its end field's tag, and each end picker by its start
        // field's tag. The tags are read when the field is tapped, so the latest choice in the
        // other field applies.
        startDiagnosisDate.setOnClickListener {

            prepareTimePicker(startDiagnosisDate.tag, endDiagnosisDate.tag, startDiagnosisDate, "确诊日期的起始时间不能晚于截止时间", true)
        }
        endDiagnosisDate.setOnClickListener {

            prepareTimePicker(endDiagnosisDate.tag, startDiagnosisDate.tag, endDiagnosisDate, "确诊日期的截止时间不能早于起始时间", false)
        }

        startCreateTime.setOnClickListener {

            prepareTimePicker(startCreateTime.tag, endCreateTime.tag, startCreateTime, "建卡日期的起始时间不能晚于截止时间", true)
        }
        endCreateTime.setOnClickListener {

            prepareTimePicker(endCreateTime.tag, startCreateTime.tag, endCreateTime, "建卡日期的截止时间不能早于起始时间", false)
        }

        // For tag -8 a different message text is used, in line with the retitled rows.
        startLastFollowUpdate.setOnClickListener {
            val message =
                if (crowdTag == -8L) "最近筛查日期的起始时间不能晚于截止时间" else "最近随访日期的起始时间不能晚于截止时间"
            prepareTimePicker(startLastFollowUpdate.tag, endLastFollowUpdate.tag, startLastFollowUpdate, message, true)
        }

        endLastFollowUpdate.setOnClickListener {
            val message =
                if (crowdTag == -8L) "最近筛查日期的截止时间不能早于起始时间" else "最近随访日期的截止时间不能早于起始时间"
            prepareTimePicker(endLastFollowUpdate.tag, startLastFollowUpdate.tag, endLastFollowUpdate, message, false)
        }

        startNextFollowUpdate.setOnClickListener {
            val message =
                if (crowdTag == -8L) "下次筛查日期的起始时间不能晚于截止时间" else "下次随访日期的起始时间不能晚于截止时间"
            prepareTimePicker(startNextFollowUpdate.tag, endNextFollowUpdate.tag, startNextFollowUpdate, message, true)
        }

        endNextFollowUpdate.setOnClickListener {
            val message =
                if (crowdTag == -8L) "下次筛查日期的截止时间不能早于起始时间" else "下次随访日期的截止时间不能早于起始时间"
            prepareTimePicker(endNextFollowUpdate.tag, startNextFollowUpdate.tag, endNextFollowUpdate, message, false)
        }

    }

    /**
     * Writes the incoming filter into the views. A null date leaves its field untouched. An
     * integer not listed in a when leaves that group's current choice, so for example archiveState
     * 2 does not change caseStateGroup.
     */
    private fun fillFilter(filter: PopulationFilter) {
        // Both the formatted text and the raw millisecond value are stored, because collectFilter
        // reads only the tag.
        filter.diagnosisBeginDate?.let { value ->
            startDiagnosisDate.text = TimeDate.getInstance(value).toDateString()
            startDiagnosisDate.tag = value
        }
        filter.diagnosisEndDate?.let { value ->
            endDiagnosisDate.text = TimeDate.getInstance(value).toDateString()
            endDiagnosisDate.tag = value
        }
        filter.createBeginDate?.let { value ->
            startCreateTime.text = TimeDate.getInstance(value).toDateString()
            startCreateTime.tag = value
        }
        filter.createEndDate?.let { value ->
            endCreateTime.text = TimeDate.getInstance(value).toDateString()
            endCreateTime.tag = value
        }
        filter.lastFollowBeginDate?.let { value ->
            startLastFollowUpdate.text = TimeDate.getInstance(value).toDateString()
            startLastFollowUpdate.tag = value
        }
        filter.lastFollowEndDate?.let { value ->
            endLastFollowUpdate.text = TimeDate.getInstance(value).toDateString()
            endLastFollowUpdate.tag = value
        }
        filter.nextFollowBeginDate?.let { value ->
            startNextFollowUpdate.text = TimeDate.getInstance(value).toDateString()
            startNextFollowUpdate.tag = value
        }
        filter.nextFollowEndDate?.let { value ->
            endNextFollowUpdate.text = TimeDate.getInstance(value).toDateString()
            endNextFollowUpdate.tag = value
        }
        when (filter.archiveState) {
            0 -> caseStateGroup.setCheckedId(R.id.caseNormal)
            1 -> caseStateGroup.setCheckedId(R.id.caseClose)
        }
        when (filter.childArchiveState) {
            0 -> childRecordGroup.setCheckedId(R.id.all)
            1 -> childRecordGroup.setCheckedId(R.id.existent)
            2 -> childRecordGroup.setCheckedId(R.id.noExistent)
        }
        when (filter.thisYearFollowType) {
            0 -> existenceFollowUpGroup.setCheckedId(R.id.all)
            1 -> existenceFollowUpGroup.setCheckedId(R.id.existent)
            2 -> existenceFollowUpGroup.setCheckedId(R.id.noExistent)
        }
        when (filter.controlClassification) {
            0 -> followUpClassificationGroup.setCheckedId(R.id.all)
            1 -> followUpClassificationGroup.setCheckedId(R.id.satisfied)
            2 -> followUpClassificationGroup.setCheckedId(R.id.dissatisfied)
            4 -> followUpClassificationGroup.setCheckedId(R.id.adverseReaction)
            8 -> followUpClassificationGroup.setCheckedId(R.id.complication)
        }
        ageEnd.setText(filter.maxAge)
        ageStart.setText(filter.minAge)
        when (filter.presenceScreeningThisYear) {
            0 -> existenceScreeningGroup.setCheckedId(R.id.all)
            1 -> existenceScreeningGroup.setCheckedId(R.id.existent)
            2 -> existenceScreeningGroup.setCheckedId(R.id.noExistent)
        }
    }

    /**
     * Builds a new PopulationFilter from the views instead of editing the one passed to the
     * constructor. Dates come from the tags, so an unset field yields null. Where a choice group
     * returns null, the ?: 0 lines store 0 instead.
     */
    private fun collectFilter() {
        val dataFilter = PopulationFilter()
        dataFilter.diagnosisBeginDate = toLongOrNull(startDiagnosisDate.tag)
        dataFilter.diagnosisEndDate = toLongOrNull(endDiagnosisDate.tag)
        dataFilter.createBeginDate = toLongOrNull(startCreateTime.tag)
        dataFilter.createEndDate = toLongOrNull(endCreateTime.tag)
        dataFilter.lastFollowBeginDate = toLongOrNull(startLastFollowUpdate.tag)
        dataFilter.lastFollowEndDate = toLongOrNull(endLastFollowUpdate.tag)
        dataFilter.nextFollowBeginDate = toLongOrNull(startNextFollowUpdate.tag)
        dataFilter.nextFollowEndDate = toLongOrNull(endNextFollowUpdate.tag)
        dataFilter.archiveState = caseStateGroup.getSelectedTagInt() ?: 0
        dataFilter.childArchiveState = childRecordGroup.getSelectedTagInt() ?: 0
        dataFilter.thisYearFollowType = existenceFollowUpGroup.getSelectedTagInt() ?: 0
        dataFilter.controlClassification = followUpClassificationGroup.getSelectedTagInt() ?: 0
        dataFilter.regionCode = regionCodeHelper?.selectedRegionCode
        dataFilter.minAge = ageStart.string
        dataFilter.maxAge = ageEnd.string
        dataFilter.presenceScreeningThisYear = existenceScreeningGroup.getSelectedTagInt()
        // TextUtils.isEmpty treats both null and an empty string as no error. Otherwise the
        // message is shown as a toast and the window stays open with the user's input.
        val ageError = dataFilter.validateAgeRange()
        if (!TextUtils.isEmpty(ageError)) {
            ToastUtil.show(containerView!!.context, ageError)
            return
        }

        // block runs before dismiss, so the caller receives the filter while the window is still
        // showing.
        block(dataFilter)
        dismiss()

    }


    /**
     * Opens the picker for one end of a date range. currentTag is the field's own value and
     * limitTag is the opposite end's. A start field takes the limit as its maximum, and an end
     * field takes it as its minimum. Example: with the start field empty and the end tag holding
     * T, the picker opens at the current time, which showDataTimePicker lowers to T if it is
     * later. A start date after T is then refused with errorMessage.
     */
    private fun prepareTimePicker(currentTag: Any?, limitTag: Any?, textView: TextView, errorMessage: String, isStart: Boolean) {
        // If there is no stored value, or the stored value is not a Long, the picker opens at the
        // current time.
        val currentTime =  currentTag?.let { toLongOrNull(it) } ?:System.currentTimeMillis()
        val limitTime = toLongOrNull(limitTag)
        val maxTime = if (isStart) limitTime else null
        val minTime = if (isStart) null else limitTime
        // The callback checks the bound again even though the picker is given the min and max.
        // Returning false keeps the dialog open, because showDataTimePicker dismisses it only on
        // true.
        showDataTimePicker(textView.context, currentTime, maxTime, minTime, textView) { date ->
            if (limitTime != null) {
                if (isStart && date.time > limitTime) {
                    ToastUtil.show(textView.context, errorMessage)
                    return@showDataTimePicker false
                }
                if (!isStart && date.time < limitTime) {
                    ToastUtil.show(textView.context, errorMessage)
                    return@showDataTimePicker false
                }
            }
            true
        }
    }

    /**
     * Sets up a date-only DataTimePicker with optional bounds and a clear button. A selection
     * writes the text and tag only when onValid accepts the date.
     */
    private fun showDataTimePicker(context: Context,
                                   currentTime: Long,
                                   maxTime: Long?,
                                   minTime: Long?,
                                   view: TextView,
                                   onValid: (Date) -> Boolean) {
        val builder = DataTimePicker.builder()
        maxTime?.let { builder.setMaxTime(it) }
        minTime?.let { builder.setMinTime(it) }
        when {
            minTime != null && currentTime < minTime -> builder.setCurrentTime(minTime)
            maxTime != null && currentTime > maxTime -> builder.setCurrentTime(maxTime)
            else -> builder.setCurrentTime(currentTime)
        }
        builder.setShowClear(true)
            .setHideTime(true)
            .setClearListener {
                // Clearing empties both the text and the tag, so collectFilter reports no bound
                // for this field.
                view.text = ""
                view.tag = null
            }
            .setSelectListener { dialog, date ->
                if (onValid(date)) {
                    view.text = TimeDate.getInstance(date).toDateString()
                    view.tag = date.time
                    dialog?.dismiss()
                }
            }
            .show(ContextHelper.findActivity(context)!!)
    }

    /**
     * Returns every view to its empty or default choice and resets the region helper. Dates are
     * cleared by tag as well as by text, so collectFilter sees them as unset. The case state goes
     * back to caseNormal, the choice fillFilter uses for archiveState 0.
     */
    private fun clearFields() {
        startDiagnosisDate.text = ""
        startDiagnosisDate.tag = null
        endDiagnosisDate.text = ""
        endDiagnosisDate.tag = null
        startCreateTime.text = ""
        startCreateTime.tag = null
        endCreateTime.text = ""
        endCreateTime.tag = null
        startLastFollowUpdate.text = ""
        startLastFollowUpdate.tag = null
        endLastFollowUpdate.text = ""
        endLastFollowUpdate.tag = null
        startNextFollowUpdate.text = ""
        startNextFollowUpdate.tag = null
        endNextFollowUpdate.text = ""
        endNextFollowUpdate.tag = null
        caseStateGroup.setCheckedId(R.id.caseNormal)
        childRecordGroup.setCheckedId(R.id.all)
        existenceFollowUpGroup.setCheckedId(R.id.all)
        followUpClassificationGroup.setCheckedId(R.id.all)
        ageStart.setText("")
        ageEnd.setText("")
        existenceScreeningGroup.setCheckedId(R.id.all)
        regionCodeHelper?.reset()
    }

    /**
     * A linear scan that returns true at the first equal value, and false when others is empty or
     * has no match.
     */
    private fun matchesAny(value: Long, vararg others: Long): Boolean {
        for (other in others) {
            if (value == other) {
                return true
            }
        }
        return false
    }

    /**
     * Only a boxed Long passes through; a tag of any other type, such as Int or String, gives
     * null.
     */
    private fun toLongOrNull(value: Any?): Long? {
        if (value == null) {
            return null
        }
        if (value is Long) {
            return value
        }
        return null
    }
    override fun getLayoutRes(): Int {
        return R.layout.window_population_statistics
    }

    /**
     * Returns dismissView, the same view that init gives the dismiss click listener.
     */
    override fun getBackgroundView(): View {
        return dismissView
    }

    override fun getPanelView(): View {
        return contentPanel
    }

    override fun initView(context: Context) {
        super.initView(context)
    }

    override fun onShowAnimationEnd() {
        super.onShowAnimationEnd()
        // Resets the scroll once the show animation ends, so a window that was scrolled earlier
        // opens again at its first row.
        scrollView.scrollTo(0, 0)
    }

}
