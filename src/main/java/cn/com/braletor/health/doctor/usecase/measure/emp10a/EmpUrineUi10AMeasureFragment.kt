package cn.com.braletor.health.doctor.usecase.measure.emp10a

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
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

/**
 * EMP UI-10A urine analyser. In quick-test mode the button starts a test with a handshake,
 * otherwise it stops the running one; the result opens the urine report.
 */
class EmpUrineUi10AMeasureFragment : BaseMeasureFragment<Presenter>() {

    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter
    private var adapter: MeasureIgatAdapter? = null
    private var quickTestBox: CheckBox? = null
    private val subHealthIndexes: MutableList<HMRBase.SubHealthIndex> = mutableListOf()

    override fun getContentLayoutId() = R.layout.content_aikang_urine_measure

    override fun onBottomLayoutCreated(bottomArea: LinearLayout) {
        super.onBottomLayoutCreated(bottomArea)
        quickTestBox = CheckBox(context).apply {
            text = "快速检测"
            setOnCheckedChangeListener { _, checked ->
                presenter.isTestMode = checked
                presenter.saveTestMode()
            }
        }
        bottomArea.addView(quickTestBox)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.measureBtn).setOnClickListener {
            val urine = presenter.result
            val resident = presenter.resident
            if (presenter.isMeasured && urine != null && resident != null) {
                AiKangUrineReportFragment.launchUrineReport(this, resident, urine)
                super.onBackPressed()
            } else {
                presenter.toggleMeasure()
            }
        }
        restoreReadyState()
        presenter.querySetting()
    }

    fun setQuickTestChecked(checked: Boolean) {
        quickTestBox?.isChecked = checked
    }

    /** The device asked to wait: the next request goes out a second later. */
    fun scheduleDeviceStart() {
        view?.postDelayed({ presenter.device?.sendRequest() }, 1000)
    }

    fun setMeasuring(isQuickTest: Boolean) {
        requireView().findViewById<Button>(R.id.measureBtn).text = if (isQuickTest) "检测中" else "停止检测"
    }

    fun onMeasureFinished() {
        requireView().findViewById<Button>(R.id.measureBtn).text = "检测结束"
    }

    fun restoreReadyState() {
        requireView().findViewById<Button>(R.id.measureBtn).text = "开始检测"
    }

    fun showResult(urine: Urine) {
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.format(urine.testTime)
        subHealthIndexes.clear()
        subHealthIndexes.add(HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit),
                getString(R.string.device_measure_result_range)))
        subHealthIndexes.addAll(urine.getSubHealthIndexData(context))
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, subHealthIndexes)
            requireView().findViewById<NestedListView>(R.id.measureResultListView).adapter = adapter
        } else {
            adapter?.setItems(subHealthIndexes)
        }
        requireView().findViewById<Button>(R.id.measureBtn).text = "生成报告单"
        requireView().findViewById<TextView>(R.id.emptyResultTv).visibility = View.GONE
        requireView().findViewById<NestedListView>(R.id.measureResultListView).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        if (presenter.isMeasured) showAlertResultNotSavedDialog { super.onBackPressed() } else super.onBackPressed()
    }
}
