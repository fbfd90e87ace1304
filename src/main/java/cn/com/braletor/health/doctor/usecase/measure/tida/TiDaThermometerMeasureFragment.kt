/*
 * Shows the thermometer screen and passes user actions to the Presenter. The measure button is
 * relabelled and disabled when the view is created, enabled by showResult, and then calls
 * onMeasureDone. showResult fills the gauge and labels from the saved BodyTemp and the parsed
 * result, and showError toasts and fills the result panel. onBackPressed either asks before
 * dropping an unsaved reading or returns the held BodyTemp to the activity.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import kotlinx.android.synthetic.main.content_tida_thermometer.*

class TiDaThermometerMeasureFragment :
    BaseMeasureFragment<Presenter>() {

    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter


    fun showError(message: String) {
        showToast(message)
        // Writes the message into the result panel only when that panel is not already shown. An
        // error after a reading therefore only toasts, and the reading stays visible.
        if (gaugePanelSwitcher.displayedChild != 1) {
            gaugePanelSwitcher.displayedChild = 1
            resultDataTV.text = message
            resultDataTV.setTextColor(getYellowColor())
            resultDataTV.setUnderLineColor(getYellowColor())
            resultTv.visibility = View.GONE
        }
    }

    fun showResult(result: BodyTemp, result2: TiDaBodyTempMeasureResult) {
        gaugePanelSwitcher.displayedChild = 1
        // gradle is called before level is read for the label and the colours below.
        result.gradle()
        // The main value is BodyTemp.bodyTemp, which the Presenter sets from the Celsius reading.
        resultDataTV.text = "${result.bodyTemp} ℃"
        resultTv.visibility = View.VISIBLE
        resultTv.text = result.level.getLabel()
        result.level?.let {
            resultDataTV.setTextColor(it.getColor())
            resultDataTV.setUnderLineColor(it.getColor())
            resultTv.setTextColor(it.getColor())
            resultGaugePanelView.setProgressColor(it.getColor())
        }
        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.setProgress(result.bodyTemp)
        measureBtn.isEnabled = true
        // A type of 0 matches no branch and leaves the previous label text in place.
        when (result2.type) {
            TiDaBodyTempDevice.bodyTempType -> {
                type.text = "体温"
            }

            TiDaBodyTempDevice.surfaceTempType -> {
                type.text = "表面温度"
            }

            TiDaBodyTempDevice.roomTempType -> {
                type.text = "室温"
            }
        }

        celsius.text = "${result2.celsius} ℃"
        fahrenheit.text = "${result2.fahrenheit} ℉"
    }

    override fun onBackPressed() {
        // With an unsaved reading, the screen is left only from the dialog's callback.
        if (presenter.hasUnsavedResult()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            activity?.let {
                // The held BodyTemp, which may be null, is returned under measureResult with
                // RESULT_OK.
                it.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(
                        "measureResult",
                        presenter.getBodyTemp()
                    )
                })
            }
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureBtn.text = "检测完成"
        // Stays disabled until showResult enables it, so done cannot be pressed before a reading
        // arrives.
        measureBtn.isEnabled = false
        measureBtn.setOnClickListener {
            presenter.onMeasureDone()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_tida_thermometer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
