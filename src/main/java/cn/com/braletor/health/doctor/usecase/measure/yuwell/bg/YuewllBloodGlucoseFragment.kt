package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.util.CalendarUtil
import kotlinx.android.synthetic.main.content_measure_blood_glucose2.*

/**
 * Yuwell 305B glucose meter: the reading comes in when the meter finishes, or on request.
 */
class YuewllBloodGlucoseFragment : BaseMeasureFragment<Presenter>() {

    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter

    override fun getContentLayoutId(): Int = R.layout.content_measure_blood_glucose2

    fun showResult(glucose: BloodGlucose) {
        gaugePanelSwitcher.displayedChild = 1
        measureBtn.isEnabled = true
        resultDataTV.text = StringBuilder().append(glucose.bloodGlucose ?: "").append('\n')
                .append(HealthIndex.BLOOD_GLUCOSE.getUnit(context)).toString()
        resultTv.visibility = View.VISIBLE
        measureTimeTv?.text = CalendarUtil.formatTime(glucose.testTime)
        glucose.level?.let {
            resultDataTV.setTextColor(it.color)
            resultDataTV.setUnderLineColor(it.color)
            resultTv.text = it.description
            resultTv.setTextColor(it.color)
            resultGaugePanelView.setProgressColor(it.color)
        }
        resultGaugePanelView.max = 16F
        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.progress = glucose.bloodGlucose
    }

    override fun onConnected() {
        super.onConnected()
        presenter.requestMeasurement()
    }

    fun onCollectTimeout() {
        showToast("血糖仪未响应，请重试")
    }

    override fun onBackPressed() {
        if (presenter.isMeasured) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
            return
        }
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("measureResult", presenter.glucose))
        super.onBackPressed()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beforeMealRadioBtn?.setOnCheckedChangeListener { _, checked -> if (checked) presenter.setMeasureType(0) }
        afterMealRadioBtn?.setOnCheckedChangeListener { _, checked -> if (checked) presenter.setMeasureType(1) }
        notSureRadioBtn?.setOnCheckedChangeListener { _, checked -> if (checked) presenter.setMeasureType(2) }
        mearsurePeriodRadioGroup?.check(R.id.notSureRadioBtn)

        measureBtn.text = "检测完成"
        measureBtn.setOnClickListener { presenter.handleBack() }
        measureBtn.isEnabled = false
    }
}
