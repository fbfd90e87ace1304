/*
 * Shows the oximeter screen and owns the presenter. When the base class reports a connection, the
 * fragment asks the device to pair, and readings then reach showResult through the presenter. The
 * measure button starts disabled and is enabled by the first result. A click saves the presenter's
 * reading, or, when no resident is picked, shows a pick dialog that finishes the activity. On
 * back, a measured reading triggers a warning dialog; otherwise the current reading, possibly
 * null, is returned to the calling activity with RESULT_OK.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.oxygen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil

import kotlinx.android.synthetic.main.content_contec_oximeter2.*

class ChoiceBloodOxygenMeasureFragment
    : BaseMeasureFragment<ChoiceBloodOxygenPresenter>() {

    private val measureType = "choice"
    // Created eagerly with this fragment, so getPresenter returns the same instance for the
    // fragment's whole life.
    private val presenter: ChoiceBloodOxygenPresenter = ChoiceBloodOxygenPresenter(this)

    override fun getPresenter(): ChoiceBloodOxygenPresenter = presenter


    fun showResult(oxygen: BloodOxygen) {

        measureBtn.isEnabled = true
        gaugePanelSwitcher.displayedChild = 1
        resultTv.visibility = View.VISIBLE
        // The label and colors are applied only when a level is present; otherwise the text and
        // colors from before stay on screen.
        if (oxygen.level != null) {
            resultDataTV.text = oxygen.level?.label
            resultDataTV.setTextColor(oxygen.level?.color!!)
            resultDataTV.setUnderLineColor(oxygen.level?.color!!)
            resultGaugePanelView.setProgressColor(oxygen.level?.color!!)
        }
        resultGaugePanelView.max = 100f
        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.progress = oxygen.bloodOxygen

        measureTimeTv.text = CalendarUtil.formatTime(oxygen.testTime)
        // Zero or negative values show as "--": a bpm of 0 shows "--", while 72 shows "72". PI is
        // never reported, so it always shows "--".
        spo2Tv.text = if (oxygen.bloodOxygen <= 0) "--" else oxygen.bloodOxygen.toString()
        prTv.text = if (oxygen.bpm <= 0) "--" else oxygen.bpm.toString()
        piTv.text = "--"
    }

    override fun onBackPressed() {
        // This is true only between onMeasureResult and goBack, and only while a reading is
        // stored.
        if (presenter.isMeasured()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            // If the fragment is detached and activity is null, no result is set, but the back
            // navigation still goes ahead.
            activity?.let {
                Intent().apply {
                    putExtra("measureResult", presenter.getBloodOxygen())
                }.run {
                    it.setResult(Activity.RESULT_OK, this)
                }
            }
            super.onBackPressed()
        }
    }

    override fun onConnected() {
        super.onConnected()
        Log.i(measureType, "onConnected: ")
        // The safe call skips pairing when the presenter has not created a device.
        presenter.device?.pair()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureBtn.text = "检测完成"
        // The button stays disabled until showResult enables it.
        measureBtn.isEnabled = false
        measureBtn.setOnClickListener {
            if (!presenter.isResidentPicked()) {
                showPickResidentDialog {
                    activity.finish()
                }
            } else {
                // When no reading exists yet, the click does nothing.
                presenter.getBloodOxygen()?.let { it1 -> presenter.saveMeasureData(it1) }
            }
        }
    }

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)

    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_contec_oximeter2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
