/*
 * Shows a body-temperature measurement. Live values are only logged. A final reading switches the
 * gauge panel to its result page and gets the resident's health record id. It is graded so its
 * level can color the gauge and labels, and is shown in Celsius and in Fahrenheit at one decimal.
 * It is then stored as currentData, which onResidentBound updates and the finish button saves. The
 * connect button stops any measurement before requesting a new device connection. Errors are only
 * logged, never shown to the user.
 */
package cn.com.braletor.health.doctor.dongruan

import android.util.Log
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import kotlinx.android.synthetic.main.dr_measure_content_temperature.*
import java.math.BigDecimal

class DRMeasureBodyTemperature : DRBaseMeasureFragment<BodyTemp>() {

    private val sensorClassName = "com.cyvofen.sensormgrservice.Temperature"
    private val sensorTag = "Temperature:AETR1D2"
    private var currentData: BodyTemp? = null

    override fun getDeviceAction(): String = sensorClassName

    override fun getDeviceType(): String {
        return sensorTag
    }

    override fun onRealtimeValue(value: Int) {
        Log.i(logTag, "onRealTimeData：$value")
    }

    override fun onResidentBound(resident: Resident) {
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }

    override fun getMeasureResult(): BodyTemp? {
        return currentData
    }

    override fun onMeasureDataChanged(data: BodyTemp?) {
        currentData = data
    }

    override fun onConnected() {
        Log.i(logTag, "connected体温连接")
    }

    override fun onMeasureResult(data: BodyTemp) {
        gaugePanelSwitcher.setDisplayedChild(1)
        measureFinish.isEnabled = true
        // The temperature is set as progress against a fixed max of 100.
        resultGaugePanelView.max = 100f
        resultGaugePanelView.setProgress(data.bodyTemp)
        // The id is stamped before grading, so the stored result carries it whether or not a level
        // is found.
        data.healthRecordId = resident?.healthRecordId
        data.gradle()
        Log.i(logTag, "onDataReception：$data")
        val level = data.level
        resultDataTV.text = data.bodyTemp.toString()
        // Without a level, the value text keeps its previous color and resultTv its previous
        // label.
        if (level != null) {
            resultGaugePanelView.progressColor = level.color
            resultDataTV.setTextColor(level.color)
            resultTv.setTextColor(level.color)
            resultTv.text = level.label
        }
        val bodyTemp = data.bodyTemp
        // The Celsius text repeats the value already shown in resultDataTV.
        celsius.text = bodyTemp.toString()
        // Going through the double's string keeps 97.7 at 97.7, instead of rounding acting on its
        // binary tail. For example, 37.2 gives 98.96, which becomes 99.0.
        fahrenheit.text = BigDecimal(((bodyTemp.toDouble() * 1.8) + 32).toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
        // This is the last step, so a result is saved only once all its fields are displayed.
        onMeasureDataChanged(data)
    }

    override fun onDisconnected() {
        Log.i(logTag, "connected体温断开")
    }

    /**
     * Unlike the blood-oxygen screen, there is no toast and no throttling; errors only go to the
     * log.
     */
    override fun onError(errorMsg: String) {
        Log.i(logTag, "onError：$errorMsg")
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        connect.setOnClickListener {
            // Ends the current measurement before the base class is asked to connect again, so the
            // two do not overlap.
            stopMeasurement()
            requestDeviceConnect()
        }
        // Stays disabled until onMeasureResult enables it.
        measureFinish.isEnabled = false
        measureFinish.setOnClickListener {
            if (getMeasureResult() != null) {
                saveMeasure(getMeasureResult()!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTitleText(): String = "体温检测"

    override fun getContentLayoutRes(): Int = R.layout.dr_measure_content_temperature
}
