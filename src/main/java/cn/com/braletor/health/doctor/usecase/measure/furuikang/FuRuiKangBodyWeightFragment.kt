/*
 * Screen for weight measurement. The presenter pushes readings into showResult, which enables the
 * button and fills the gauge. Pressing the button submits the result when a resident is picked,
 * and otherwise asks for one. On back, an unsaved reading triggers a warning; in every other case
 * bodyFat goes back to the calling activity as the measureResult extra.
 */
package cn.com.braletor.health.doctor.usecase.measure.furuikang

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment

import kotlinx.android.synthetic.main.content_furukang_bw.*

class FuRuiKangBodyWeightFragment : BaseMeasureFragment<FuRuiKangBodyWeightPresenter>() {

    private val presenter = FuRuiKangBodyWeightPresenter(this)

    override fun getPresenter() = presenter


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button stays disabled until showResult receives a reading.
        measureBtn.isEnabled = false
        measureBtn.text = "测量完成"
        measureBtn.setOnClickListener {
            if (presenter.isResidentPicked()) {
                presenter.submitResult()
            } else {
                showPickResidentDialog { activity.finish() }
            }
        }
    }


    override fun onBackPressed() {
        if (!presenter.ready) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            activity?.apply {
                val result = Intent()
                result.putExtra("measureResult", presenter.bodyFat)
                setResult(Activity.RESULT_OK, result)
            }
            super.onBackPressed()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_furukang_bw
    }

    fun showResult(ss: Float) {
        measureBtn.isEnabled = true
        gaugePanelSwitcher.displayedChild = 1
        resultDataTV.text = "$ss"
        resultTv.text = getString(R.string.unit_body_weight)
        // The max is twice the reading, so the needle sits at half scale; for example, 70.0 gives
        // a max of 140.0.
        resultGaugePanelView.max = 2 * ss
        resultGaugePanelView.progress = ss
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
