/*
 * Runs the body weight measurement screen on top of DRBaseMeasureFragment. onViewInit wires the
 * connect and finish buttons and reads an optional height string from the fragment arguments. Each
 * device reading then arrives in onMeasureResult, which fills the result views and stores the
 * reading through onMeasureDataChanged. getMeasureResult returns that stored Bmi, so the finish
 * button saves the latest reading, and onResidentBound can attach a record id to it later. With a
 * height, the gauge shows a BMI coloured by its level; without one, it shows the raw weight.
 */
package cn.com.braletor.health.doctor.dongruan

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Bmi
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import kotlin.math.roundToInt

class DRMeasureBodyWeightFragment : DRBaseMeasureFragment<Bmi>() {

    /**
     * These two strings are handed to the base class through getDeviceAction and getDeviceType to
     * pick the weight sensor service.
     */
    private val serviceClassName = "com.cyvofen.sensormgrservice.Weight"
    private val deviceTag = "Weight:XKFrk"

    private var bmi: Bmi? = null

    // Height in cm taken from the arguments; when present the BMI is computed
    var userHeight: Short? = null

    override fun getTitleText(): String = "体重检测"

    override fun getContentLayoutRes(): Int =
            R.layout.dr_measure_content_weight

    override fun onViewInit(view: View) {
        super.onViewInit(view)

        requireView().findViewById<UIRoundButton>(R.id.connect).setOnClickListener {
            stopMeasurement()
            requestDeviceConnect()
        }

        requireView().findViewById<UIRoundButton>(R.id.measureFinish).setOnClickListener {
            getMeasureResult()?.let { result -> saveMeasure(result) }
        }
        // Finish stays disabled until onMeasureResult enables it after the first reading.
        requireView().findViewById<UIRoundButton>(R.id.measureFinish).isEnabled = false
        val hStr = arguments?.getString("extra_user_height")
        // A string such as "172.6" rounds to 173 cm. A missing or non-numeric string leaves
        // userHeight null, which selects the weight-only display.
        userHeight = hStr?.toDoubleOrNull()?.roundToInt()?.toShort()
    }

    override fun getDeviceType(): String = deviceTag

    override fun getDeviceAction(): String = serviceClassName

    override fun onResidentBound(resident: Resident) {
        // Before any reading, getMeasureResult is null and nothing is updated; onMeasureResult
        // copies the id itself in that case.
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }

    override fun onMeasureResult(data: Bmi) {
        val resident = resident
        data.healthRecordId = resident?.healthRecordId
        requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher).displayedChild = 1
        requireView().findViewById<UIRoundButton>(R.id.measureFinish).isEnabled = true
        requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).text = "${data.weight}"
        requireView().findViewById<TextView>(R.id.weightTv).text = "${data.weight}Kg"
        if (userHeight == null) {
            val color1 = Color.parseColor("#54c7c7")
            val view = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            view.setProgressColor(color1)
            // The gauge runs on a fixed 0–150 scale, so a 75 kg reading fills it halfway.
            view.max = 150f
            view.progress = data.weight.toFloat()
            requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(color1)
            requireView().findViewById<TextView>(R.id.resultTv).setTextColor(color1)
            requireView().findViewById<TextView>(R.id.resultTv).text = "测量结果"
        } else {
            data.height = userHeight
            // BMI = weight (kg) / height (m)^2
            data.bmi = data.weight / ((userHeight!! / 100f) * (userHeight!! / 100f))
            data.gradle()
            // The colour and label come from level, which is read after gradle() runs; if level is
            // null, the gauge and result texts keep their previous state.
            data.level?.let {
                val view = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
                view.setProgressColor(it.getColor())
                view.max = 46f
                view.progress = data.bmi.toFloat()
                requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(it.getColor())
                requireView().findViewById<TextView>(R.id.resultTv).setTextColor(it.getColor())
                requireView().findViewById<TextView>(R.id.resultTv).text = it.getLabel()
            }
        }
        Log.i(logTag, "onDataReception：$data")
        // Storing the reading here is what the finish button and onResidentBound later read.
        onMeasureDataChanged(data)
    }

    override fun onRealtimeValue(realTimeData: Int) {
        Log.i(logTag, "onRealTimeData：$realTimeData")
    }

    override fun getMeasureResult(): Bmi? = bmi

    override fun onMeasureDataChanged(b: Bmi?) {
        this.bmi = b
    }

    override fun onConnected() {
        Log.i(logTag, "connected体重连接")
    }

    override fun onDisconnected() {
        Log.i(logTag, "connected体重断开")
    }

    override fun onError(e: String) {
        Log.i(logTag, "onError：$e")
    }

}
