/*
 * Runs a blood pressure measurement screen around a URionBPPresenter that is built with this
 * fragment and supplies the device, the pairing state and the BloodPressure reading.
 * showPartialResult and showBloodPressureResult both redraw the same gauge panel. The first shows
 * a live systolic value on a 0–300 scale, and the second shows the final reading on a 0–100
 * progress scale with its values and time. The bottom bar's measureBtn is replaced by
 * completeButton, which saves a result. Leaving the screen either asks for confirmation or hands
 * the presenter's BloodPressure to the activity as the measureResult extra.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView

import kotlinx.android.synthetic.main.content_urion_bp_measure.*
import kotlin.math.abs

class UrionBPMeasureFragment : BaseMeasureFragment<URionBPPresenter>() {

    /**
     * Built when the fragment is constructed, so getPresenter returns this same instance for the
     * fragment's whole lifetime.
     */
    private val presenter = URionBPPresenter(this)

    override fun getPresenter() = presenter

    /**
     * Null until onBottomLayoutCreated runs. showBloodPressureResult enables it through a safe
     * call, so a result that arrives earlier has no button to enable.
     */
    var completeButton: Button? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        measureBtn.text = "开始检测"
        measureBtn.setOnClickListener {
            presenter.stopMeasure()
        }

        // Runs after super, so the content layout exists. It sets the start button's enabled state
        // and background from the presenter's pairing state.
        updateBottomButtonState()

    }

    override fun onBottomLayoutCreated(bottomLayout: LinearLayout) {
        super.onBottomLayoutCreated(bottomLayout)
        // The bar's own measure button does nothing here: the content's measureBtn starts, 检测完成 saves.
        bottomLayout.findViewById<View>(R.id.measureBtn).visibility = View.GONE
        // Zero width with weight 1 makes the button take the bar's leftover width.
        completeButton = Button(context).apply {
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            layoutParams = params
            textSize = 16f
            setTextColor(Color.WHITE)
            setBackgroundColor(
                    requireContext().resources.getColor(R.color.gray_deep70))
            text = "检测完成"
            setOnClickListener {
                // Taps are ignored until presenter.hasResult() is true, so saveMeasure is never
                // called without a result.
                if (presenter.hasResult()) {
                    presenter.saveMeasure()
                }
            }
        }
        bottomLayout.addView(completeButton)
    }

    override fun onBackPressed() {
        // If the presenter is not awaiting a result, super.onBackPressed runs only from the
        // not-saved dialog's callback. Otherwise the current bloodPressure is set as the
        // activity's RESULT_OK data before leaving.
        if (!presenter.isAwaitingResult()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            activity?.let {
                val result = Intent()
                result.putExtra("measureResult", presenter.bloodPressure)
                it.setResult(Activity.RESULT_OK, result)
            }
            super.onBackPressed()
        }
    }

    override fun onConnected() {
        super.onConnected()
    }

    override fun showConnectedDevice(device: Device?) {
        super.showConnectedDevice(device)
        /**
         * 配对之后，主动连接血压计
         */
        (presenter.device as URinoBPDevice?)?.connect()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_urion_bp_measure
    }


    fun showPartialResult(systolicPressure: Int) {
        val viewSwitcher: ViewSwitcher = requireView().findViewById(R.id.gaugePanelSwitcher)
        viewSwitcher.displayedChild = 1

        // The colour is graded against a 300 ceiling, which matches the gauge max set below. For
        // example, a systolic value of 150 fills half the dial.
        val color = BloodPressure.getProgressColor(systolicPressure, 300)
        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).text = systolicPressure.toString()
        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).setTextColor(color)
        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).setUnderLineColor(color)
        (requireView().findViewById<TextView>(R.id.resultTv)).visibility = View.GONE

        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).max = 300f
        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).progressColor = color
        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).clearAnimation()
        // The animation starts from the gauge's current progress, so each new partial reading
        // moves the needle on from the last one instead of restarting at zero.
        val startValue = (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).progress
        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).animateProgress(startValue, systolicPressure.toFloat(), 50)
    }


    fun showBloodPressureResult(bloodPressure: BloodPressure?) {

        completeButton?.isEnabled = true
        // A null reading is treated as a failed test: the status text replaces the gauge and
        // measureBtn is disabled. completeButton has still been enabled above.
        if (bloodPressure == null) {
            // 测试失败
            val connectStatusTv = requireView().findViewById<TextView>(R.id.connectStatusTv)
            connectStatusTv.visibility = View.VISIBLE
            val resultGaugePanelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            resultGaugePanelView.visibility = View.GONE
            measureBtn.isEnabled = false
            return
        }

        val viewSwitcher: ViewSwitcher = requireView().findViewById(R.id.gaugePanelSwitcher)
        viewSwitcher.displayedChild = 1

        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).text = bloodPressure.resultName
        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).setTextColor(bloodPressure.color)
        (requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)).setUnderLineColor(bloodPressure.color)
        (requireView().findViewById<TextView>(R.id.resultTv)).visibility = View.VISIBLE
        // Without a level the gauge keeps its previous progressColor, which may be the one set by
        // showPartialResult.
        if (bloodPressure.level != null) {
            (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).progressColor = bloodPressure.level!!.color
        }
        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).max = 100f
        (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).clearAnimation()

        (requireView().findViewById<TextView>(R.id.measureTimeTv)).text = CalendarUtil.formatDateTime(bloodPressure.testTime)


        val start = (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).progress
        val end = bloodPressure!!.progress
        // Duration is 6 per unit of progress travelled: going from 20 to 70 gives 50 × 600 / 100 =
        // 300. When the result truncates to 0, the gauge is set directly instead of animated.
        val animaltionTime = (abs(end - start) * 600 / 100).toInt()
        if (animaltionTime > 0) {
            (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).animateProgress(start, end, animaltionTime.toLong())
        } else {
            (requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)).setProgress(end)
        }


        /*(血压和压差的值)*/
        (requireView().findViewById<TextView>(R.id.systolicPressureTv)).text = java.lang.Short.toString(bloodPressure.systolicPressure)
        (requireView().findViewById<TextView>(R.id.diastolicPressureTv)).text = java.lang.Short.toString(bloodPressure.diastolicPressure)
        (requireView().findViewById<TextView>(R.id.bloodPressureDiffTv)).text = bloodPressure.bloodPressureDiff.toString()
        (requireView().findViewById<TextView>(R.id.pulseTv)).text = java.lang.Short.toString(bloodPressure.pulse)

    }

    fun updateBottomButtonState() {
        Log.i("UrionBPMeasureFragment", "updateBtmBtnState")
        // The button is enabled only while presenter.isPairingWaiting is true, and the blue or
        // gray background follows the same flag. findViewById returns the first measureBtn found
        // under this fragment's view. requireView throws if this is called before the view exists.
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = presenter.isPairingWaiting
        requireView().findViewById<Button>(R.id.measureBtn).setBackgroundResource(
                if (presenter.isPairingWaiting) R.drawable.bg_blue_with_clickable_effect
                else R.drawable.bg_gray_with_clickable_effect
        )
    }

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)
        // This only updates an existing reading: if bloodPressure is null nothing is stored. A
        // null resident clears healthRecordId.
        presenter.bloodPressure?.healthRecordId = resident?.healthRecordId
    }
}
