/*
 * Runs a blood glucose measurement screen on top of DRBaseMeasureFragment, which is given the
 * device type and action strings. The finish button starts disabled. A final reading arrives
 * through onMeasureResult, which gives it the bound resident's record id and the chosen meal
 * period, grades it, keeps it as the current data and draws its value, level colours and gauge.
 * Only after that is the finish button enabled, and it saves the current data. The radio buttons
 * write measurePeriod, and that value is copied into the reading only when the result arrives.
 */
package cn.com.braletor.health.doctor.dongruan

import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class DRXKMeasureBloodGlucoseFragment : DRBaseMeasureFragment<BloodGlucose>() {

    override fun getDeviceType(): String =
        "Glucose:OGM111"
    override fun getDeviceAction(): String =
        "com.cyvofen.sensormgrservice.Glucose"

    /**
     * Holds the latest graded reading; it stays null until the first result, so the finish handler
     * and onResidentBound do nothing before then.
     */
    private var currentData: BloodGlucose? = null
    /**
     * The meal period code: 0 before a meal, 1 after, 2 not sure. Changing it after a result has
     * arrived does not change the reading already stored.
     */
    var measurePeriod: Byte = 0

    override fun onResidentBound(resident: Resident) {
        // This only updates a reading that already exists; a result that arrives later gets its id
        // from resident in onMeasureResult instead.
        getMeasureResult()?.healthRecordId = resident.healthRecordId
    }

    override fun getTitleText(): String =
        "血糖检测"

    override fun getContentLayoutRes(): Int {
        return R.layout.dr_measure_content_bs
    }

    override fun onDisconnected() {
        Log.i(logTag, "血糖设备：disconnect")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRealtimeValue(value: Int) {
    }

    override fun getMeasureResult(): BloodGlucose? {
        return currentData
    }

    override fun onConnected() {
        Log.i(logTag, "血糖设备：connected")
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        val measureFinish = requireView().findViewById<UIRoundButton>(R.id.measureFinish)
        // The button stays disabled until onMeasureResult enables it, so it cannot save before a
        // reading exists.
        measureFinish.isEnabled = false



        measureFinish.setOnClickListener {
            getMeasureResult()?.let {
                saveMeasure(it)
            }
        }

        // Measure period: 0 before meal, 1 after meal, 2 not sure
        val beforeMealRadioBtn = requireView().findViewById<RadioButton>(R.id.beforeMealRadioBtn)
        beforeMealRadioBtn?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                measurePeriod = 0
        }

        val afterMealRadioBtn = requireView().findViewById<RadioButton>(R.id.afterMealRadioBtn)
        afterMealRadioBtn?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                measurePeriod = 1
        }

        val notSureRadioBtn = requireView().findViewById<RadioButton>(R.id.notSureRadioBtn)
        notSureRadioBtn?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                measurePeriod = 2
        }

        // The listeners are attached before this check, so checking "not sure" fires its listener
        // and sets measurePeriod to 2, replacing the field's initial 0.
        val mearsurePeriodRadioGroup = requireView()?.findViewById<RadioGroup>(R.id.mearsurePeriodRadioGroup)
        mearsurePeriodRadioGroup?.check(R.id.notSureRadioBtn)
    }

    override fun onMeasureDataChanged(data: BloodGlucose?) {
        currentData = data
    }

    override fun onMeasureResult(data: BloodGlucose) {
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        // Child 1 of the switcher is the result gauge panel.
        gaugePanelSwitcher.displayedChild = 1
        val measureFinish = requireView().findViewById<UIRoundButton>(R.id.measureFinish)
        measureFinish.isEnabled = true
        data.healthRecordId = this.resident?.healthRecordId
        // The period selected when the result arrives is stored on the reading as its type.
        data.type = measurePeriod
        // Grading runs before the data is published and before level is read below.
        data.gradle()
        onMeasureDataChanged(data)
        // If bloodGlucose is null, the first line is empty and only the unit shows beneath it.
        val resultText = "${data.bloodGlucose ?: ""}\n${HealthIndex.BLOOD_GLUCOSE.getUnit(context)}"
        val resultDataTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultDataTV.text = resultText
        val resultTv = requireView().findViewById<TextView>(R.id.resultTv)
        resultTv.visibility = View.VISIBLE
        val measureTimeTv = requireView().findViewById<TextView>(R.id.measureTimeTv)
        measureTimeTv?.text = CalendarUtil.formatTime(data.testTime)

        val resultGaugePanelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        val level = data.level


        // With no level the text and gauge keep their existing colours and the result label keeps
        // its previous text.
        level?.let {
            resultDataTV.setTextColor(it.color)
            resultDataTV.setUnderLineColor(it.color)
            resultTv.setText(it.label)
            resultTv.setTextColor(it.color)
            resultGaugePanelView.progressColor = it.color
        }

        // The glucose gauge uses a fixed full scale of 16, and the reading is animated against
        // that scale.
        resultGaugePanelView.max = 16f
        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.animateProgress(data.bloodGlucose)

    }


    override fun onError(errorMsg: String) {
        // The isAdded check skips the toast when the fragment is no longer attached.
        if (isAdded)
            showToast(errorMsg)
    }
}
