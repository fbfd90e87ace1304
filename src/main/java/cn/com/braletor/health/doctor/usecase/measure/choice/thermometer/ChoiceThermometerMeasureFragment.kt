/*
 * Shows a thermometer reading and lets the operator finish. The presenter pushes results or errors
 * into the gauge panel. The button stays disabled until the first reading and then submits through
 * the presenter. Finishing posts the stored reading on the event bus before leaving, and leaving
 * with an unsaved reading asks for confirmation first.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.thermometer

import android.os.Bundle
import android.view.View
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import kotlinx.android.synthetic.main.fragment_choice_measure.*

class ChoiceThermometerMeasureFragment : BaseMeasureFragment<ChoiceThermometerPresenter>() {

    private val presenter: ChoiceThermometerPresenter = ChoiceThermometerPresenter(this)

    override fun getPresenter(): ChoiceThermometerPresenter = presenter

    fun showMeasureError() {
        showToast("测量错误")
        // Switches to the result panel only when it is not already shown, so an error after a
        // valid reading just shows a toast and keeps that reading on screen.
        if (gaugePanelSwitcher.displayedChild != 1) {
            gaugePanelSwitcher.displayedChild = 1
            resultDataTV.text = "测量错误"
            resultDataTV.setTextColor(getYellowColor())
            resultDataTV.setUnderLineColor(getYellowColor())
            resultTv.visibility = View.GONE
        }
    }

    fun finishMeasure() {
        // Posts only if a reading exists; back() runs either way.
        presenter.bodyTemp?.let {
            RxBus.post(MeasureResultEvent(it, null))
        }
        back()
    }

    fun showResult(result: BodyTemp) {
        gaugePanelSwitcher.displayedChild = 1
        // Called before level is read for the label and colours below.
        result.gradle()
        resultDataTV.text = "${result.bodyTemp}℃"
        resultTv.visibility = View.VISIBLE
        resultTv.text = result.level!!.label

        result.level?.let {
            resultDataTV.setTextColor(it.color)
            resultDataTV.setUnderLineColor(it.color)
            resultTv.setTextColor(it.color)
            resultGaugePanelView.setProgressColor(it.color)
        }

        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.setProgress(result.bodyTemp)
        // The first result enables the button that onViewCreated disabled.
        measureBtn.isEnabled = true
    }

    override fun onBackPressed() {
        // A reading that was taken but not yet submitted or finished needs the operator to confirm
        // losing it.
        if (presenter.isMeasured()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureBtn.text = "检测完成"
        measureBtn.isEnabled = false
        measureBtn.setOnClickListener {
            presenter.submitMeasure()
        }
    }

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_choice_measure
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
