/*
 * A bottom-sliding filter panel for work records: the caller fills the public filter fields, and
 * each time the show animation ends restoreFilterState copies them into the radio groups, date
 * labels and a RegionCodeHp built on filterPanel. Tapping a date label opens a DataTimePicker that
 * writes startTime or endTime directly and rejects a start later than the end. Confirm reads the
 * radio groups back, passes the region, range, times, sync and completion values to listener, then
 * dismisses. Reset only clears controls and fields and notifies nobody. showComplete is fixed at
 * construction and decides whether the completion row is shown and read.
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
import android.widget.RadioGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RegionCodeHp
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.ToastUtil
import java.util.Date

class DoctorWorkRecordFilterWindow constructor(context: Context, val showComplete: Boolean) : BottomAnimWindow(context) {

    /**
     * 展开/收起
     */
    private var expanded = false

    /**
     * Built in restoreFilterState only when regionCodeData is non-null; while it stays null,
     * confirm reports a null region and reset skips the region reset.
     */
    private var regionCodeHp: RegionCodeHp? = null

    /**
     * 0-全部 1-我的
     */
    var rangeType: Int? = null

    /**
     * Epoch milliseconds taken from the picked Date, with null meaning no bound; set by the picker
     * and cleared by its clear button or by reset.
     */
    var startTime: Long? = null
    var endTime: Long? = null

    /**
     * Input for the region helper only: confirm reports the helper's current selection, not this
     * field.
     */
    var selectedRegionCode: SelectedRegionCode? = null
    var regionCodeData: RegionCodeData? = null

    /**
     * 0-未同步 1-已同步
     */
    var syncType: Int? = null

    /**
     * null-全部 0-未完成 1-已完成
     */
    var completeStatus: Int? = null

    var listener: DoctorWorkRecordFilterListener? = null

    /**
     * Property initializers run in declaration order before the init block, so every view below
     * exists by the time initView wires it.
     */
    private val rangeTitleView: TextView = findViewById(R.id.rangeTitleTv) as TextView
    private val rangeGroup: RadioGroup = findViewById(R.id.rangeBox) as RadioGroup
    private val syncGroup: RadioGroup = findViewById(R.id.syncGroup) as RadioGroup

    private val startTimeTitleView: TextView = findViewById(R.id.startTimeTitleTv) as TextView
    private val startTimeView: TextView = findViewById(R.id.startTimeTv) as TextView

    private val endTimeView: TextView = findViewById(R.id.endTimeTv) as TextView

    private val filterPanel: LinearLayout = findViewById(R.id.filterPanel) as LinearLayout

    private val foldButton: ImageView = findViewById(R.id.action) as ImageView

    private val confirmButton: Button = findViewById(R.id.commit) as Button
    private val resetButton: Button = findViewById(R.id.reset) as Button
    private val closeButton: ImageView = findViewById(R.id.close) as ImageView

    private val completedTitleView: TextView = findViewById(R.id.completedTitleTv) as TextView
    private val completeGroup: RadioGroup = findViewById(R.id.completeBox) as RadioGroup

    private val outsideView: View = findViewById(R.id.outside)
    private val contentView: View = findViewById(serial.jni.R.id.contentPanel)

    /**
     * This block must stay after the view properties, because initView uses all of them.
     */
    init {
        initView(context)
    }

    /**
     * Maps stored values to checked buttons: for example syncType 1 checks synced, and rangeType
     * null clears the range group. A sync or range value other than null, 0 or 1 leaves that group
     * as it was, while any other completion value falls back to all.
     */
    private fun restoreFilterState() {
        // A new helper is built on every show with region data, seeded with selectedRegionCode.
        regionCodeData?.let {
            regionCodeHp = RegionCodeHp(it, selectedRegionCode, filterPanel)
        }

        when (syncType) {
            null -> syncGroup.check(R.id.allSync)
            0 -> syncGroup.check(R.id.noSync)
            1 -> syncGroup.check(R.id.synced)
        }

        when (rangeType) {
            null -> rangeGroup.clearCheck()
            0 -> rangeGroup.check(R.id.all)
            1 -> rangeGroup.check(R.id.my)
        }

        // A null time gives an empty label.
        startTimeView.text = startTime?.let { TimeDate.getInstance(it).formatDate() }
        endTimeView.text = endTime?.let { TimeDate.getInstance(it).formatDate() }

        if (showComplete) {
            val id = when (completeStatus) {
                null -> R.id.all
                0 -> R.id.unComplete
                1 -> R.id.completed
                else -> R.id.all
            }
            completeGroup.check(id)
        }
    }

    /**
     * Nothing is committed to the listener until this runs, so edits made in the window and then
     * dismissed are not reported.
     */
    private fun submitFilter() {

        val selectedRegionCode = regionCodeHp?.selectedRegionCode

        // With no range button checked, rangeType keeps its previous value rather than becoming
        // null.
        when (rangeGroup.checkedRadioButtonId) {
            R.id.all -> rangeType = 0
            R.id.my -> rangeType = 1
        }

        // Both allSync and no checked button map to null, meaning no sync filter.
        syncType = when (syncGroup.checkedRadioButtonId) {
            R.id.noSync -> 0
            R.id.synced -> 1
            else -> null
        }

        // The completion value stays null when the row is hidden and is only passed on, not stored
        // in completeStatus.
        var complete: Int? = null
        if (showComplete) {
            complete = when (completeGroup.checkedRadioButtonId) {
                R.id.unComplete -> 0
                R.id.completed -> 1
                else -> null
            }
        }

        listener?.onFilter(selectedRegionCode, rangeType, startTime, endTime, syncType, complete)

        dismiss()
    }

    /**
     * Returns without showing anything when no Activity can be found behind the context. The
     * picker opens on the existing bound, or on the current time when that bound is null.
     */
    private fun showTimePicker(context: Context, view: TextView, isStart: Boolean = true) {

        val activity = findActivity(context)
        if (activity == null) {
            return
        }

        val defaultDate = if (isStart) startTime else endTime

        DataTimePicker.builder()
                .setShowClear(true)
                .setClearListener(object : DataTimePicker.OnClearClickListener {
                    // Clearing drops only the bound this picker edits and empties its label.
                    override fun onClear(window: PopupWindow) {
                        view.text = null
                        if (isStart) {
                            startTime = null
                        } else {
                            endTime = null
                        }
                        window.dismiss()
                    }
                })
                .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(window: PopupWindow, date: Date) {

                        // With endTime 1000 a start of 2000 is refused; the toast is shown and the
                        // early return skips the dismiss, so the picker stays open. Equal start
                        // and end pass.
                        if (isStart) {
                            endTime?.let {
                                if (date.time > it) {
                                    ToastUtil.show(context, "起始时间不能晚于截止时间")
                                    return
                                }
                            }
                        } else {
                            startTime?.let {
                                if (date.time < it) {
                                    ToastUtil.show(context, "起始时间不能晚于截止时间")
                                    return
                                }
                            }
                        }

                        if (isStart) {
                            startTime = date.time
                        } else {
                            endTime = date.time
                        }
                        val sdf = TimeDate.getInstance(date)
                        view.text = sdf.formatDate()
                        window.dismiss()
                    }
                })
                .setCurrentTime(defaultDate ?: System.currentTimeMillis())
                .show(activity)
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity turns up, and returns null
     * when the chain ends without one.
     */
    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c != null && c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }

    /**
     * The outside area doubles as the dismiss target wired in initView.
     */
    override fun getBackgroundView(): View {
        return outsideView
    }

    override fun getPanelView(): View {
        return contentView
    }

    override fun initView(context: Context) {
        super.initView(context)

        getBackgroundView().setOnClickListener { dismiss() }
        closeButton.setOnClickListener { dismiss() }

        // Toggles the extra filter panel between GONE and VISIBLE and sets the matching open or
        // fold icon.
        foldButton.setOnClickListener {
            if (expanded) {
                (it as ImageView).setImageResource(R.drawable.icon_filter_open)
                filterPanel.visibility = View.GONE
                expanded = false
            } else {
                (it as ImageView).setImageResource(R.drawable.icon_filter_fold)
                filterPanel.visibility = View.VISIBLE
                expanded = true
            }
        }

        startTimeView.setOnClickListener {
            showTimePicker(context, startTimeView, true)
        }

        endTimeView.setOnClickListener {
            showTimePicker(context, endTimeView, false)
        }

        confirmButton.setOnClickListener { submitFilter() }

        // The completion title and group are hidden together, which matches submitFilter ignoring
        // that group when showComplete is false.
        if (showComplete) {
            completedTitleView.visibility = View.VISIBLE
            completeGroup.visibility = View.VISIBLE
        } else {
            completedTitleView.visibility = View.GONE
            completeGroup.visibility = View.GONE
        }

        // Resets the controls and fields in place and leaves the window open, so the cleared
        // filter takes effect only after confirm. Nulling regionCodeData means the next show keeps
        // the existing helper instead of building a new one.
        resetButton.setOnClickListener {
            rangeGroup.clearCheck()
            syncGroup.check(R.id.allSync)
            rangeType = null

            completeGroup.check(R.id.all)

            startTimeView.text = null
            startTime = null
            endTimeView.text = null
            endTime = null

            regionCodeHp?.reset()
            regionCodeData = null
        }
    }

    /**
     * Restoring after the show animation rather than during construction lets values set on the
     * public fields after the window is created appear each time it opens.
     */
    override fun onShowAnimationEnd() {
        super.onShowAnimationEnd()

        restoreFilterState()
    }

    override fun getLayoutRes(): Int = R.layout.window_doctor_work_record_filter
}
