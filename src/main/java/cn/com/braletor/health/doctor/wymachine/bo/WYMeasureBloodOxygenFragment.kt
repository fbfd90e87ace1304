/*
 * Runs a blood oxygen measurement screen. On view init it registers BOHelper's listener with the
 * UART service and opens the device. Each result callback plots a wave sample in spo2View. When a
 * full reading arrives, it stores the reading in the presenter and fills the result views on the
 * UI thread. The shared onStop flag is set by the stop button and by onDestroyView, and while it
 * is true both callbacks drop incoming data.
 */
package cn.com.braletor.health.doctor.wymachine.bo

import android.text.TextUtils
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.wymachine.ServiceManage
import cn.com.braletor.health.doctor.wymachine.WYFragment
import kotlinx.android.synthetic.main.fragment_wy_measure_bo.*

class WYMeasureBloodOxygenFragment : WYFragment<BloodOxygen>() {

    override val presenter: WYBloodOxygenPresenter by lazy { WYBloodOxygenPresenter() }

    // Both callbacks check this first, so while it is true, wave samples, readings and errors are
    // all discarded. onViewInit resets it to false.
    var onStop = false

    override fun onMeasureContent(): Int = R.layout.fragment_wy_measure_bo

    // Lazy, so the helper is bound on first access in onViewInit, after bOResultListener, declared
    // below, has been initialized.
    val boHelper: BOHelper by lazy {
        BOHelper.bind(bOResultListener)
    }

    private val bOResultListener = object : BOResultListener {

        override fun measureResult(bloodOxygen: BloodOxygen?, fWave: Float) {
            if (onStop) {
                return
            }
            // The wave sample is plotted on every callback, even when no complete reading comes
            // with it.
            spo2View.enqueueValues(fWave.toInt())
            if (bloodOxygen == null) {
                return
            }
            runUI {
                bloodOxygen.healthRecordId = presenter.resident?.healthRecordId
                bloodOxygen.gradle()
                presenter.hmrBase = bloodOxygen
                // Marks the stored reading as unsaved; the measureFinish button, enabled next,
                // calls presenter.finishMeasure.
                presenter.hasDataNoSave = true

                measureFinish.isEnabled = true
                if (bloodOxygen.level != null) {
                    resultDataTV.text = bloodOxygen.level.label
                    resultDataTV.setTextColor(bloodOxygen.level.color)
                    resultDataTV.setUnderLineColor(bloodOxygen.level.color)
                    resultGaugePanelView.setProgressColor(bloodOxygen.level.color)
                }
                resultGaugePanelView.setMax(100f)
                resultGaugePanelView.progress = bloodOxygen.bloodOxygen.toFloat()
                resultTv.text = bloodOxygen.bloodOxygen.toString()

                // Non-positive values show "--", e.g. spo2 0 shows "--" and 98 shows "98", while
                // resultTv above still shows the raw value.
                spo2Tv.text = if (bloodOxygen.bloodOxygen <= 0) {
                    "--"
                } else {
                    "${bloodOxygen.bloodOxygen}"
                }
                prTv.text = if (bloodOxygen.bpm <= 0) {
                    "--"
                } else {
                    "${bloodOxygen.bpm}"
                }
                piTv.text = if (bloodOxygen.pi <= 0) {
                    "--"
                } else {
                    "${bloodOxygen.pi}"
                }
            }
        }

        override fun onError(errorMsg: String) {
            if (onStop) {
                return
            }
            runUI {
                // An empty message leaves the previous text in resultTv.
                if (!TextUtils.isEmpty(errorMsg)) {
                    resultTv.text = errorMsg
                }
            }
        }
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)

        presenter.addView(this)
        resultTv.visibility = View.VISIBLE
        onStop = false
        measureBtn.text = "停止检测"
        measureBtn.setOnClickListener {
            // The label text doubles as the state: one label sets onStop and swaps to the other,
            // and any other text does nothing.
            when (measureBtn.text) {
                "开始检测" -> {
                    onStop = false
                    measureBtn.text = "停止检测"
                }
                "停止检测" -> {
                    onStop = true
                    measureBtn.text = "开始检测"
                }
            }
        }
        measureFinish.setOnClickListener {
            presenter.finishMeasure()
        }
        // When uartService is null no listener is added, yet openBo is still called.
        val uartService = ServiceManage.instance.uartService
        uartService?.addUartMcuListener(boHelper.listener)

        ServiceManage.instance.openBo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onStop = true
        // Removes the same listener instance added in onViewInit; onStop is set first so callbacks
        // during teardown are ignored.
        ServiceManage.instance.uartService?.removeUartMcuListener(boHelper.listener)
        ServiceManage.instance.offAll()
        presenter.onDestroyView()
    }
}
