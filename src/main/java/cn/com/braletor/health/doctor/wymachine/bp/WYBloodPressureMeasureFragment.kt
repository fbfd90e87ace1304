/*
 * Drives a blood-pressure measurement screen: the user picks one of two command strings, starts or
 * stops a measurement through ServiceManage, and gets the readings back through the
 * BpResultListener callbacks. Setup in onViewInit registers the bpHelper listener and calls
 * openBp, and onDestroyView undoes both in reverse. realTimeData shows the live pressure on a
 * 0–300 gauge. measureResult shows the final grade on a 0–100 gauge and hands the reading to the
 * presenter. onError resets the buttons so another run can start.
 */
package cn.com.braletor.health.doctor.wymachine.bp

import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.wymachine.ServiceManage
import cn.com.braletor.health.doctor.wymachine.WYFragment
import kotlinx.android.synthetic.main.fragment_wy_measure_bp.*

class WYBloodPressureMeasureFragment : WYFragment<BloodPressure>(), BpResultListener {

    // Created on first use; the same helper's listener is added in onViewInit and removed in
    // onDestroyView.
    val bpHelper by lazy { BpHelper.bind(this) }

    override val presenter by lazy { WYBloodPressureMeasurePresenter() }

    // Starts out matching option r1, and the radio listener keeps it in step with the checked
    // option.
    var cmd: String = "AA5515020117"

    override fun onMeasureContent(): Int {
        return R.layout.fragment_wy_measure_bp
    }

    // Returns early when the fragment is no longer added, so no detached views are touched.
    override fun measureResult(pressure: BloodPressure) {
        if (!isAdded) {
            return
        }

        val resident: HealthMeasureResident? = presenter.resident
        // The record id is null when the presenter has no resident.
        pressure.setHealthRecordId(resident?.healthRecordId)
        presenter.hmrBase = pressure
        // Marks the reading as held but not yet saved, separate from storing it in hmrBase.
        presenter.hasDataNoSave = true

        // Runs before the UI block reads resultName, color, level and progress.
        pressure.gradle()

        runUI {
            if (resultDataTV.visibility != View.VISIBLE) {
                resultDataTV.visibility = View.VISIBLE
            }
            if (resultTv.visibility != View.VISIBLE) {
                resultTv.visibility = View.VISIBLE
            }
            resultDataTV.text = pressure.resultName
            resultDataTV.setTextColor(pressure.color)
            resultDataTV.setUnderLineColor(pressure.color)
            if (pressure.level != null) {
                resultGaugePanelView.setProgressColor(pressure.level!!.color)
            }
            resultTv.text = pressure.resultName
            resultGaugePanelView.setMax(100.0f)
            resultGaugePanelView.clearAnimation()
            resultGaugePanelView.setProgress(pressure.progress)
            val currentProgress = resultGaugePanelView.getProgress()
            val progressLast = pressure.progress
            // At 6 ms per unit of progress, a difference of 50 gives 300 ms. A zero duration sets
            // the value directly without animating.
            val diff = Math.abs(progressLast - currentProgress)
            // Animation length scales with the distance to travel
            val duration = (diff * 600 / 100).toInt()
            if (duration > 0) {
                resultGaugePanelView.animateProgress(currentProgress, progressLast, duration.toLong())
            } else {
                resultGaugePanelView.setProgress(progressLast)
            }
            // The button text doubles as the start/stop state that measureBtn's click handler
            // compares against.
            measureBtn.text = "开始检测"
            // Finishing is enabled only here, after a final result. Starting a measurement or an
            // error disables it.
            measureFinish.isEnabled = true

            systolicPressureTv.text = pressure.systolicPressure.toShort().toString()
            diastolicPressureTv.text = pressure.diastolicPressure.toShort().toString()
            bloodPressureDiffTv.text = pressure.bloodPressureDiff.toString()
        }
    }

    // Only values 0 and 1 select an option, and any other value is ignored. A change of checked id
    // fires the radio listener, which updates cmd and saves the config again.
    fun onChangeConfig(value: Int) {
        when (value) {
            0 -> {
                radioBtn.check(R.id.r1)
            }
            1 -> {
                radioBtn.check(R.id.r2)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown reverses onViewInit: remove the UART listener, switch the device off, then
        // unbind the helper.
        presenter.onDestroyView()

        ServiceManage.instance.uartService?.removeUartMcuListener(bpHelper.listener)
        ServiceManage.instance.offBp()
        bpHelper.unBind()
    }

    override fun onError(errorMsg: String) {
        if (!isAdded) {
            return
        }
        runUI {
            showToast(errorMsg)
            measureBtn.text = "开始检测"
            // Re-enables the button but does not re-enable finishing, so a failed run cannot be
            // saved.
            measureBtn.isEnabled = true
            measureFinish.isEnabled = false;
        }
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        presenter.addView(this)

        radioBtn.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.r1 -> {
                    cmd = "AA5515020117"
                    presenter.saveConfig(0)
                }
                R.id.r2 -> {
                    cmd = "AA5515020319"
                    presenter.saveConfig(1)
                }
            }
        }

        measureBtn.setOnClickListener {
            // Any label other than these two makes a click do nothing.
            if (measureBtn.text == "开始检测") {
                measureBtn.text = "停止检测"
                measureFinish.isEnabled = false;
                ServiceManage.instance.startMeasureBp(cmd)
            } else if (measureBtn.text == "停止检测") {
                measureBtn.text = "开始检测"
                // Stopping does not re-enable measureFinish.
                ServiceManage.instance.offBp()
            }
        }
        // Restores the saved choice, which presumably comes back through onChangeConfig.
        presenter.queryConfig()

        measureFinish.setOnClickListener {
            presenter.finishMeasure()
        }

        ServiceManage.instance.uartService?.addUartMcuListener(bpHelper.listener)
        ServiceManage.instance.openBp()
    }

    override fun realTimeData(processPressure: Int) {
        if (!isAdded) {
            return
        }
        runUI {
            if (resultDataTV.visibility != View.VISIBLE) {
                resultDataTV.visibility = View.VISIBLE
            }
            if (resultTv.visibility != View.GONE) {
                // The grade label stays hidden while pressure is still changing and only reappears
                // with a final result.
                resultTv.visibility = View.GONE
            }
            val color = BloodPressure.getProgressColor(processPressure, 300)
            resultDataTV.text = processPressure.toString()
            resultDataTV.setTextColor(color)
            resultDataTV.setUnderLineColor(color)
            // Live values use a 300 scale, while final results use 100. Each sample animates from
            // the current gauge position over 50 ms.
            resultGaugePanelView.setMax(300f)
            resultGaugePanelView.setProgressColor(color)
            resultGaugePanelView.clearAnimation()
            val currentProgress = resultGaugePanelView.getProgress()
            resultGaugePanelView.animateProgress(currentProgress, processPressure.toFloat(), 50)
        }
    }
}
