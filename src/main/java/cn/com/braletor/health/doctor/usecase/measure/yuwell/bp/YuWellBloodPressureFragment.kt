package cn.com.braletor.health.doctor.usecase.measure.yuwell.bp

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import com.brivitec.health.android.device.DeviceType
import java.util.Date

/**
 * Yuwell YE680A: measuring starts on the monitor; the finished reading is shown and saved.
 */
class YuWellBloodPressureFragment : BaseMeasureFragment<YuWellBloodPressureFragment.Presenter>() {

    private val presenter = Presenter(this)

    override fun getPresenter() = presenter

    override fun getContentLayoutId(): Int = R.layout.content_urion_bp_measure

    // The bar's own measure button does nothing here: the content's measureBtn (检测完成) saves.
    override fun onBottomLayoutCreated(parent: LinearLayout) {
        parent.findViewById<View>(R.id.measureBtn).visibility = View.GONE
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.text = "检测完成"
        measureBtn.isEnabled = false
        measureBtn.setOnClickListener {
            val bloodPressure = presenter.bloodPressure ?: return@setOnClickListener
            if (presenter.isResidentPicked()) presenter.saveMeasureData(bloodPressure)
            else showPickResidentDialog { activity.finish() }
        }
    }

    fun showResult(bloodPressure: BloodPressure) {
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        requireView().findViewById<android.widget.ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).run {
            text = bloodPressure.resultName
            setTextColor(bloodPressure.color)
            setUnderLineColor(bloodPressure.color)
        }
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).run {
            max = 100f
            progress = bloodPressure.progress
        }
        requireView().findViewById<TextView>(R.id.measureTimeTv).text = CalendarUtil.formatDateTime(bloodPressure.testTime)
        requireView().findViewById<TextView>(R.id.systolicPressureTv).text = bloodPressure.systolicPressure.toString()
        requireView().findViewById<TextView>(R.id.diastolicPressureTv).text = bloodPressure.diastolicPressure.toString()
        requireView().findViewById<TextView>(R.id.bloodPressureDiffTv).text = bloodPressure.bloodPressureDiff.toString()
        requireView().findViewById<TextView>(R.id.pulseTv).text = bloodPressure.pulse?.toString() ?: "--"
    }

    override fun onBackPressed() {
        if (presenter.bloodPressure != null) showAlertResultNotSavedDialog { super.onBackPressed() } else super.onBackPressed()
    }

    class Presenter(view: YuWellBloodPressureFragment) :
            BaseMeasurePresenter<YuWellBPDevice, YuWellBloodPressureFragment>(view) {

        private val handler = MyHandler(this)
        var bloodPressure: BloodPressure? = null

        override fun createHandler() = handler

        override fun getSupportedDeviceTypes() = arrayOf(DeviceType.YUWELL_YE680A)

        override fun createDevice(context: Context, storageDevice: Device): YuWellBPDevice? =
                storageDevice.toBluetoothDevice()?.let { YuWellBPDevice(context, it) }

        override fun onDeviceReady() {
            connectDevice()
        }

        override fun goBack() {
            bloodPressure = null
            super.goBack()
        }

        fun onReading(reading: YuWellBPDevice.Reading) {
            bloodPressure = BloodPressure().also {
                it.systolicPressure = reading.systolic.toShort()
                it.diastolicPressure = reading.diastolic.toShort()
                it.pulse = reading.pulse?.toShort()
                it.testDevId = device?.bluetoothDevice?.address
                it.testTime = Date()
                it.healthRecordId = resident?.healthRecordId ?: healthRecordId
                it.gradle()
                view.showResult(it)
            }
        }
    }

    class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, YuWellBloodPressureFragment>(presenter) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == YuWellBPDevice.MSG_RESULT) presenter?.onReading(msg.obj as YuWellBPDevice.Reading)
        }
    }
}
