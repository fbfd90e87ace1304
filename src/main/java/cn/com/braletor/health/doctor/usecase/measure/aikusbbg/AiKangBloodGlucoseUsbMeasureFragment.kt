/*
 * Shows a blood glucose meter result read over USB serial and lets the user save it with a
 * meal-timing type. A single BgParsData is handed to the base fragment, whose parsed readings
 * reach showResult. showResult draws the reading and stores it in resultData. The measure button
 * stays disabled until that first result arrives, and its click sends the stored reading to the
 * presenter. The radio buttons keep measureType current, and it is applied both when a result is
 * shown and again when it is saved.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikusbbg

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ViewSwitcher

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.usb.USBBaseFragment
import cn.com.braletor.health.doctor.usb.UsbParsData
import cn.com.braletor.health.doctor.usb.lib.usbserial.UsbSerialDevice
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView

class AiKangBloodGlucoseUsbMeasureFragment : USBBaseFragment<BloodGlucose>() {

    // 0: before meal, 1: after meal, 2: not sure
    private var measureType: Byte = 2

    /**
     * Latest shown reading; null until showResult runs, so the save button and onResidentSet do
     * nothing with it before then.
     */
    private var resultData: BloodGlucose? = null
    /**
     * Made once per fragment, so every getParsData call returns the same parser and its byte
     * cache.
     */
    private val parser: UsbParsData<BloodGlucose> = BgParsData()

    override fun getParsData(): UsbParsData<BloodGlucose> {
        return parser
    }

    override fun UsbSerialDevice.usbSerialDevicePropertySetting() {
        apply {
            // The port is opened before its baud rate, data bits, parity and flow control are set.
            open()
            setBaudRate(9600)
            setDataBits(8)
            setParity(0)
            setFlowControl(0)
        }
    }

    override val layoutId: Int
        get() = R.layout.content_measure_blood_glucose2

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById<RadioButton>(R.id.beforeMealRadioBtn))?.setOnCheckedChangeListener { group, isChecked ->
            if (isChecked) {
                measureType = 0
            }
        }
        (requireView().findViewById<RadioButton>(R.id.afterMealRadioBtn))?.setOnCheckedChangeListener { group, isChecked ->
            if (isChecked) {
                measureType = 1
            }
        }
        (requireView().findViewById<RadioButton>(R.id.notSureRadioBtn))?.setOnCheckedChangeListener { group, isChecked ->
            if (isChecked) {
                measureType = 2
            }
        }
        (requireView().findViewById<RadioGroup>(R.id.mearsurePeriodRadioGroup))?.check(R.id.notSureRadioBtn)

        requireView().findViewById<Button>(R.id.measureBtn).setText("检测完成")
        requireView().findViewById<Button>(R.id.measureBtn).setOnClickListener {
            // The base fragment's readiness check runs first; if it fails, the user is prompted
            // and nothing is saved.
            if (!isReadyToReport()) {
                promptNotReady()
                return@setOnClickListener
            }
            resultData?.let {
                // The type is set again here, so a meal-timing choice made after the result was
                // shown is still saved.
                it.type = measureType
                getMeasurePresenter()?.saveMeasureData(it)
            }
        }
        // Disabled until showResult enables it, so the user cannot save before a reading arrives.
        requireView().findViewById<Button>(R.id.measureBtn).setEnabled(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResidentSet(resident: HealthMeasureResident?) {
        super.onResidentSet(resident)
        // Moves an already shown reading to the newly chosen resident; with no reading yet,
        // nothing happens.
        resultData?.healthRecordId = resident?.healthRecordId
    }

    override fun getMeasureData(): BloodGlucose? {
        return resultData
    }

    @SuppressLint("SetTextI18n")
    override fun showResult(data: BloodGlucose) {
        // The record is tied to the presenter's current resident at the moment it is shown.
        data.healthRecordId = getMeasurePresenter()?.resident?.healthRecordId

        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        data.gradle()

        // view state
        requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
        data.type = measureType
        // 测量结果为*.*或**.mmol/L
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).text = "${data.bloodGlucose ?: ""}\n${HealthIndex.BLOOD_GLUCOSE.getUnit(context)}"
        // 结果评估
        val resultTv = requireView().findViewById<TextView>(R.id.resultTv).apply { visibility = View.VISIBLE }
        // 测量时间
        requireView().findViewById<TextView>(R.id.measureTimeTv)?.text = CalendarUtil.formatDateTime(data.testTime)

        // Colors and the assessment text are applied only when the reading has a level; otherwise
        // the view's existing colors and text stay.
        data.level?.let {
            // 测量结果文字颜色
            requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).run {
                setTextColor(it.color)
                setUnderLineColor(it.color)
            }
            resultTv.let { tv ->
                // 结果评估文字
                tv.text = it.name
                // 结果评估文字颜色
                tv.setTextColor(it.color)
            }

            // 仪表盘颜色随之改变
            requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).progressColor = it.color
        }
        requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).run {
            // The gauge is scaled to 16, so a reading of 8.0 fills it halfway.
            max = 16f
            clearAnimation()
            animateProgress(data.bloodGlucose)
        }

        // Stored last, after the views are updated, so a later save uses this reading.
        resultData = data
    }
}
