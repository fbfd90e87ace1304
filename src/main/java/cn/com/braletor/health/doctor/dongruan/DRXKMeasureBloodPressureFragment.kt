/*
 * Runs a blood pressure measurement screen on top of DRBaseMeasureFragment. The start button is
 * enabled by onConnected and disabled by onDisconnected, and the start and stop buttons call
 * startBloodPressureMeasure and endBloodPressureMeasure. While a measurement runs, onRealtimeValue
 * draws each value on a gauge scaled to 300. The final result in onMeasureResult switches the
 * gauge to a 0–100 scale driven by data.progress and fills in systolic, diastolic, difference and
 * pulse. It then stamps the resident's record id and keeps the result as current data, which the
 * finish button saves. endBloodPressureMeasure is also called when the view is destroyed.
 */
package cn.com.braletor.health.doctor.dongruan

import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import kotlin.math.abs

class DRXKMeasureBloodPressureFragment : DRBaseMeasureFragment<BloodPressure>() {

    override fun getDeviceType(): String =
        "BloodPressure:7500"
    override fun getDeviceAction(): String =
        "com.cyvofen.sensormgrservice.BloodPressure"

    /**
     * Holds the last final result; realtime values never touch it.
     */
    private var currentData: BloodPressure? = null


    override fun getTitleText(): String =
        getString(R.string.dr_measure_blood_pressure)

    override fun onResidentBound(resident: Resident) {
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }


    override fun getContentLayoutRes(): Int {
        return R.layout.dr_measure_content_bp
    }

    override fun onDisconnected() {
        Log.i(logTag, "血压设备：disconnect")
        val startMeasure = requireView().findViewById<UIRoundButton>(R.id.startMeasure)
        startMeasure.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after super, so the measurement is ended on every view teardown, including one
        // where stop was never pressed.
        endBloodPressureMeasure()
    }

    override fun getMeasureResult(): BloodPressure? {
        return currentData
    }

    override fun onConnected() {
        Log.i(logTag, "血压设备：connected")
        val startMeasure = requireView().findViewById<UIRoundButton>(R.id.startMeasure)
        startMeasure.isEnabled = true
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        val measureFinish = requireView().findViewById<UIRoundButton>(R.id.measureFinish)
        measureFinish.isEnabled = false

        val startMeasure = requireView().findViewById<UIRoundButton>(R.id.startMeasure)
        startMeasure.setOnClickListener {
            startBloodPressureMeasure()
        }

        val stopMeasure = requireView().findViewById<UIRoundButton>(R.id.stopMeasure)
        stopMeasure.setOnClickListener {
            endBloodPressureMeasure()
        }


        measureFinish.setOnClickListener {
            getMeasureResult()?.let {
                saveMeasure(it)
            }
        }
    }

    override fun onMeasureDataChanged(data: BloodPressure?) {
        currentData = data
    }

    override fun onMeasureResult(data: BloodPressure) {

        val measureFinish = requireView().findViewById<UIRoundButton>(R.id.measureFinish)
        measureFinish.isEnabled = true
        // Grading runs before resultName, color, level and progress are read for display.
        data.gradle()
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        gaugePanelSwitcher.displayedChild = 1

        val resultDataTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultDataTV.text = data.resultName
        resultDataTV.setTextColor(data.color)
        resultDataTV.setUnderLineColor(data.color)

        val resultTv = requireView().findViewById<TextView>(R.id.resultTv)
        resultTv.visibility = View.VISIBLE

        val resultGaugePanelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        val level = data.level
        level?.let {
            resultGaugePanelView.progressColor = it.color
        }
        // The final gauge uses a 0–100 scale, unlike the 300 scale used for realtime values.
        resultGaugePanelView.max = 100f
        resultGaugePanelView.clearAnimation()

        val measureTimeTv = requireView().findViewById<TextView>(R.id.measureTimeTv)
        measureTimeTv.text = CalendarUtil.formatTime(data.testTime)

        // Animation length scales with the progress change: 600 ms per full range
        val oldProgress = resultGaugePanelView.progress
        val newProgress = data.progress
        // Example: going from 20 to 70 gives 50 × 600 / 100 = 300 ms. Any change under 1/6
        // truncates to 0, so it takes the else branch.
        val duration = ((abs(newProgress - oldProgress) * 600) / 100).toInt()
        if (duration > 0) {
            resultGaugePanelView.animateProgress(oldProgress, newProgress, duration.toLong())
        } else {
            // Without animation the progress jumps straight there, and the fraction is dropped;
            // for example, 42.7 is drawn as 42.
            resultGaugePanelView.setProgress(newProgress.toInt().toFloat())
        }


        val systolicPressureTv = requireView().findViewById<TextView>(R.id.systolicPressureTv)
        // The readings are shown truncated to whole numbers through toShort.
        systolicPressureTv.text = data.systolicPressure.toShort().toString()

        val diastolicPressureTv = requireView().findViewById<TextView>(R.id.diastolicPressureTv)
        diastolicPressureTv.text = data.diastolicPressure.toShort().toString()

        val bloodPressureDiffTv = requireView().findViewById<TextView>(R.id.bloodPressureDiffTv)
        bloodPressureDiffTv.text = data.bloodPressureDiff.toString()

        val pulseTv = requireView().findViewById<TextView>(R.id.pulseTv)
        pulseTv.text = data.pulse.toShort().toString()

        // The record id is set after drawing, and before the result is published as current data.
        data.healthRecordId = this.resident?.healthRecordId
        onMeasureDataChanged(data)
    }


    override fun onError(errorMsg: String) {
        if (isAdded)
            showToast(errorMsg)
    }


    override fun onRealtimeValue(value: Int) {
        Log.i("DR", "onRealTimeData:" + value)
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        // The panel is switched only when needed, since this runs for every realtime value.
        if (gaugePanelSwitcher.displayedChild != 1) {
            gaugePanelSwitcher.displayedChild = 1
        }
        // The colour for each realtime value comes from its position on the same 300 scale as the
        // gauge.
        val progressColor = BloodPressure.getProgressColor(value, 300)
        val resultDataTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultDataTV.text = value.toString()
        resultDataTV.setTextColor(progressColor)
        resultDataTV.setUnderLineColor(progressColor)

        val resultTv = requireView().findViewById<TextView>(R.id.resultTv)
        // The grade label is hidden while values are still live; onMeasureResult shows it again.
        resultTv.visibility = View.GONE

        val resultGaugePanelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        resultGaugePanelView.setMax(300f)
        resultGaugePanelView.progressColor = progressColor
        resultGaugePanelView.clearAnimation()
        val oldProgress = resultGaugePanelView.progress
        // The short 50 ms animation starts from the current drawn progress, so successive values
        // chain smoothly instead of snapping.
        resultGaugePanelView.animateProgress(oldProgress, value.toFloat(), 50)
    }
}
