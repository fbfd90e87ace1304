/*
 * Shows a record form for blood pressure, diagnosis dates, risk factors and the responsible
 * doctor, and saves it as a CrowdArchives through HighSugarPresenter. Text watchers on the two
 * pressure fields start a delayed coroutine on a single background thread. It checks each value
 * against 50–300 and fills the grade label from Analysis.getBloodPressureLevel. The user can also
 * pick a grade in a SelectItemWindow. Both paths write levelData, which saveArchives stores as
 * bpLevel. The coroutine scope and its thread live for the whole fragment and are cancelled and
 * closed in onDestroy.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hs

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectItemWindow
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagement
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.fragment_high_sugar.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HighSugarFileManagerFragment : BaseFileManagement() {


    companion object {
        /**
         * Opens this fragment inside StartUpFragmentActivity for a result, passing the health
         * record id and a fixed tag type of 3 in the bundle.
         */
        @JvmStatic
        fun launch(activity: Activity, healthRecordId: String) {
            val b = Bundle()
            b.putLong("extra_tag_type", 3L)
            b.putString("extra_health_record_id", healthRecordId)
            StartUpFragmentActivity.launchForResultWithBundle(
                activity,
                HighSugarFileManagerFragment::class.java,
                b
            )
        }
    }


    /**
     * Grade currently shown in levelTv; it keeps key "0" until a calculation or a manual pick
     * replaces it.
     */
    var levelData = SelectorData("0", "不详")
    /**
     * Created once, so every createPresenter() call in saveArchives reaches this same instance.
     */
    private val presenter = HighSugarPresenter()

    private fun bindTextWatchers() {
        bpDiastolicEditTv.addTextChangedListener(inputWatcher)
        bpSystolicEditTv.addTextChangedListener(inputWatcher)
    }

    /**
     * Parent of the pending calculation; it is replaced on every edit so only the newest
     * calculation can finish.
     */
    var calcJob: Job? = null
    /**
     * One thread, so calculations never overlap; the executor is closed in onDestroy.
     */
    private val calcDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val scope = CoroutineScope(calcDispatcher)
    /**
     * Fires on each character typed into either field, so typing 120 calls
     * calculateBloodPressureLevel three times.
     */
    private val inputWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            calculateBloodPressureLevel()
        }
    }

    // Debounces input: waits 1s after the last change before validating and grading the blood pressure
    private fun calculateBloodPressureLevel() {
        // Cancelling the old job stops its coroutine at its delay. For example, typing 1, 2, 0 at
        // 200 ms gaps leaves only the coroutine started by the 0 to reach the checks.
        calcJob?.cancel()
        calcJob = Job()
        scope.launch(calcJob!!) {
            Log.i("inputJob", Thread.currentThread().name)
            Log.i("inputJob", "正在输入: ")

            delay(1000)
            if (!isActive) {
                return@launch
            }

            Log.i("inputJob", "输入完成开始计算")
            val dc = bpDiastolicEditTv.text
            val sc = bpSystolicEditTv.text

            // The diastolic value is checked first. If it is out of range, the field is cleared
            // and focused and a toast is shown on the main thread, and no grade is computed.
            // Clearing the field fires the watcher again, which schedules a new run that stops
            // once it finds an empty field.
            if (!isEmpty(dc)) {
                val d = dc.toString().toInt()
                if (d > 300) {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        bpDiastolicEditTv.setText(null)
                        bpDiastolicEditTv.requestFocus()
                        showToast("舒张压不能大于300")
                    }

                    return@launch
                }

                if (d < 50) {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        bpDiastolicEditTv.setText(null)
                        bpDiastolicEditTv.requestFocus()
                        showToast("舒张压不能小于50")
                    }
                    return@launch
                }
            }

            // Same limits for the systolic value; this check runs only when the diastolic field
            // was empty or in range.
            if (!isEmpty(sc)) {
                val s = sc.toString().toInt()
                if (s > 300) {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        showToast("收缩压不能大于300")
                        bpSystolicEditTv.setText(null)
                        bpSystolicEditTv.requestFocus()
                    }
                    return@launch
                }

                if (s < 50) {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        showToast("收缩压不能小于50")
                        bpSystolicEditTv.setText(null)
                        bpSystolicEditTv.requestFocus()
                    }
                    return@launch
                }
            }

            // A grade needs both values; with only one filled, levelData keeps its previous grade.
            if (isEmpty(dc) || isEmpty(sc)) return@launch
            val d = dc.toString().toInt()
            // Systolic is passed first, then diastolic. A null result leaves levelData and the
            // label unchanged.
            val level = Analysis.getBloodPressureLevel(sc.toString().toInt(), d)
            level?.let { levelData = it.toSelectorData() }

            delay(100)
            // Views are touched only on the main thread. The isActive check skips the write when a
            // newer edit has already cancelled this run.
            withContext(Dispatchers.Main) {
                if (isActive) {
                    levelTv.text = levelData.valueAlias
                }
            }
        }
    }


    private fun initViews() {
        bindTextWatchers()

        // Clears focus from the inputs and preselects the current levelData key. A pick overwrites
        // levelData, but a later edit to either field can recalculate and replace it.
        levelTv.setOnClickListener {
            bpDiastolicEditTv.clearFocus()
            bpSystolicEditTv.clearFocus()
            levelTv.requestFocus()
            val selectItemWindow = SelectItemWindow(
                context!!,
                1,
                object : SelectedListener {
                    override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                        levelTv.text = data.valueAlias
                        levelData = data
                        window.dismiss()
                    }
                },
                levelData.keyAlias
            )
            selectItemWindow.show(view)
        }

        dateOfDiagnosisHypertension.setOnClickListener { showDatePicker(it as TextView) }
        dateOfDiagnosisDiabetes.setOnClickListener { showDatePicker(it as TextView) }
        dateOfCreate.setOnClickListener { showDatePicker(it as TextView) }

        responsibleDoctor.setOnClickListener { showDoctorSelector(it as TextView) }

        hypertensionTimeLL.visibility = View.VISIBLE


        HtmlUtils.appendHighlighted(pointTv1, "*")
        HtmlUtils.appendHighlighted(pointTv2, "*")
        HtmlUtils.appendHighlighted(pointTv3, "*")


        // All three date fields start at today's date, formatted by TimeDate.
        val now = TimeDate.getInstance()
        dateOfDiagnosisHypertension.text = now.formatDate()
        dateOfDiagnosisDiabetes.text = now.formatDate()
        dateOfCreate.text = now.formatDate()

    }

    /**
     * Returns a message only when exactly one field is filled; both empty or both filled give
     * null. For example, an empty systolic field with diastolic 80 asks for the systolic value.
     */
    private fun checkInputError(): String? {
        val se = isEmpty(bpSystolicEditTv.text)
        val de = isEmpty(bpDiastolicEditTv.text)

        if (se && de) return null

        if (!se && !de) return null


        return if (!se && !de) {
            null
        } else {
            if (se) {
                "请输入收缩压"
            } else {
                "请输入舒张压"
            }
        }
    }


    /**
     * Null for an empty field, otherwise the text as an integer.
     */
    private fun parseBloodPressure(text: EditText): Int? {
        return if (isEmpty(text.text)) {
            null
        } else {
            text.text.toString().toInt()
        }
    }

    /**
     * Maps Analysis level codes 0 to 5 to selector keys; for example, code 3 becomes key "2" with
     * the level's name. Any other code falls back to key "32" with a fixed label.
     */
    private fun Analysis.Level.toSelectorData(): SelectorData {
        return when (code) {
            0 -> SelectorData("32", name)
            1 -> SelectorData("16", name)
            2 -> SelectorData("1", name)
            3 -> SelectorData("2", name)
            4 -> SelectorData("4", name)
            5 -> SelectorData("8", name)
            else -> SelectorData("32", "正常")
        }
    }

    override fun onDoctorLoaded(doctor: PhisDoctor) {
        super.onDoctorLoaded(doctor)
        responsibleDoctor.text = doctor.NAME
    }

    override fun inflateLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_high_sugar, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Stops a pending calculation so it cannot write to views after they are destroyed.
     */
    override fun onDestroyView() {
        calcJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Cancels the job and the scope before closing the dispatcher's thread.
     */
    override fun onDestroy() {
        calcJob?.cancel()
        scope.cancel()
        calcDispatcher.close()
        super.onDestroy()
    }

    override fun createPresenter(): HighSugarPresenter {
        return presenter
    }

    /**
     * Runs in order: the one-field check, a 50–300 range check per filled field, then collection
     * of the remaining fields. Each failed check shows a toast and returns before the presenter is
     * called. An empty pressure field is skipped and its archive value is not set.
     */
    override fun saveArchives() {
        val archives = CrowdArchives()
        var errMsg = checkInputError()
        if (!isEmpty(errMsg)) {
            showToast(errMsg)
            return
        }

        parseBloodPressure(bpSystolicEditTv)?.let {
            if (it > 300 || it < 50) {
                showToast("收缩压范围为 50~300")
                return
            }
            archives.systolicBloodPressure = it
        }

        parseBloodPressure(bpDiastolicEditTv)?.let {
            if (it > 300 || it < 50) {
                showToast("舒张压范围为50~300")
                return
            }
            archives.diastolicBloodPressure = it
        }

        // Holds the calculated grade, the picked grade, or the initial "0" when neither happened.
        archives.bpLevel = levelData.keyAlias
        archives.otherRiskFactors = otherRiskFactors.contents
        archives.targetOrganDamage = targetOrganDamage.contents
        archives.clinicalcomplications = clinicalComplications.contents
        // Both doctor fields stay null when currentDoctor() returns null.
        archives.doctorName = currentDoctor()?.NAME
        archives.doctorId = currentDoctor()?.ID
        archives.phisHealthRecordId = createPresenter().getPhisHealthRecordId()
        archives.idCard = createPresenter().getIdCard()
        archives.crowdTagType = "高血压"
        archives.createTime = dateOfCreate.text.toString()
        archives.diagnosisdate = dateOfDiagnosisHypertension.text.toString()
        archives.diagnosisdateDiabetes = dateOfDiagnosisDiabetes.text.toString()
        createPresenter().createHSFileOrResolveTheCase(archives)


    }

}
