/*
 * Shows a body temperature reading and decides what happens when the user leaves. The presenter
 * calls showResult for each reading, which enables the button, fills the gauge, the label and both
 * unit fields, and colours them by level. The button saves the presenter's last result. On back,
 * if the presenter's measured flag is set, a not-saved dialog is shown. Otherwise the last result
 * is returned to the activity before leaving.
 */
package cn.com.braletor.health.doctor.usecase.measure.alicn

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.usecase.measure.tida.TiDaBodyTempMeasureResult
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView

class AlicnBodyTemMeasureFragment: BaseMeasureFragment<AlicnBodyTemPresenter>() {

    /**
     * The presenter is built with this fragment. getPresenter returns this same instance, so the
     * base class and this fragment share its state.
     */
    private val measurePresenter = AlicnBodyTemPresenter(this)

    override fun getPresenter(): AlicnBodyTemPresenter = measurePresenter

    override fun getContentLayoutId(): Int = R.layout.content_alicn_thermometer

    /**
     * Called by the presenter with the BodyTemp it built and the parsed reading it came from.
     */
    @SuppressLint("SetTextI18n")
    fun showResult(result: BodyTemp, result2: TiDaBodyTempMeasureResult) {
        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.isEnabled = true

        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        gaugePanelSwitcher.displayedChild = 1

        // This runs before result.level is read below.
        result.gradle()

        val resultDataTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultDataTV.text = "${result.bodyTemp} ℃"

        val resultTv = requireView().findViewById<TextView>(R.id.resultTv)
        resultTv.visibility = View.VISIBLE
        resultTv.text = result.level.getLabel()

        val resultGaugePanelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        // Colours change only when a level is set. Otherwise the text, underline and gauge keep
        // the colours they already had.
        if (result.level != null) {
            val color: Int = result.level.getColor()
            resultDataTV.setTextColor(color)
            resultDataTV.setUnderLineColor(color)
            resultTv.setTextColor(color)
            resultGaugePanelView.progressColor = color
        }
        resultGaugePanelView.clearAnimation()
        // The gauge is driven by bodyTemp, which the presenter fills from the Celsius value.
        resultGaugePanelView.animateProgress(result.bodyTemp)

        measureBtn.isEnabled = true

        val celsius = requireView().findViewById<TextView>(R.id.celsius)
        // Both unit values come from the parsed reading. DataParser rounds the converted one to
        // one decimal place.
        celsius.text = "${result2.celsius} ℃"

        val fahrenheit = requireView().findViewById<TextView>(R.id.fahrenheit)
        fahrenheit.text = "${result2.fahrenheit} ℉"
    }

    override fun onBackPressed() {
        // The presenter sets this flag on every reading, and its goBack clears it. Normal back
        // handling is passed to the dialog as its callback.
        if (measurePresenter.isMeasured()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            val activity = activity
            activity?.let {
                val intent = Intent()
                // The extra may hold null if no reading has arrived yet.
                intent.putExtra("measureResult", measurePresenter.getLastResult())
                activity.setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.text = "检测完成"
        // The button stays disabled until showResult enables it on the first reading.
        measureBtn.isEnabled = false

        measureBtn.setOnClickListener {
            val lastResult: BodyTemp? = measurePresenter.getLastResult()
            // Tapping before any reading does nothing.
            lastResult?.let { measurePresenter.saveMeasureData(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
