/*
 * Screen for a urine measurement. The presenter owns the device and the latest result. The measure
 * button sends the start command, and when a result arrives the presenter calls showUrineResult.
 * That fills the list with a header row plus the urine indices and enables the action button,
 * which opens the report. Leaving the screen warns when a result is still pending; otherwise it
 * returns the result to the activity under "measureResult".
 */
package cn.com.braletor.health.doctor.usecase.measure.emp

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.NestedListView

class EmpUrineUiproMeasureFragment : BaseMeasureFragment<Presenter>() {

    /**
     * Built in the field initializer with this fragment, and getPresenter always returns this same
     * instance.
     */
    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter
    /**
     * Created on the first updateResultList call and cleared in onDestroyView, so a recreated view
     * gets a new adapter bound to its new list view.
     */
    private var adapter: MeasureIgatAdapter? = null
    var actionButton: Button? = null

    override fun getContentLayoutId() = R.layout.content_aikang_urine_measure

    /**
     * Owned by the fragment and shared with the adapter. Entry 0 is always the header row.
     */
    private val subHealthIndexes: MutableList<HMRBase.SubHealthIndex> = mutableListOf()


    /**
     * The first call binds a new adapter to the list view; later calls hand it the same refilled
     * list.
     */
    private fun updateResultList() {
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, subHealthIndexes)
            val nestedListView = view?.findViewById<NestedListView>(R.id.measureResultListView)
            nestedListView?.adapter = adapter
        } else {
            adapter?.setItems(subHealthIndexes)
        }
    }

    override fun onBottomLayoutCreated(bottomArea: LinearLayout) {
        super.onBottomLayoutCreated(bottomArea)
        actionButton = Button(context)
        // Zero width with weight 1 lets the button share the bottom area's width with its
        // siblings.
        actionButton?.layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)

        actionButton?.let { button ->
            button.textSize = 16F
            button.setTextColor(Color.WHITE)
            button.setBackgroundColor(context.resources.getColor(R.color.gray_deep70))
            button.text = ""
            // Stays disabled until showUrineResult runs. saveMeasuredUrine sets presenter.urine
            // before that call, so the non-null assertion on urine holds once the button is
            // enabled.
            button.isEnabled = false
            button.setOnClickListener {
                if (presenter.resident == null) {
                    // Without a resident no report can be built, so only the disconnected state is
                    // shown.
                    showDisconnected()
                    return@setOnClickListener
                }
                if (presenter.resident == null) return@setOnClickListener
                val resident = presenter.resident!!
                val urine = presenter.urine!!
                AiKangUrineReportFragment.launchUrineReport(this,resident, urine)
                // Calls the base class directly, skipping this fragment's override, so leaving
                // after the report neither asks about an unsaved result nor sets the activity
                // result.
                super.onBackPressed()
            }
            bottomArea.addView(actionButton)
        }


    }


    fun showUrineResult(urine: Urine) {
        // requireView throws if the view is already gone, so this must run while the view exists.
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.format(urine.testTime)

        // Clearing first keeps a second result from being appended after the first.
        subHealthIndexes.clear()
        val subHealthIndex = HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit),
                getString(R.string.device_measure_result_range))

        subHealthIndexes.add(0, subHealthIndex)
        subHealthIndexes.addAll(urine.getSubHealthIndexData(context))

        updateResultList()

        actionButton?.isEnabled = true



        // Swaps the empty placeholder for the filled list.
        requireView().findViewById<TextView>(R.id.emptyResultTv).visibility = View.GONE
        requireView().findViewById<NestedListView>(R.id.measureResultListView).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // A result counts as pending while it exists and saved is false. Confirming the dialog
        // leaves without setting any activity result.
        if (presenter.hasPendingResult())
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        else {
            val intent = Intent()
            // Can be null when nothing was measured.
            intent.putExtra("measureResult", presenter.urine)
            mActivity.setResult(Activity.RESULT_OK, intent)
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.measureBtn).apply {
            text = ""
            setOnClickListener {
                // Does nothing while no device has been created.
                presenter.device?.sendStartCommand()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter tied to the destroyed list view.
        adapter = null
    }
}
