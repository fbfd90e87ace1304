/*
 * Shows a blood-oxygen measurement. Live integer samples are fed to a wave view. A final reading
 * switches the gauge panel to its result page, is graded, and colors the gauge and label by its
 * level. The reading is then kept in currentData, which is the state the other methods share:
 * onResidentBound stamps a health record id onto it, and the finish button saves it. Errors become
 * toasts, but a repeat of the last message is held back by a time window.
 */
package cn.com.braletor.health.doctor.dongruan

import android.util.Log
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import kotlinx.android.synthetic.main.dr_measure_content_bo.*

class DRMeasureBloodOxygenFragment : DRBaseMeasureFragment<BloodOxygen>() {

    private val sensorClassName = "com.cyvofen.sensormgrservice.BloodOxygen"
    private val sensorTag = "BloodOxygen:7500"
    private var currentData: BloodOxygen? = null
    // lastError and lastErrorTime hold the throttle state used only by onError; lastErrorTime
    // starts at 0.
    var lastError: String? = null
    var lastErrorTime: Long = 0

    override fun getDeviceAction(): String = sensorClassName

    override fun getDeviceType(): String {
        return sensorTag
    }

    override fun onRealtimeValue(value: Int) {
        // Callbacks can arrive after the fragment is detached, when its synthetic views can no
        // longer be looked up, so they are dropped.
        if (!isAdded) {
            return
        }
        realplay_spo2_draw_wave.enqueueValues(value)
    }

    override fun onResidentBound(resident: Resident) {
        // Before any result exists this does nothing; afterwards, the id is written into the
        // stored result that the finish button saves.
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }

    override fun getMeasureResult(): BloodOxygen? {
        return currentData
    }

    override fun onMeasureDataChanged(data: BloodOxygen?) {
        currentData = data
    }

    override fun onConnected() {
        Log.i(logTag, "connected血氧")
    }

    override fun onMeasureResult(data: BloodOxygen) {
        if (!isAdded) {
            return
        }
        Log.i(logTag, "onDataReception:$data")
        measureFinish.isEnabled = true
        // Child 1 is the result page; onDisconnected switches back to child 0.
        gaugePanelSwitcher.displayedChild = 1
        data.healthRecordId = resident?.healthRecordId
        // gradle() must run before level is read; if level stays null, the gauge and label keep
        // their old state, but the numbers below are still shown.
        data.gradle()
        val level = data.level
        if (level != null) {
            val levelValue = level.label
            // With max 100, the SpO2 value is drawn as a share of a full gauge.
            resultGaugePanelView.max = 100f
            resultGaugePanelView.setProgress(data.bloodOxygen)
            resultGaugePanelView.progressColor = level.color
            resultTv.text = levelValue
            resultTv.setTextColor(level.color)
        }
        spo2Tv.text = data.bloodOxygen.toString()
        prTv.text = data.bpm.toString()
        // The result is stored only after the views are updated, so the finish button never saves
        // a reading that was not shown.
        onMeasureDataChanged(data)
    }

    override fun onDisconnected() {
        gaugePanelSwitcher.displayedChild = 0
        Log.i(logTag, "disconnect血氧")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops wave drawing once the view it draws into is torn down.
        realplay_spo2_draw_wave.setStop(true)
    }

    override fun onError(errorMsg: String) {
        if (!isAdded) {
            return
        }
        // The same error is shown again only after 3.5 s
        if (errorMsg == lastError) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastErrorTime < 3500) return;
            lastErrorTime = currentTimeMillis;
        }
        showToast(errorMsg)
        lastError = errorMsg
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        // Stays disabled until onMeasureResult enables it.
        measureFinish.isEnabled = false
        measureFinish.setOnClickListener {
            if (getMeasureResult() != null) {
                saveMeasure(getMeasureResult()!!)
            }
        }
    }

    override fun getTitleText(): String = "血氧检测"

    override fun getContentLayoutRes(): Int = R.layout.dr_measure_content_bo
}
