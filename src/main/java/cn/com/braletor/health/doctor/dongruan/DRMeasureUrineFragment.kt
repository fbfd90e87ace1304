/*
 * Runs the urine test screen. Each device reading arrives in onMeasureResult, which rebuilds
 * resultItems as a header row followed by one row per index, shows them through a lazily created
 * list adapter, and stores the Urine through onMeasureDataChanged. The finish button then copies
 * the bound resident into a HealthMeasureResident, opens the urine report with the stored result
 * and closes this screen. The connect button is disabled while connected and enabled again on
 * disconnect.
 */
package cn.com.braletor.health.doctor.dongruan

import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportFragment
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.ui.UIAlphaButton
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class DRMeasureUrineFragment : DRBaseMeasureFragment<Urine>() {

    private val serviceClassName = "com.cyvofen.sensormgrservice.Urine"
    private val deviceTag = "Urine:U60"

    private var urine: Urine? = null

    private var adapter: MeasureIgatAdapter? = null
    /**
     * This one list is shared with the adapter and is cleared and refilled on every reading.
     */
    private val resultItems = ArrayList<HMRBase.SubHealthIndex>()


    /**
     * The first call creates the adapter and attaches it to the list view; later calls pass the
     * same list back through setItems.
     */
    private fun updateResultAdapter() {
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, resultItems)
            val listView = view?.findViewById<ListView>(R.id.measureResultListView)
            listView?.adapter = adapter
        } else {
            adapter?.setItems(resultItems)
        }
    }

    override fun getTitleText(): String = "尿液检测"

    override fun getContentLayoutRes(): Int =
            R.layout.dr_measure_content_urine

    override fun getDeviceType(): String = deviceTag

    override fun getDeviceAction(): String = serviceClassName

    override fun onResidentBound(resident: Resident) {
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        requireView().findViewById<UIRoundButton>(R.id.finishBtn).setOnClickListener {
            val result = getMeasureResult()
            val resident = resident
            // Nothing happens unless both a reading and a resident are present.
            if (result != null && resident != null) {
                val healthMeasureResident = HealthMeasureResident()
                healthMeasureResident.healthRecordId = resident.healthRecordId
                healthMeasureResident.phisPersionId = resident.phisPersonId
                healthMeasureResident.avatar = resident.avatar
                healthMeasureResident.address = resident.address
                healthMeasureResident.birthDay = resident.birthDay
                healthMeasureResident.gender = resident.gender
                healthMeasureResident.idCrad = resident.idCard
                healthMeasureResident.name = resident.name
                AiKangUrineReportFragment.launchUrineReport(this, healthMeasureResident, result)
                // This screen closes only after the report has been launched.
                finish()
            }
        }
    }

    override fun onMeasureResult(data: Urine) {
        // If no resident is bound yet, the id stays null until onResidentBound sets it.
        data.healthRecordId = resident?.healthRecordId
        requireView().findViewById<ViewSwitcher>(R.id.contentSwitcher).displayedChild = 1
        requireView().findViewById<TextView>(R.id.measureTimeTv).text =
            CalendarUtil.formatDateTime(data.testTime)
        // Clearing first keeps a second reading from appending to the rows of the previous one.
        resultItems.clear()
        // Header row of the result list
        resultItems.add(0, HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit),
                getString(R.string.device_measure_result_range)))
        // The sub-index rows follow the header row at index 0. For example, ten indices give
        // eleven rows.
        resultItems.addAll(data.getSubHealthIndexData(context))
        updateResultAdapter()
        // Finish becomes usable only once a result exists.
        requireView().findViewById<UIRoundButton>(R.id.finishBtn).isEnabled = true
        requireView().findViewById<TextView>(R.id.emptyResultTv).visibility =
                View.GONE
        requireView().findViewById<ListView>(R.id.measureResultListView).visibility =
                View.VISIBLE
        onMeasureDataChanged(data)
    }

    override fun getMeasureResult(): Urine? = urine

    override fun onMeasureDataChanged(urine: Urine?) {
        this.urine = urine
    }

    /**
     * Urine readings have no live value, so real-time updates are ignored.
     */
    override fun onRealtimeValue(realTimeData: Int) {}

    override fun onConnected() {
        Log.i(logTag, "connected尿检")
        requireView().findViewById<UIAlphaButton>(R.id.connect).isEnabled = false
    }

    override fun onDisconnected() {
        Log.i(logTag, "disconnect尿检")
        requireView().findViewById<UIAlphaButton>(R.id.connect).isEnabled = true
    }

    /**
     * Errors are not shown or logged on this screen.
     */
    override fun onError(e: String) {}

}
