/*
 * Collects a tuberculosis patient's archive form on top of the shared file-management base, turns
 * its choices and text fields into a flat string map, and hands that map to the presenter. Six
 * SelectorData fields hold the current choice for each pick-list row. onViewCreated wires every
 * row so that a tap first drops focus from the archive-number box, then opens either a
 * SelectItemWindow, a base-class date picker or the base-class doctor picker. saveArchives later
 * reads the selector fields and the row texts back, so it relies on the views that onViewCreated
 * set up still being present.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.tuberculosis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectItemWindow
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagement
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementPresenter
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementView
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import java.util.HashMap

class TuberculosisFileManagerFragment : BaseFileManagement() {

    /**
     * Built once and returned from createPresenter, so the base class and saveArchives (the id
     * getters and submit) work with the same instance.
     */
    private val presenter: BaseFileManagementPresenter<BaseFileManagementView> = BaseFileManagementPresenter()

    /**
     * Key "0" marks "nothing picked yet". The key is handed to the window as the preselected
     * entry, and saveArchives leaves diagnostictyping out of the map while the key is still "0".
     * The five fields below follow the same rule for their own keys.
     */
    private var diagnosticTypeSelector : SelectorData = SelectorData("0", "请选择")

    private var firstTreatmentSelector : SelectorData = SelectorData("0", "请选择")

    private var repeatTreatmentSelector : SelectorData = SelectorData("0", "请选择")

    private var lastTreatmentUnitSelector : SelectorData = SelectorData("0", "请选择")

    private var medicineFeesSelector : SelectorData = SelectorData("0", "请选择")

    private var chemotherapyManagementMethodSelector : SelectorData = SelectorData("0", "请选择")

    // 打开选择窗口前让档案编号输入框失去焦点
    private fun clearIdNoFocus() {
        // Only the archive-number EditText is unfocused; every click handler below calls this
        // before opening its popup or picker.
        val idNo = requireView().findViewById<EditText>(R.id.idNo)
        if (idNo.hasFocus()) {
            idNo.clearFocus()
        }
    }

    override fun createPresenter(): BaseFileManagementPresenter<BaseFileManagementView> = presenter

    /**
     * Fills the responsible-doctor row for display. saveArchives takes doctorid and doctorname
     * from currentDoctor(), not from this text.
     */
    override fun onDoctorLoaded(doctor: PhisDoctor) {
        super.onDoctorLoaded(doctor)

        val responsibleDoctor = requireView().findViewById<TextView>(R.id.responsibleDoctor)
        responsibleDoctor.text = doctor.NAME
    }

    override fun inflateLayout(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false so the base can attach the view itself; a null inflater yields a
        // null view.
        return layoutInflater?.inflate(R.layout.fragment_tuberculosis_file_manager, viewGroup, false)
    }

    override fun onViewCreated(v: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        val diagnosticType = requireView().findViewById<TextView>(R.id.diagnosticType)
        // The second constructor argument picks which list the window shows (2 here, 3 to 7 for
        // the other selector rows). The last argument is the current key, so reopening the window
        // starts from the previous pick.
        diagnosticType.setOnClickListener(clickListener@{
            clearIdNoFocus()
            val popu = SelectItemWindow(this.context!!, 2, object : SelectedListener {
                // The whole SelectorData is kept, so its key (sent on save) and its valueAlias
                // (shown here) stay in step. The row is looked up again through requireView
                // because this runs later, while the window is open.
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    diagnosticTypeSelector = data
                    val t = requireView().findViewById<TextView>(R.id.diagnosticType)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, diagnosticTypeSelector.keyAlias)
            // The window is anchored to the fragment's root view, not to the tapped row.
            popu.show(view)
        })

        val firstTreatment = requireView().findViewById<TextView>(R.id.firstTreatment)
        firstTreatment.setOnClickListener {
            clearIdNoFocus()
            // Same pattern as the diagnosis row; only the list number and the field that stores
            // the pick differ.
            val popu = SelectItemWindow(this.context!!, 3, object : SelectedListener {
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    firstTreatmentSelector = data
                    val t = requireView().findViewById<TextView>(R.id.firstTreatment)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, firstTreatmentSelector.keyAlias)
            popu.show(view)
        }


        val repeatTreatment = requireView().findViewById<TextView>(R.id.repeatTreatment)
        repeatTreatment.setOnClickListener {
            clearIdNoFocus()
            val popu = SelectItemWindow(this.context!!, 4, object : SelectedListener {
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    repeatTreatmentSelector = data
                    val t = requireView().findViewById<TextView>(R.id.repeatTreatment)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, repeatTreatmentSelector.keyAlias)
            popu.show(view)
        }

        val lastTreatmentUnit = requireView().findViewById<TextView>(R.id.lastTreatmentUnit)
        lastTreatmentUnit.setOnClickListener {
            clearIdNoFocus()
            val popu = SelectItemWindow(this.context!!, 5, object : SelectedListener {
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    lastTreatmentUnitSelector = data
                    val t = requireView().findViewById<TextView>(R.id.lastTreatmentUnit)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, lastTreatmentUnitSelector.keyAlias)
            popu.show(view)
        }

        // 最近一次接受抗结核病化学治疗时间
        val lastTreatmentTime = requireView().findViewById<TextView>(R.id.lastTreatmentTime)
        lastTreatmentTime.setOnClickListener {
            clearIdNoFocus()
            // The cast holds because the listener sits on a TextView. saveArchives reads this
            // row's text as recenttreatmentdate and skips it when the text is empty.
            this.showDatePicker(it as TextView)
        }

        // 本次接受化学治疗时间
        val theTreatmentTime = requireView().findViewById<TextView>(R.id.theTreatmentTime)
        theTreatmentTime.setOnClickListener {
            clearIdNoFocus()
            // The text of this row becomes treatmentdate on save.
            this.showDatePicker(it as TextView)
        }

        // 医药费用支付方式
        val medicineFees = requireView().findViewById<TextView>(R.id.medicineFees)
        medicineFees?.setOnClickListener {
            clearIdNoFocus()
            // List 6. The picked key is sent as paymentmethod unless it is still "0".
            val popu = SelectItemWindow(this.context!!, 6, object : SelectedListener {
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    medicineFeesSelector = data
                    val t = requireView().findViewById<TextView>(R.id.medicineFees)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, medicineFeesSelector.keyAlias)
            popu.show(view)
        }

        // 居民化疗管理方式
        val chemotherapyManagementMethod = requireView().findViewById<TextView>(R.id.chemotherapyManagementMethod)
        chemotherapyManagementMethod.setOnClickListener {
            clearIdNoFocus()
            // List 7. The picked key is sent as cmway unless it is still "0".
            val popu = SelectItemWindow(this.context!!, 7, object : SelectedListener {
                override fun onSelected(data: SelectorData, window: SelectItemWindow) {
                    chemotherapyManagementMethodSelector = data
                    val t = requireView().findViewById<TextView>(R.id.chemotherapyManagementMethod)
                    t.text = data.valueAlias
                    window.dismiss()
                }
            }, chemotherapyManagementMethodSelector.keyAlias)
            popu.show(view)
        }

        // 确诊日期
        val dateOfDiagnosis = requireView().findViewById<TextView>(R.id.dateOfDiagnosis)
        dateOfDiagnosis.setOnClickListener {
            clearIdNoFocus()
            // This row is prefilled with today's date at the end of onViewCreated; picking a date
            // replaces it.
            this.showDatePicker(it as TextView)
        }

        // 建证时间
        val dateOfCreate = requireView().findViewById<TextView>(R.id.dateOfCreate)
        dateOfCreate.setOnClickListener {
            clearIdNoFocus()
            this.showDatePicker(it as TextView)
        }

        // 责任医生
        val responsibleDoctor = requireView().findViewById<TextView>(R.id.responsibleDoctor)
        responsibleDoctor.setOnClickListener {
            clearIdNoFocus()
            // The doctor picker receives the row itself, the same row that onDoctorLoaded writes
            // the name into.
            showDoctorSelector(it as TextView)
        }

        // Appends a highlighted asterisk to two labels; view?. means nothing happens when no view
        // is present.
        HtmlUtils.appendHighlighted(this.view?.findViewById(R.id.pointTv1), "*")
        HtmlUtils.appendHighlighted(this.view?.findViewById(R.id.pointTv2), "*")
        // Both date rows start with the same formatted current date, so diagnosisdate and recdate
        // are normally present on save even if the user never opens those pickers.
        val currentTime = TimeDate.getInstance().formattedDate()
        val dateOfDiagnosisTv = requireView().findViewById<TextView>(R.id.dateOfDiagnosis)
        dateOfDiagnosisTv.text = currentTime
        val dateOfCreateTv = requireView().findViewById<TextView>(R.id.dateOfCreate)
        dateOfCreateTv.text = currentTime
    }

    /**
     * Optional fields enter the map only when their text is non-empty or their key is not "0".
     * doctorid, doctorname, personid and residentHealthRecordId are always written, with "" when
     * the source is null. Example: archive number "A1", only a diagnosis pick with key "2", and
     * untouched date rows give recno=A1, diagnostictyping=2, the four always-present keys, and
     * diagnosisdate and recdate set to the prefilled date.
     */
    override fun saveArchives() {
        val params = HashMap<String, String>()

        // 档案编号
        val ietIdNo = requireView().findViewById<EditText>(R.id.idNo)
        val idNo = ietIdNo.text
        if (!isEmpty(idNo)) {
            // The text is sent as typed; this method does not trim it.
            params["recno"] = idNo.toString()
        }

        // 确诊分类
        if (diagnosticTypeSelector.keyAlias != "0") {
            params["diagnostictyping"] = diagnosticTypeSelector.keyAlias
        }

        // 初治情况
        if (firstTreatmentSelector.keyAlias != "0") {
            params["initialtreatment"] = firstTreatmentSelector.keyAlias
        }

        // 复治情况
        if (repeatTreatmentSelector.keyAlias != "0") {
            params["retreatment"] = repeatTreatmentSelector.keyAlias
        }

        // 最近一次接受抗结核病化学治疗单位类型
        if (lastTreatmentUnitSelector.keyAlias != "0") {
            params["treatmentorgtype"] = lastTreatmentUnitSelector.keyAlias
        }

        // 最近一次接受抗结核病化学治疗时间
        val lastTreatmentTimeTv = requireView().findViewById<TextView>(R.id.lastTreatmentTime)
        val lastTreatmentTime = lastTreatmentTimeTv.text
        if (!isEmpty(lastTreatmentTime)) {
            params["recenttreatmentdate"] = lastTreatmentTime.toString()
        }

        // 本次接受化学治疗时间
        val theTreatmentTimeTv = requireView().findViewById<TextView>(R.id.theTreatmentTime)
        val theTreatmentTime = theTreatmentTimeTv.text
        if (!isEmpty(theTreatmentTime)) {
            params["treatmentdate"] = theTreatmentTime.toString()
        }

        // 化学治疗方案
        val chemotherapyTv = requireView().findViewById<EditText>(R.id.chemotherapy)
        val chemotherapy = chemotherapyTv.text
        if (!isEmpty(chemotherapy)) {
            params["chemotherapyregimen"] = chemotherapy.toString()
        }

        // 医药费用支付方式
        if (medicineFeesSelector.keyAlias != "0") {
            params["paymentmethod"] = medicineFeesSelector.keyAlias
        }

        // 居民化疗管理方式
        if (chemotherapyManagementMethodSelector.keyAlias != "0") {
            params["cmway"] = chemotherapyManagementMethodSelector.keyAlias
        }

        // 责任医生
        params["doctorid"] = currentDoctor()?.ID ?: ""
        params["doctorname"] = currentDoctor()?.NAME ?: ""

        // 居民id
        params["personid"] = presenter.getPhisHealthRecordId() ?: ""

        // 健康档案id
        params["residentHealthRecordId"] = presenter.getResidentHealthRecordId() ?: ""

        // 确诊日期
        val diagnosisDateTv = requireView().findViewById<TextView>(R.id.dateOfDiagnosis)
        val diagnosisDate = diagnosisDateTv.text
        if (!isEmpty(diagnosisDate)) {
            // Sent only when the row text is non-empty; clearing the prefilled date would drop the
            // key.
            params["diagnosisdate"] = diagnosisDate.toString()
        }


        // 建证时间
        val dateOfCreateTv = requireView().findViewById<TextView>(R.id.dateOfCreate)
        val dateOfCreate = dateOfCreateTv.text
        if (!isEmpty(dateOfCreate)) {
            params["recdate"] = dateOfCreate.toString()
        }

        // The finished map goes to the same presenter that createPresenter handed to the base
        // class.
        presenter.submit(params)
    }


    override fun onDestroyView() {
        // Adds nothing beyond the base class teardown.
        super.onDestroyView()
    }
}
