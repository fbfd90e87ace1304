/*
 * Shows one urine test result from the U120 analyser as a table and lets the user turn it into a
 * report. The presenter holds the latest urine record and the chosen resident. showUrineResult
 * fills subHealthIndexList with a header row plus the record's indexes, refreshes the list and
 * enables the report button. Going back asks for confirmation when the presenter reports a pending
 * result. Otherwise it returns the latest record to the calling activity under the "measureResult"
 * extra.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil
import kotlinx.android.synthetic.main.content_aikang_urine_measure.*

class AiKangUrineU120MeasureFragment : BaseMeasureFragment<Presenter>() {

    // Created together with the fragment so it can call back into it, and getPresenter returns
    // this same instance.
    private val presenter = Presenter(this)

    override fun getPresenter() = presenter
    // Rows of the result table. The adapter keeps this very list, so it is cleared and refilled
    // rather than replaced.
    private val subHealthIndexList = mutableListOf<HMRBase.SubHealthIndex>()
    private var adapter: MeasureIgatAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.content_aikang_urine_measure
    }

    override fun onBackPressed() {
        // When a result is pending, the screen is left only if the dialog runs its callback, and
        // on that path no result extra is set.
        if (presenter.hasPendingUrine()) {
            showAlertResultNotSavedDialog {
                callSuperOnBackPressed()
            }
        } else {
            mActivity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("measureResult", presenter.latestUrine)
            })
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.add("视频教程")
                .setShowAsActionFlags(0)
                .setOnMenuItemClickListener {
                    // The item reacts only when judgeOfflineMode returns true, and it passes 22 to
                    // the association module page. The listener returns true, so the click counts
                    // as handled in every case.
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment.start(context, 22)
                    }
                    true
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter along with the view, so updateResultList builds a fresh adapter for
        // the next view instead of refreshing one bound to a destroyed list.
        adapter = null
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        measureBtn.text = "生成报告单"
        // The report button starts enabled only if the presenter already holds a result, for
        // example when the view is created again after a measurement.
        measureBtn.isEnabled = presenter.latestUrine != null
        measureBtn.setOnClickListener {
            // With no resident chosen, the first click only opens the picker, and a later click
            // launches the report.
            if (presenter.resident == null) {
                showPickResidentDialog()
            } else {
                // Reads the property into a local value so it can be used as non-null.
                val resident = presenter.resident ?: return@setOnClickListener
                // latestUrine!! relies on the button being enabled only once a result exists.
                // After launching the report, the fragment closes through the base back handler,
                // skipping the pending check and the result extra.
                AiKangUrineReportFragment.launchUrineReport(this@AiKangUrineU120MeasureFragment, resident, presenter.latestUrine!!, true)
                callSuperOnBackPressed()
            }
        }
    }

    fun showUrineResult(urine: Urine) {
        measureTimeTv.text = CalendarUtil.formatDateTime(urine.testTime)
        subHealthIndexList.clear()
        // header row of the result table
        var subHealthIndex = HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit),
                getString(R.string.device_measure_result_range))
        // The header goes at index 0 ahead of the value rows, so the table has one more row than
        // the record has indexes.
        subHealthIndexList.add(0, subHealthIndex)
        subHealthIndexList.addAll(urine.getSubHealthIndexData(context))
        updateResultList()
        measureBtn.isEnabled = true

        emptyResultTv.visibility = View.GONE
        measureResultListView.visibility = View.VISIBLE
    }

    // The adapter is created once per view and later refreshed with the same list instance.
    private fun updateResultList() {
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, subHealthIndexList)
            measureResultListView?.adapter = adapter
        } else {
            adapter!!.setItems(subHealthIndexList)
        }
    }

    // Calls the base onBackPressed directly, bypassing this class's override and its
    // pending-result check.
    private fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

}
