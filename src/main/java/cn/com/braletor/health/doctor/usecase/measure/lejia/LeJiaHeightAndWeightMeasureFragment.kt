package cn.com.braletor.health.doctor.usecase.measure.lejia

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Bmi
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import com.brivitec.health.android.device.DeviceType
import kotlinx.android.synthetic.main.content_furukang_bw.*
import java.util.Date

/**
 * LeJia height and weight station: one reading gives height, weight and BMI, and blood pressure
 * when the station measured it too. They are saved together.
 */
class LeJiaHeightAndWeightMeasureFragment : BaseMeasureFragment<LeJiaHeightAndWeightMeasureFragment.Presenter>() {

    private val presenter = Presenter(this)

    override fun getPresenter() = presenter

    override fun getContentLayoutId(): Int = R.layout.content_furukang_bw

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureBtn.text = "开始测量"
        measureBtn.setOnClickListener {
            when {
                presenter.results.isEmpty() -> presenter.device?.startMeasuring()
                presenter.isResidentPicked() -> presenter.saveMeasureResults(*presenter.results.toTypedArray())
                else -> showPickResidentDialog { activity.finish() }
            }
        }
    }

    fun showResult(data: DataReceive) {
        gaugePanelSwitcher.displayedChild = 1
        val text = StringBuilder()
        data.height?.let { text.append("身高 ").append(it).append(" cm\n") }
        data.bodyWeight?.let { text.append("体重 ").append(it).append(" kg\n") }
        text.append("BMI ").append(data.calculateBmi())
        if (data.systolicBloodPressure != null) {
            text.append("\n血压 ").append(data.systolicBloodPressure).append('/').append(data.diastolicBloodPressure)
                    .append(" mmHg  心率 ").append(data.heartRate)
        }
        resultDataTV.text = text
        resultGaugePanelView.max = 2 * (data.bodyWeight ?: 0f)
        resultGaugePanelView.progress = data.bodyWeight ?: 0f
        measureBtn.text = "测量完成"
    }

    override fun onBackPressed() {
        if (presenter.results.isNotEmpty()) showAlertResultNotSavedDialog { super.onBackPressed() } else super.onBackPressed()
    }

    class Presenter(view: LeJiaHeightAndWeightMeasureFragment) :
            BaseMeasurePresenter<LeJiaHWDevice, LeJiaHeightAndWeightMeasureFragment>(view) {

        private val handler = MyHandler(this)
        val results = mutableListOf<HMRBase>()

        override fun createHandler() = handler

        override fun getSupportedDeviceTypes() = arrayOf(DeviceType.LEJIA_3HW_900BZ)

        override fun createDevice(context: Context, storageDevice: Device): LeJiaHWDevice? =
                storageDevice.toBluetoothDevice()?.let { LeJiaHWDevice(context, it) }

        override fun onDeviceReady() {
            connectDevice()
        }

        override fun goBack() {
            results.clear()
            super.goBack()
        }

        fun onDataReceived(data: DataReceive) {
            // A reading without weight (an "E$" frame) carries nothing to keep.
            if (data.bodyWeight == null) return
            results.clear()
            val time = Date()
            val address = device?.bluetoothDevice?.address
            results.add(Bmi().also {
                it.height = data.height?.toInt()?.toShort()
                it.weight = data.bodyWeight?.toInt()?.toShort()
                it.bmi = data.calculateBmi()
                it.healthRecordId = resident?.healthRecordId ?: healthRecordId
                it.testDevId = address
                it.testTime = time
            })
            if (data.systolicBloodPressure != null && data.diastolicBloodPressure != null) {
                results.add(BloodPressure().also {
                    it.systolicPressure = data.systolicBloodPressure?.toShort()
                    it.diastolicPressure = data.diastolicBloodPressure?.toShort()
                    it.pulse = data.heartRate?.toShort()
                    it.healthRecordId = resident?.healthRecordId ?: healthRecordId
                    it.testDevId = address
                    it.testTime = time
                })
            }
            view.showResult(data)
        }
    }

    class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, LeJiaHeightAndWeightMeasureFragment>(presenter) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) presenter?.onDataReceived(msg.obj as DataReceive)
        }
    }
}
