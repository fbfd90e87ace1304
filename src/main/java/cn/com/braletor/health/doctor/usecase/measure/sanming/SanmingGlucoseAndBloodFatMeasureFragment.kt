/*
 * Displays blood fat and blood glucose readings pushed from its presenter, and lets the user pick
 * a measurement period and submit the results. The presenter is built eagerly as a field, with
 * this fragment as its view. onViewCreated binds the widgets. It wires the period radio group to
 * presenter.measurePeriod and the button to presenter.commit(). The presenter then calls
 * showBloodFatResult and showBloodGlucoseResult, which must only run after onViewCreated because
 * they touch the lateinit views, and each of them enables the submit button.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.view.customize.NestedListView

class SanmingGlucoseAndBloodFatMeasureFragment :
    BaseMeasureFragment<SanmingGlucoseAndBloodFatPresenter>() {

    private val presenter: SanmingGlucoseAndBloodFatPresenter = SanmingGlucoseAndBloodFatPresenter(this)

    override fun getPresenter(): SanmingGlucoseAndBloodFatPresenter = presenter

    override fun getContentLayoutId(): Int = R.layout.content_glucose_blood_fat

    /**
     * These are bound in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var measureResultListView: NestedListView
    lateinit var bloodFatLL: LinearLayout
    lateinit var bloodGlucoseTv: TextView
    lateinit var bloodGlucoseLL: LinearLayout
    lateinit var mearsurePeriodRadioGroup: RadioGroup
    lateinit var measureBtn: Button

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)
    }

    override fun onBackPressed() {
        // The presenter sets hasMeasured when any reading arrives and clears it in goBack, so
        // leaving with captured but uncommitted data asks for confirmation first; the dialog's
        // callback runs the normal back handling.
        if (presenter.hasMeasured) {
            showAlertResultNotSavedDialog({ super.onBackPressed() })
        } else {
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view?.let {
            measureResultListView = it.findViewById(R.id.measureResultListView)
            bloodFatLL = view.findViewById(R.id.bloodFatLL)
            bloodGlucoseLL = view.findViewById(R.id.bloodGlucoseLL)
            bloodGlucoseTv = view.findViewById(R.id.bloodGlucoseTv)
            mearsurePeriodRadioGroup = view.findViewById(R.id.mearsurePeriodRadioGroup)
            // The button is checked before the listener is attached, so no callback fires here;
            // the presenter's measurePeriod already starts at 0, which matches the morning button.
            mearsurePeriodRadioGroup.check(R.id.morningRadioBtn)
            measureBtn = view.findViewById(R.id.measureBtn)
            measureBtn.text = "检测完成"
            // The button stays disabled until a blood fat or glucose result is shown, so it cannot
            // be pressed before a reading arrives.
            measureBtn.isEnabled = false
            measureBtn.setOnClickListener { presenter.commit() }

            mearsurePeriodRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                run {
                    // The three period buttons map to 0, 1 and 2; any other id leaves
                    // measurePeriod unchanged.
                    when (checkedId) {
                        R.id.morningRadioBtn -> {
                            presenter.measurePeriod = 0
                        }
                        R.id.lunchRadioBtn -> {
                            presenter.measurePeriod = 1
                        }
                        R.id.afterLunchRadioBtn -> {
                            presenter.measurePeriod = 2
                        }
                    }
                }
            }
        }
    }

    fun showBloodFatResult(data: BloodFat) {
        measureBtn.isEnabled = true
        bloodFatLL.visibility = View.VISIBLE

        // The first row holds the column headings (name, value, unit) from string resources; the
        // five rows after it are the readings.
        val list = mutableListOf<HMRBase.SubHealthIndex>()
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit)
            )
        )
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.chinese_bloodfat_chol),
                data.chol,
                "mmol/L"
            )
        )
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.chinese_bloodfat_hdl),
                data.hdl,
                "mmol/L"
            )
        )
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.chinese_bloodfat_trig),
                data.trig,
                "mmol/L"
            )
        )
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.chinese_bloodfat_chol_hdl),
                data.cholhdl,
                "mg/L"
            )
        )
        list.add(
            HMRBase.SubHealthIndex(
                getString(R.string.chinese_bloodfat_ldl),
                data.ldl,
                "mmol/L"
            )
        )

        // A new adapter is set on every call, so a later reading replaces the whole table rather
        // than appending to it.
        measureResultListView.adapter = MeasureIgatAdapter(context, list)
    }

    fun showBloodGlucoseResult(data: BloodGlucose) {
        measureBtn.isEnabled = true
        bloodGlucoseLL.visibility = View.VISIBLE

        val text = "血糖：${data.bloodGlucose} mmol/l"
        bloodGlucoseTv.text = text
        // The colour comes from the record itself; the presenter calls gradle() on it before this
        // method runs.
        bloodGlucoseTv.setTextColor(data.getColor())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
