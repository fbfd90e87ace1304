/*
 * Shows a bottom popup that lets the user filter sign records by sync status, record range, a
 * start and end date and a region. The chosen values are kept in public fields. They are written
 * back into the views each time the show animation ends. The date pickers update the times
 * directly, while confirm reads the range and sync radio buttons back into the fields. Confirm
 * then passes everything to filterListener and dismisses. Reset only clears the fields and views;
 * it does not notify the listener.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.AverageGridLayout
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RegionCodeHp
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.ToastUtil
import java.util.Date

class DoctorSignRecordFilterWindow(context: Context) : BottomAnimWindow(context) {

    /**
     * When this is non-null at show time, restoreState builds a new RegionCodeHp over filterPanel
     * from it and selectedRegionCode; onConfirm reads the region from that helper.
     */
    var regionCodeData: RegionCodeData? = null
    private var regionCodeHp: RegionCodeHp? = null

    /**
     * The toggle icon and the panel visibility are flipped together with this flag, so the three
     * stay in step.
     */
    private var filterExpanded = false

    /**
     * Codes 0 to 3 stand for the all, my, team and teamAndMy buttons; null restores the default
     * teamAndMy button.
     */
    var rangeType: Int? = null
    /**
     * Epoch milliseconds set by the date picker; the picker refuses a start later than the end.
     */
    var startTime: Long? = null
    var endTime: Long? = null

    var selectedRegionCode: SelectedRegionCode? = null

    /**
     * 0 is noSync, 1 is synced, and null is allSync.
     */
    var syncType: Int? = null
    var filterListener: DoctorWorkRecordFilterListener? = null

    /**
     * These lookups run in declaration order before the init block below, so initView can wire
     * listeners on them.
     */
    private val syncGroup = findViewById<RadioGroup>(R.id.syncGroup)
    private val rangeBox = findViewById<AverageGridLayout>(R.id.rangeBox)
    private val startTimeView = findViewById<TextView>(R.id.startTimeTv)
    private val endTimeView = findViewById<TextView>(R.id.endTimeTv)

    private val filterPanel = findViewById<LinearLayout>(R.id.filterPanel)
    private val filterToggle = findViewById<ImageView>(R.id.action)

    private val confirmButton = findViewById<Button>(R.id.confirm)
    private val resetButton = findViewById<Button>(R.id.reset)
    private val closeButton = findViewById<ImageView>(R.id.close)

    private val bgView: View = findViewById<View>(R.id.bg)
    private val contentPanel: View = findViewById<View>(R.id.contentPanel)

    /**
     * Placed after the view properties so that every view is already assigned when initView runs.
     */
    init {
        initView(context)
    }

    override fun getBackgroundView(): View = bgView

    override fun getPanelView(): View = contentPanel

    override fun initView(context: Context) {
        super.initView(context)

        getBackgroundView().setOnClickListener { dismiss() }
        closeButton.setOnClickListener { dismiss() }

        // Expands or collapses the region filter panel
        filterToggle.setOnClickListener {
            if (filterExpanded) {
                (it as ImageView).setImageResource(R.drawable.icon_filter_open)
                filterPanel.visibility = View.GONE
                filterExpanded = false
            } else {
                (it as ImageView).setImageResource(R.drawable.icon_filter_fold)
                filterPanel.visibility = View.VISIBLE
                filterExpanded = true
            }
        }

        startTimeView.setOnClickListener {
            pickDateTime(context, startTimeView, true)
        }
        endTimeView.setOnClickListener {
            pickDateTime(context, endTimeView, false)
        }

        confirmButton.setOnClickListener { onConfirm() }

        // Reset restores the default selections and clears the fields, but nothing reaches
        // filterListener until confirm is pressed.
        resetButton.setOnClickListener {
            selectDefaultRange()
            syncGroup.check(R.id.allSync)

            // Null here matches the default range just selected, because restoreState maps a null
            // rangeType back to teamAndMy.
            rangeType = null

            startTimeView.text = null
            startTime = null

            endTimeView.text = null
            endTime = null

            // The helper object itself is kept, so a later confirm still reads its cleared
            // selection.
            regionCodeHp?.reset()
            regionCodeData = null
        }

        bindRangeListeners()
    }

    override fun onShowAnimationEnd() {
        super.onShowAnimationEnd()
        // Runs on every show, so the views reflect the last confirmed or reset values rather than
        // unconfirmed clicks.
        restoreState()
    }

    override fun getLayoutRes(): Int = R.layout.window_doctor_sign_record_filter

    // Applies the current filter values to the views
    private fun restoreState() {
        if (regionCodeData != null) {
            regionCodeHp = RegionCodeHp(regionCodeData!!, selectedRegionCode, filterPanel)
        }

        // Any value other than 0, 1 or null leaves the group's current check unchanged.
        when (syncType) {
            0 -> syncGroup.check(R.id.noSync)
            1 -> syncGroup.check(R.id.synced)
            null -> syncGroup.check(R.id.allSync)
        }

        when (rangeType) {
            0 -> selectRange(R.id.all)
            1 -> selectRange(R.id.my)
            2 -> selectRange(R.id.team)
            3 -> selectRange(R.id.teamAndMy)
            null -> selectDefaultRange()
        }

        // A null time clears the text instead of showing a date.
        startTimeView.text = startTime?.let { TimeDate.getInstance(it).toDateString() }
        endTimeView.text = endTime?.let { TimeDate.getInstance(it).toDateString() }
    }

    /**
     * Checks only the child whose id matches; an id with no matching child leaves every button
     * unchecked.
     */
    private fun selectRange(id: Int) {
        (0 until rangeBox.childCount).forEach { idx ->
            val view = rangeBox.getChildAt(idx) as RadioButton
            view.isChecked = view.id == id
        }
    }

    private fun selectDefaultRange() {
        (0 until rangeBox.childCount).forEach { idx ->
            val view = rangeBox.getChildAt(idx) as RadioButton
            view.isChecked = view.id == R.id.teamAndMy
        }
    }

    // Keeps the range buttons mutually exclusive
    private fun bindRangeListeners() {
        (0 until rangeBox.childCount).forEach { idx ->
            (rangeBox.getChildAt(idx) as RadioButton).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectRange(buttonView.id)
                }
            }
        }
    }

    /**
     * Only confirm copies the range and sync buttons into the fields; the start and end times were
     * already stored by the picker. The last argument, workType, is always null here.
     */
    private fun onConfirm() {
        val regionCode = regionCodeHp?.selectedRegionCode
        rangeType = getRangeIndex()
        syncType = when (syncGroup.checkedRadioButtonId) {
            // Both allSync and an unknown checked id become null.
            R.id.allSync -> null as Int?
            R.id.noSync -> 0
            R.id.synced -> 1
            else -> null
        }

        filterListener?.onFilter(regionCode, rangeType, startTime, endTime, syncType, null)
        dismiss()
    }

    /**
     * Returns the code of the first checked button. For example, teamAndMy checked gives 3, and no
     * checked button falls back to 0.
     */
    private fun getRangeIndex(): Int {
        var res = 0
        for (idx in (0 until rangeBox.childCount)) {
            val view = rangeBox.getChildAt(idx) as RadioButton
            if (view.isChecked) {
                res = when (view.id) {
                    R.id.all -> 0
                    R.id.my -> 1
                    R.id.team -> 2
                    R.id.teamAndMy -> 3
                    else -> 0
                }
                break
            }
        }

        return res
    }

    private fun pickDateTime(
        context: Context,
        targetView: TextView,
        start: Boolean = true
    ) {
        // Without a hosting Activity no picker is shown.
        val act = findActivity(context)
        val initTime = if (start) startTime else endTime
        if (act != null) {
            DataTimePicker.builder()
                .setHideTime(false)
                .setClearListener(object : DataTimePicker.OnClearClickListener {
                    override fun onClear(popupWindow: PopupWindow?) {
                        targetView.text = null
                        if (start) startTime = null else endTime = null

                        popupWindow!!.dismiss()
                    }
                })
                .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(popupWindow: PopupWindow?, date: Date?) {
                        if (start) {
                            // For example, if endTime is 1000 and the picked start is 2000, a
                            // toast is shown and the picker stays open because dismiss is skipped.
                            if (endTime != null && date!!.time > endTime!!) {
                                ToastUtil.show(context, "起始时间不能晚于截止时间")
                                return
                            }
                        } else {
                            if (startTime != null && date!!.time < startTime!!) {
                                ToastUtil.show(context, "起始时间不能晚于截止时间")
                                return
                            }
                        }

                        if (start) startTime = date!!.time else endTime = date!!.time
                        targetView.text = TimeDate.getInstance(date).toDateString()

                        popupWindow!!.dismiss()
                    }
                }).setCurrentTime(initTime ?: System.currentTimeMillis())
                .show(act)
        }
    }

    // Unwraps context wrappers until the hosting Activity is found
    private fun findActivity(context: Context?): Activity? {
        // Walks the baseContext chain and returns null as soon as a context that is not a wrapper
        // is reached.
        var con = context
        while (con is ContextWrapper) {
            if (con is Activity) {
                return con
            }
            con = con.baseContext
        }

        return null
    }
}
