/*
 * Collects a hypertension archive entry: blood pressure readings, a level picked from a popup or
 * derived from the readings, risk factor text, two dates and a responsible doctor, then hands it
 * to the presenter for submission. Edits to either pressure field start a debounced coroutine on a
 * private single-thread dispatcher. That coroutine checks each reading's range and, when both
 * readings are present, asks Analysis for a level and shows it. saveArchives repeats the
 * validation synchronously before building the CrowdArchives record. The text watcher is attached
 * in onViewCreated and removed in onDestroyView, where the pending job is also cancelled; the
 * dispatcher is closed in onDestroy.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hypertension

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectItemWindow
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagement
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementPresenter
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementView
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.fragment_hypertension_file_manager.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HypertensionFileManagerFragment : BaseFileManagement() {

    /**
     * Holds the latest debounce job; each edit cancels and replaces it, so only an edit followed
     * by a second of quiet is evaluated.
     */
    var calculationJob: Job? = null
    /**
     * Backed by one thread, so calculation coroutines run one at a time off the main thread;
     * onDestroy closes it to release that thread.
     */
    private val calculationDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * The scope has no job of its own; each launch uses calculationJob as its parent, and that is
     * what the next edit and onDestroyView cancel.
     */
    private val scope: CoroutineScope =
        CoroutineScope(calculationDispatcher)

    /**
     * Besides submitting, the presenter supplies phisHealthRecordId, idCard and archivesType,
     * which saveArchives reads.
     */
    private val presenter =
        BaseFileManagementPresenter<BaseFileManagementView>()

    override fun createPresenter() = presenter

    /**
     * Starts as the unknown entry with key "0" and is replaced by the popup choice or by a
     * computed level; its keyAlias is what saveArchives stores as bpLevel.
     */
    var selectedLevel: SelectorData = SelectorData("0", "不详")

    override fun inflateLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_hypertension_file_manager, container, false)
    }

    override fun onDateChanged(timestamp: Long) {
        super.onDateChanged(timestamp)

    }

    /**
     * Kept so saveArchives can read the doctor's NAME and ID later.
     */
    override fun onDoctorLoaded(doctor: PhisDoctor) {
        this.doctor = doctor

        responsibleDoctor.text = doctor.NAME
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        calculationDispatcher.close()
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down, so a pending calculation does not reach the
        // fields after the view is destroyed.
        calculationJob?.cancel()
        super.onDestroyView()

        // One watcher instance is shared by both fields, so removing it from each undoes
        // addInputWatchers.
        bpDiastolicEditTv.removeTextChangedListener(inputEvent)
        bpSystolicEditTv.removeTextChangedListener(inputEvent)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addInputWatchers()

        // The popup opens with the current key preselected. A choice overwrites both the label and
        // selectedLevel, and a later computed level overwrites them again.
        levelTv.setOnClickListener {
            bpDiastolicEditTv.clearFocus()
            bpSystolicEditTv.clearFocus()
            levelTv.requestFocus()

            SelectItemWindow(
                context!!,
                type = 1,
                listener = object : SelectedListener {
                    override fun onSelected(selectorData: SelectorData, window: SelectItemWindow) {
                        levelTv.text = selectorData.valueAlias
                        this@HypertensionFileManagerFragment.selectedLevel = selectorData
                        window.dismiss()
                    }
                },
                selectedKey = selectedLevel.keyAlias
            ).show(this@HypertensionFileManagerFragment.view)
        }

        dateOfDiagnosis.setOnClickListener {
            showDatePicker(it as TextView)
        }
        dateOfCreate.setOnClickListener {
            showDatePicker(it as TextView)
        }
        responsibleDoctor.setOnClickListener {
            showDoctorSelector(it as TextView)
        }

        HtmlUtils.appendHighlighted(pointTv1, "*")
        HtmlUtils.appendHighlighted(pointTv2, "*")

        // Both date fields default to the current date in TimeDate's format; saveArchives sends
        // these strings unchanged.
        val timeDate = TimeDate.getInstance()
        dateOfDiagnosis.text = timeDate.formatDate()
        dateOfCreate.text = timeDate.formatDate()
    }

    override fun saveArchives() {
        val archives = CrowdArchives()

        // Rejects a half-filled pair. When both fields are empty, validation passes and neither
        // reading is set on the record.
        val inputError = validateBloodPressureInput()
        if (!isEmpty(inputError)) {
            showToast(msg = inputError)
            return
        }

        // The range is checked again here because a save can happen before the one-second
        // debounced check runs; for example, typing 310 and saving at once is rejected here.
        val systolic = parseBloodPressure(bpSystolicEditTv)
        if (systolic != null) {
            if (systolic > 300 || systolic < 50) {
                showToast(msg = "收缩压范围为 50~300")
                return
            }
            archives.systolicBloodPressure = systolic
        }

        val diastolic = parseBloodPressure(bpDiastolicEditTv)
        if (diastolic != null) {
            if (diastolic > 300 || diastolic < 50) {
                showToast(msg = "舒张压范围为50~300")
                return
            }
            archives.diastolicBloodPressure = diastolic
        }

        // Stores the key of whichever level was set last, by the popup or by calculation; if
        // neither has run, it stays "0".
        archives.bpLevel = selectedLevel.keyAlias

        archives.otherRiskFactors = otherRiskFactors.contents
        archives.targetOrganDamage = targetOrganDamage.contents
        archives.clinicalcomplications = clinicalComplications.contents
        archives.doctorName = doctor?.NAME
        archives.doctorId = doctor?.ID
        archives.phisHealthRecordId = presenter.phisHealthRecordId
        archives.idCard = presenter.idCard
        archives.crowdTagType = CrowdTag.tagNameOf(presenter.archivesType)

        archives.createTime = dateOfCreate.text.toString()
        archives.diagnosisdate = dateOfDiagnosis.text.toString()

        presenter.submitArchives(archives)
    }

    /**
     * Returns null when both fields are empty or both are filled; otherwise it names the missing
     * one, e.g. systolic "120" with an empty diastolic returns the diastolic prompt.
     */
    private fun validateBloodPressureInput(): String? {
        val systolicNull = isEmpty(bpSystolicEditTv.text)
        val diastolicNull = isEmpty(bpDiastolicEditTv.text)

        if (diastolicNull && systolicNull) {
            return null
        }

        if (!diastolicNull && !systolicNull) {
            return null
        }

        if (!diastolicNull && !systolicNull) {
            return null
        }

        return if (systolicNull) "请输入收缩压" else "请输入舒张压"
    }

    /*
        输入停止1秒后校验血压范围并计算血压水平
     */
    private fun calculateBloodPressureLevel() {
        // Debounce: typing "1", "2", "0" starts three jobs, and each new keystroke cancels the
        // previous job, so only the job after "0" outlives its one-second delay.
        calculationJob?.cancel()
        calculationJob = Job()
        calculationJob?.let {
            scope.launch(it) {
                delay(1_000)

                // An extra guard after the delay; a cancelled job normally ends inside delay
                // itself.
                if (!isActive) {
                    return@launch
                }

                // These Editable reads run on the calculation thread, not the main thread.
                val diastolic = bpDiastolicEditTv.text
                var systolic = bpSystolicEditTv.text
                if (!isEmpty(diastolic)) {
                    // An out-of-range diastolic is cleared on the main thread and refocused, and
                    // the run stops there, so systolic is not checked and no level is computed.
                    // Clearing fires the watcher again, which starts a new job that sees an empty
                    // field.
                    var diastolicInt: Int? = diastolic.toString().toInt()

                    if (diastolicInt!! > 300) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            bpDiastolicEditTv.text = null
                            bpDiastolicEditTv.requestFocus()
                            showToast("舒张压不能大于300")
                        }
                        return@launch
                    }

                    if (diastolicInt < 50) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            bpDiastolicEditTv.text = null
                            bpDiastolicEditTv.requestFocus()
                            showToast("舒张压不能小于50")
                        }
                        return@launch
                    }
                }

                // Same bounds as diastolic; here the toast is shown before the field is cleared.
                if (!isEmpty(systolic)) {
                    val systolicInt = systolic.toString().toInt()

                    if (systolicInt > 300) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            showToast("收缩压不能大于300")
                            bpSystolicEditTv.text = null
                            bpSystolicEditTv.requestFocus()
                        }
                        return@launch
                    }

                    if (systolicInt < 50) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            showToast("收缩压不能小于50")
                            bpSystolicEditTv.text = null
                            bpSystolicEditTv.requestFocus()
                        }
                        return@launch
                    }
                }

                // A level is computed only when both readings are present and within 50..300. If
                // Analysis returns null, the previous selectedLevel is kept but is still written
                // to levelTv.
                if (!isEmpty(diastolic) && !isEmpty(systolic)) {
                    val diastolicInt = diastolic.toString().toInt()

                    val level = Analysis.bloodPressureLevel(systolic.toString().toInt(), diastolicInt)

                    level?.let {
                        this@HypertensionFileManagerFragment.selectedLevel = selectorFor(it)
                    }

                    delay(100)
                    withContext(Dispatchers.Main) {
                        // isActive here belongs to the withContext block, which inherits the job,
                        // so a cancellation during the short delay drops the label update.
                        if (isActive) {
                            levelTv.text = this@HypertensionFileManagerFragment.selectedLevel.valueAlias
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for empty text; otherwise returns the whole text parsed as an Int.
     */
    private fun parseBloodPressure(tv: EditText): Int? {
        var reuslt: Int? = null
        if (isEmpty(tv.text)) {
            return null
        }

        reuslt = tv.text.toString().toInt()

        return reuslt
    }

    /**
     * 血压水平
     */
    private fun selectorFor(level: Analysis.Level): SelectorData {
        // Maps Analysis level codes 0 through 5 to the selector keys stored as bpLevel, taking the
        // display name from the level; for example, code 3 gives key "2". Any other code falls
        // back to key "32", the same key as code 0.
        return when (level.code) {
            0 -> SelectorData(keyAlias = "32", valueAlias = level.name)
            1 -> SelectorData(keyAlias = "16", valueAlias = level.name)
            2 -> SelectorData(keyAlias = "1", valueAlias = level.name)
            3 -> SelectorData(keyAlias = "2", valueAlias = level.name)
            4 -> SelectorData(keyAlias = "4", valueAlias = level.name)
            5 -> SelectorData(keyAlias = "8", valueAlias = level.name)
            else -> SelectorData(keyAlias = "32", valueAlias = "正常")
        }
    }

    /**
     * A single watcher serves both fields, so any change to either one restarts the debounce.
     */
    private val inputEvent = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            calculateBloodPressureLevel()
        }
    }

    private fun addInputWatchers() {
        bpDiastolicEditTv.addTextChangedListener(inputEvent)
        bpSystolicEditTv.addTextChangedListener(inputEvent)
    }
}
