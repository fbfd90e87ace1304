/*
 * Shows results from an AiKang urine analyser connected over USB serial and lets the user open a
 * report from them. The base fragment opens and configures the port through
 * usbSerialDevicePropertySetting, parses incoming bytes with UrineParsData, and passes each parsed
 * Urine to showResult. showResult keeps that record, links it to the current resident and fills
 * the result list with a header row followed by the record's sub-health rows. The report button
 * stays disabled until a result has been shown.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.usb

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineReportFragment
import cn.com.braletor.health.doctor.usb.USBBaseFragment
import cn.com.braletor.health.doctor.usb.UsbParsData
import cn.com.braletor.health.doctor.usb.lib.usbserial.UsbSerialDevice
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.NestedListView

class U60UrineUsbMeasureFragment : USBBaseFragment<Urine>() {
    private var urine: Urine? = null
    private val parsData: UsbParsData<Urine> = UrineParsData()
    private var adapter: MeasureIgatAdapter? = null
    private val subHealthIndexes: MutableList<HMRBase.SubHealthIndex> = mutableListOf()

    override val layoutId: Int
        get() = R.layout.content_aikang_urine_measure

    public override fun getParsData(): UsbParsData<Urine> {
        return parsData
    }

    /**
     * The adapter is dropped so the next view gets a new one attached to its new list view, not an
     * adapter still tied to the destroyed list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }


    override fun UsbSerialDevice.usbSerialDevicePropertySetting() {
        open()
        // 9600 baud, 8 data bits
        setBaudRate(9600)
        setDataBits(8)
        setParity(0)
        setFlowControl(0)
    }


    override fun getMeasureData(): Urine? {
        return urine
    }

    /** Shows the measured urine result. */
    override fun showResult(data: Urine) {
        urine = data
        // The rest of this method reads the stored field through !!, which is why it checks for
        // null first.
        if (urine == null) {
            return
        }
        urine!!.healthRecordId = getMeasurePresenter()?.resident?.healthRecordId
        val button: Button = requireView().findViewById(R.id.measureBtn)
        button.isEnabled = true
        val tv: TextView = requireView().findViewById(R.id.measureTimeTv)
        tv.text = CalendarUtil.formatDateTime(urine!!.testTime)
        subHealthIndexes.clear()
        // After the list is cleared, the header row of column titles goes in at index 0, ahead of
        // the record's rows.
        subHealthIndexes.add(0, HMRBase.SubHealthIndex(getString(R.string.device_measure_result_name), getString(R.string.device_measure_result_value), getString(R.string.device_measure_result_unit), getString(R.string.device_measure_result_range)))
        subHealthIndexes.addAll(urine!!.getSubHealthIndexData(context))
        setupResultList()
        val btn: Button = requireView().findViewById(R.id.measureBtn)
        btn.isEnabled = true
        val emptyView: TextView = requireView().findViewById(R.id.emptyResultTv)
        emptyView.visibility = View.GONE
        val measureView: NestedListView = requireView().findViewById(R.id.measureResultListView)
        measureView.visibility = View.VISIBLE
    }

    /** show result */
    private fun setupResultList() {
        // On the first call this builds the adapter and attaches it to the list view; on later
        // calls it only replaces the adapter's items.
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, subHealthIndexes)
            val listView: NestedListView? = view?.findViewById(R.id.measureResultListView)
            listView?.adapter = adapter
        } else {
            adapter?.setItems(subHealthIndexes)
        }
    }

    override fun onResidentSet(resident: HealthMeasureResident?) {
        super.onResidentSet(resident)
        // Unlike the Bluetooth presenter, a null resident here sets the held record's health
        // record id to null.
        urine?.healthRecordId = resident?.healthRecordId
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val measureBtn: Button = requireView().findViewById(R.id.measureBtn)
        measureBtn.text = "生成报告单"
        measureBtn.isEnabled = false
        measureBtn.setOnClickListener(View.OnClickListener {
            // When isReadyToReport is false, the user is prompted and no report opens.
            if (!isReadyToReport()) {
                promptNotReady()
                return@OnClickListener
            }
            val presenter = getMeasurePresenter()
            AiKangUrineReportFragment.launchUrineReport(
                    this,
                    presenter?.resident!!,
                    urine!!)
            // The hosting activity finishes once the report has been launched, so going back does
            // not return to this screen.
            activity.finish()
        })
    }
}
