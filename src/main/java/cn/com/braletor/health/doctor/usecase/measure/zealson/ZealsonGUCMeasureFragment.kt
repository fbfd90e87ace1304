/*
 * Shows blood glucose, uric acid and cholesterol readings on one measuring screen, and passes save
 * and back actions to its Presenter. Each show method stores the reading's kind in
 * presenter.healthIndex, turns on the measure button, switches the content page and gauge panel,
 * and fills in the value, unit, level label, color, progress and time. The index is shared state:
 * the options menu and onViewCreated also write it, and the presenter uses it when saving. Back
 * either warns about unsaved data or hands the current record to the calling activity.
 */
package cn.com.braletor.health.doctor.usecase.measure.zealson

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ViewAnimator
import android.widget.ViewSwitcher

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView

class ZealsonGUCMeasureFragment : BaseMeasureFragment<Presenter>() {

    // Blood glucose measuring period: 0 before meal, 1 after meal, 2 third option
    var period: Byte = 0

    override fun getContentLayoutId(): Int = R.layout.content_zealson_guc_1

    /**
     * Built once with this fragment when the fragment is constructed, so getPresenter and every
     * handler below share the same instance and its healthIndex, resident and current reading.
     */
    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter

    fun showUricAcidResult(data: UricAcid) {
        presenter.healthIndex = HealthIndex.URIC_ACID
        // The button starts out disabled in onViewCreated and only turns on here, once a reading
        // has arrived. This keeps a save from running before anything has been shown.
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        // Content pages are indexed 0 for blood glucose, 1 for uric acid and 2 for cholesterol.
        // The show methods, the menu and onViewCreated all use this same mapping, so a layout
        // change must keep it.
        requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 1
        // gradle() runs before the color, level and progress below are read from the same object.
        data.gradle()
        requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        // The value goes above its unit. For example, 5.6 becomes "5.6", a newline, then the unit.
        // A null value leaves only the newline and the unit.
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).text =
                "${data.value ?: ""}\n${HealthIndex.URIC_ACID.getUnit(context)}"
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(data.getColor())
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setUnderLineColor(data.getColor())
        requireView().findViewById<TextView>(R.id.resultTv).text = data.level?.label
        // Progress from getProgress is drawn against a fixed maximum of 100.
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).max = 100.0f
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).progress = data.getProgress()
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).setProgressColor(data.getColor())
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.formatTime(data.testTime)
        Log.i("ZealsonGUC", "onReceiveUricAcid: $data")
    }

    /**
     * Called with a cholesterol reading. Like the other two results, it sets the index, so the
     * save button saves the reading shown.
     */
    fun showCholesterolResult(data: Cholesterol) {
        presenter.healthIndex = HealthIndex.CHOLESTEROL
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        data.gradle()
        requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 2
        requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).text =
                "${data.value ?: ""}\n${HealthIndex.CHOLESTEROL.getUnit(context)}"
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(data.getColor())
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setUnderLineColor(data.getColor())
        requireView().findViewById<TextView>(R.id.resultTv).text = data.level?.label
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).max = 100.0f
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).progress = data.getProgress()
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).setProgressColor(data.getColor())
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.formatTime(data.testTime)
        Log.i("ZealsonGUC", "onReceiveCholesterol: $data")
    }

    /**
     * Uses the same steps as the two other show methods, but reads bloodGlucose instead of value
     * and shows content page 0.
     */
    fun showBloodGlucoseResult(data: BloodGlucose) {
        presenter.healthIndex = HealthIndex.BLOOD_GLUCOSE
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 0
        data.gradle()
        requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).text =
                "${data.bloodGlucose ?: ""}\n${HealthIndex.BLOOD_GLUCOSE.getUnit(context)}"
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(data.getColor())
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setUnderLineColor(data.getColor())
        requireView().findViewById<TextView>(R.id.resultTv).text = data.level?.label
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).max = 100.0f
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).progress = data.getProgress()
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).setProgressColor(data.getColor())
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.formatTime(data.testTime)
        Log.i("ZealsonGUC", "onReceiveBloodGlucose: $data")
    }

    override fun onBackPressed() {
        // With unsaved changes, leaving waits for the not-saved dialog, and its callback calls the
        // base back handling. No result intent is set on that path.
        if (presenter.isDataChanged()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            // RESULT_OK is set even when there is no current record. The caller then gets an
            // intent without the "measureResult" extra.
            Intent().let { intent ->
                presenter.getCurrentRecord()?.let {
                    intent.putExtra("measureResult", it)
                }
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    /**
     * The base menu is set up first, and then this screen's own items are added to it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_fragment_benecheck_multi_func, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each item only switches the page and the index. It does not show a reading or reset the
        // gauge panel switcher, so the panel may still show the previous kind's result.
        return when (item.itemId) {
            R.id.bgItem -> {
                requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 0
                presenter.healthIndex = HealthIndex.BLOOD_GLUCOSE
                true
            }
            R.id.cholItem -> {
                requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 2
                presenter.healthIndex = HealthIndex.CHOLESTEROL
                true
            }
            R.id.uaItem -> {
                requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 1
                presenter.healthIndex = HealthIndex.URIC_ACID
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handler checks for a resident before saving. If there is none, the
        // pick-resident dialog opens, and its callback finishes the whole activity instead of
        // saving.
        requireView().findViewById<Button>(R.id.measureBtn).let {
            it.text = "检测完成"
            it.isEnabled = false
            it.setOnClickListener {
                if (presenter.resident == null) {
                    showPickResidentDialog { activity!!.finish() }
                } else {
                    presenter.saveCurrentData()
                }
            }
        }

        // The first page follows a healthIndex set before the view was created. If it is null, the
        // layout's default page stays. Any index other than these three is ignored.
        presenter.healthIndex?.let {
            when (it) {
                HealthIndex.BLOOD_GLUCOSE -> {
                    Log.i("ZealsonGUC", "检测血糖")
                    requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 0
                }
                HealthIndex.URIC_ACID -> {
                    Log.i("ZealsonGUC", "检测尿酸")
                    requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 1
                }
                HealthIndex.CHOLESTEROL -> {
                    Log.i("ZealsonGUC", "检测胆固醇")
                    requireView().findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = 2
                }
                else -> {
                }
            }
        }

        // The check is made before the listener is attached, so it does not fire for the starting
        // selection. period keeps its default 0, which matches this before-meal button.
        requireView().findViewById<RadioGroup>(R.id.mearsurePeriodRadioGroup).check(R.id.beforeMealRB)
        // Each choice sets both the fragment's period and the type of the presenter's blood
        // glucose record. A later reading or save therefore uses the chosen period.
        requireView().findViewById<RadioGroup>(R.id.mearsurePeriodRadioGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.beforeMealRB -> {
                            period = 0
                            // The safe call skips the record when there is no blood glucose
                            // reading yet. In that case only period changes.
                            presenter.getBloodGlucose()?.type = 0
                        }

                        R.id.afterMealRB -> {
                            period = 1
                            presenter.getBloodGlucose()?.type = 1
                        }

                        R.id.inMealRB -> {
                            period = 2
                            presenter.getBloodGlucose()?.type = 2
                        }
                    }
                }
    }

    /**
     * Adds nothing to the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
