/*
 * Shows a doctor's basic public health dashboard: summary counts of resident, abnormal and family
 * archives, plus one tile per population group that opens a statistics list for that group.
 * BasicPublicHealthFragment inflates the layout, wires every click target, attaches itself to a
 * BasicPublicHealthPresenter and asks it for statistics. The statistic counts are written to the
 * view through bindStatistics. Tiles for population groups and examinations go through
 * clickPopulation, which turns the tapped view's id into a numeric type code and opens
 * PopulationStatisticsFragment with that code.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment
import cn.com.braletor.health.doctor.kt.presenter.BasicPublicHealthPresenter
import cn.com.braletor.health.doctor.network.httpservice.response.v2.PublicHealthStatistic
import cn.com.braletor.health.doctor.usecase.phservice.education.choose_type.ChooseHealthEduTypeActivity
import cn.com.braletor.health.doctor.view.customize.PublicHealthServicesItem
import cn.com.braletor.health.doctor.view.customize.ShadowLayout
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar

class BasicPublicHealthFragment : DefaultFragment() {

    /**
     * Created on first access, with LazyThreadSafetyMode.NONE, so there is no locking. It should
     * only be touched from one thread, which is the main thread for all the lifecycle callbacks
     * here.
     */
    val presenter : BasicPublicHealthPresenter by lazy(LazyThreadSafetyMode.NONE) {
        BasicPublicHealthPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * When inflater is null this returns null and the fragment has no view. attachToRoot is false
     * because the fragment machinery adds the returned view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.framgent_basic_public_health, container, false)

    /**
     * Must run after onCreateView has produced a view, since setViewListeners and bindStatistics
     * both rely on requireView(). The fragment is attached to the presenter before the statistics
     * query is issued, so the presenter already holds it when the query starts.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewListeners()
        presenter.addView(this)
        presenter.queryPublicHealthStatistics()
    }

    /**
     * Lets the presenter release this fragment once the view is gone. After this point,
     * requireView() would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * Each target is looked up with requireView().findViewById, so this must only be called while
     * the view exists; a missing id throws a NullPointerException on the non-null receiver.
     */
    private fun setViewListeners(){

        // The title bar menu entry menuRecord opens the doctor work record screen.
        requireView().findViewById<SnailTitleBar>(R.id.snailTitleBar).setMenuClickListener(R.id.menuRecord){
            startFragment(this, DoctorWorkRecordFragment::class.java)
        }

        requireView().findViewById<ShadowLayout>(R.id.phsFamilyHealthRecord).setOnClickListener {
            // Navigation to the family record list happens only when judgeOfflineMode() returns
            // true; otherwise the tap does nothing here.
            if (judgeOfflineMode()) {
                startFragment(this, FamilyRecordListFragment::class.java)
            }
        }

        requireView().findViewById<ShadowLayout>(R.id.phsHealthRecordItem).setOnClickListener {
            startFragment(this, ResidentHealthRecordFragment::class.java)
        }

        requireView().findViewById<ShadowLayout>(R.id.phsWarnHealthRecord).setOnClickListener {
            // This card does not navigate; it only shows a fixed toast message.
            showToast("正在开发中，敬请期待")
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.healthEducation).setOnClickListener {
            // Opens an Activity rather than a fragment, passing the possibly null host activity.
            ChooseHealthEduTypeActivity.start(activity)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.healthScreening).setOnClickListener {
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.phsHypertension).setOnClickListener {
            // All population tiles from here down share one handler; the tapped view's id decides
            // which population is shown.
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.phsDiabetes).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.hypertensionAndDiabetesMerge).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.pulmonaryTuberculosis).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.mentalDisease).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.copd).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.children).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.pregnantWoman).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.strokePatients).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.elderly).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.poor).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.disability).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.flow).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.subsistenceAllowance).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.fiveGuarantees).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.familyPlanning).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.onlyChild).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.general).setOnClickListener {
            clickPopulation(it)
        }

        requireView().findViewById<PublicHealthServicesItem>(R.id.edgeMonitor).setOnClickListener {
            clickPopulation(it)
        }

        // 健康体检
        requireView().findViewById<PublicHealthServicesItem>(R.id.physicalExamination).setOnClickListener {
            clickPopulation(it)
        }

        // 中医药体质辨识
        requireView().findViewById<PublicHealthServicesItem>(R.id.tcmIdentification).setOnClickListener {
            clickPopulation(it)
        }

        // 健康体检筛查
        requireView().findViewById<PublicHealthServicesItem>(R.id.healthScreening).setOnClickListener {
            clickPopulation(it)
        }
    }

    /**
     * Maps the tapped view's id to a type code and opens PopulationStatisticsFragment with it, but
     * only when judgeOfflineMode() returns true. For example, tapping the diabetes tile sets 2,
     * and PopulationStatisticsFragment.start(context, 2) is called.
     */
    private fun clickPopulation(view : View){
        if (judgeOfflineMode()) {
            // Stays -1 when the id matches no branch of the when, and -1 is then passed on as is.
            var populationType = -1L
            when (view.id) {
                // The positive codes are powers of two (1, 2, 4, 8 … 131072), except 3, which
                // equals 1 + 2. Each id maps to exactly one code. Note that the order of branches
                // does not follow the order of the codes: mentalDisease is 4, while
                // pulmonaryTuberculosis is 8.
                R.id.phsHypertension -> populationType = 1
                R.id.phsDiabetes -> populationType = 2
                R.id.hypertensionAndDiabetesMerge -> populationType = 3
                R.id.mentalDisease -> populationType = 4
                R.id.pulmonaryTuberculosis -> populationType = 8
                R.id.pregnantWoman -> populationType = 16
                R.id.children -> populationType = 32
                R.id.elderly -> populationType = 64
                R.id.copd -> populationType = 128
                R.id.disability -> populationType = 256
                R.id.general -> populationType = 512
                R.id.poor -> populationType = 1024
                R.id.familyPlanning -> populationType = 2048
                R.id.onlyChild -> populationType = 4096
                R.id.subsistenceAllowance -> populationType = 8192
                R.id.fiveGuarantees -> populationType = 16384
                R.id.flow -> populationType = 32768
                R.id.strokePatients -> populationType = 65536
                R.id.edgeMonitor -> populationType = 131072
                // 健康体检
                R.id.physicalExamination -> populationType = -2
                // 中医药体质辨识
                R.id.tcmIdentification -> populationType = -4
                // 健康体检筛查
                R.id.healthScreening -> populationType = -8
            }
            // context!! throws if the fragment is no longer attached when the tap is handled.
            PopulationStatisticsFragment.start(context!!, populationType)
        }
    }

    /**
     * Writes the statistic counts into the view; requireView() makes this throw
     * IllegalStateException if called when no view exists, such as after onDestroyView. The three
     * archive counts are shown as text with the 份 suffix, so a residentArchives of 12 displays as
     * "12份".
     */
    fun bindStatistics(data : PublicHealthStatistic){
        requireView().findViewById<TextView>(R.id.phsHealthRecordsNum).text = "${data.residentArchives}份"
        requireView().findViewById<TextView>(R.id.phsWarnHealthRecordsNum).text = "${data.abnormalArchives}份"
        requireView().findViewById<TextView>(R.id.phsFamilyHealthRecordsNum).text = "${data.familyArchives}份"
        // Each population tile's quantity comes from the matching field of data. The field names
        // do not always match the tile names: the subsistenceAllowance tile reads insured, and the
        // onlyChild tile reads onlyChildCasualty.
        requireView().findViewById<PublicHealthServicesItem>(R.id.phsHypertension).quantity = data.isHypertension
        requireView().findViewById<PublicHealthServicesItem>(R.id.phsDiabetes).quantity = data.isDiabetes
        requireView().findViewById<PublicHealthServicesItem>(R.id.hypertensionAndDiabetesMerge).quantity = data.isEhcd
        requireView().findViewById<PublicHealthServicesItem>(R.id.pulmonaryTuberculosis).quantity = data.isTuberculosis
        requireView().findViewById<PublicHealthServicesItem>(R.id.mentalDisease).quantity = data.isPsychosis
        requireView().findViewById<PublicHealthServicesItem>(R.id.copd).quantity = data.isCopd
        requireView().findViewById<PublicHealthServicesItem>(R.id.children).quantity = data.isChild
        requireView().findViewById<PublicHealthServicesItem>(R.id.pregnantWoman).quantity = data.isCyesis
        requireView().findViewById<PublicHealthServicesItem>(R.id.strokePatients).quantity = data.strokePatients
        requireView().findViewById<PublicHealthServicesItem>(R.id.elderly).quantity = data.isOld
        requireView().findViewById<PublicHealthServicesItem>(R.id.poor).quantity = data.isPoor
        requireView().findViewById<PublicHealthServicesItem>(R.id.disability).quantity = data.disability
        requireView().findViewById<PublicHealthServicesItem>(R.id.flow).quantity = data.isFlowing
        requireView().findViewById<PublicHealthServicesItem>(R.id.subsistenceAllowance).quantity = data.insured
        requireView().findViewById<PublicHealthServicesItem>(R.id.fiveGuarantees).quantity = data.fiveGuaranteed
        requireView().findViewById<PublicHealthServicesItem>(R.id.familyPlanning).quantity = data.familyPlanning
        requireView().findViewById<PublicHealthServicesItem>(R.id.onlyChild).quantity = data.onlyChildCasualty
        requireView().findViewById<PublicHealthServicesItem>(R.id.general).quantity = data.generalPopulation
        // The examination tiles and the health education tile get no quantity from this method.
        requireView().findViewById<PublicHealthServicesItem>(R.id.edgeMonitor).quantity = data.edgeMonitor

    }
}
