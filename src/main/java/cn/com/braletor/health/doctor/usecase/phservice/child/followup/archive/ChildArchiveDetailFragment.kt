/*
 * Presents and submits a child health-archive form for one resident, prefilled from the
 * WioUserInfo passed in the arguments. Pickers, spinners, checkbox groups and text watchers write
 * each choice straight into the shared childInfo model as the user edits. submit then checks the
 * fields in a fixed order and stops at the first failure with a toast. If every check passes, it
 * copies the remaining inputs into childInfo, attaches it to request and hands request to the
 * presenter. Results come back through the ChildArchiveDetailView overrides: showBuildDoctor fills
 * the building doctor, and onArchiveSaved closes the screen.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.network.httpservice.response.ChildBaseInfo
import cn.com.braletor.health.doctor.network.httpservice.response.OtherJson
import cn.com.braletor.health.doctor.network.httpservice.response.RequestChildArchive
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.view.customize.CheckBoxGroup2
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment
import cn.com.braletor.health.doctor.web.data.WioUserInfo
import kotlinx.android.synthetic.main.fragment_child_archive.*
import java.util.Date

/**
 * 儿童服务-档案
 */
class ChildArchiveDetailFragment : SimpleFragment(), ChildArchiveDetailView {

    /**
     * Stays null when launch was given no user; every later read uses safe calls, so the prefilled
     * model fields are then null too.
     */
    private var userInfo: WioUserInfo? = null

    /**
     * Bound to this view in onCreate and told about view teardown in onDestroyView, so it lives
     * across one view lifetime.
     */
    private val presenter: ChildArchiveDetailPresenter = ChildArchiveDetailPresenter()

    /**
     * Reused across submit attempts, so each optional Des field is either set or cleared on every
     * pass, never left over from an earlier try.
     */
    private val request = RequestChildArchive()
    /**
     * Single model that the listeners and submit both mutate; submit attaches this same instance
     * to request.
     */
    private val childInfo = ChildBaseInfo()

    override fun acceptArguments(arguments: Bundle) {
        // The key "userInfo" must match the one written in launch; if launch got null the key is
        // absent and userInfo stays null.
        userInfo = arguments.getParcelable("userInfo")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.addView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onCreateLayoutRes(): Int = R.layout.fragment_child_archive

    override fun onViewInit(view: View) {
        // Loading starts before the listeners below are attached.
        presenter.loadData()

        childInfo.apply {
            val timeDate = TimeDate.getInstance()

            buildDate = timeDate.toDate()
        }

        buildDate.setDate(Date())

        buildDate.setOnClickListener {
            // The picker always opens at the current time, not at a date picked earlier; a
            // selection updates both the label and childInfo.buildDate.
            DataTimePicker.builder().setCurrentTime(TimeDate.getInstance().toTime())
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                        override fun onSelect(window: PopupWindow, date: Date) {
                            buildDate.setContent(TimeDate.getInstance(date).toDateString())
                            childInfo.buildDate = date
                            window.dismiss()
                        }
                    }).show(activity)
        }

        // Each prefilled value is written to the view and to childInfo together, so the submitted
        // model matches the screen when the user edits nothing.
        childName.setContent(userInfo?.name)
        childInfo.name = userInfo?.name

        childGender.setContent(BaseUser.getGenderString(context, userInfo?.gender))
        childInfo.genderCode = userInfo?.gender?.toInt()


        // The birthday label is left untouched when no birthday is known, and childInfo.birthDay
        // stays null.
        if (userInfo?.birthday != null) {
            childBirthday.setContent(TimeDate.getInstance(userInfo?.birthday).toDateString())
            childInfo.birthDay = userInfo?.birthday
        }


        childAddress.setContent(userInfo?.address)
        childInfo.address = userInfo?.address


        childTel.setContent(userInfo?.phonenumber)
        childInfo.personTel = userInfo?.phonenumber

        // Ties the saved request to the resident's archive id; a missing user gives a null id.
        request.rhrId = userInfo?.archiveId

        // Clearing the father name wipes the linked birthday, job, unit, id and occupation in both
        // view and model, so a resident picked earlier cannot stay attached to an empty name.
        fatherName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                // Returns early when the fragment is no longer attached to its activity.
                if (!isAdded) return


                if (TextUtils.isEmpty(fatherName.getContent())) {
                    fatherBirthday?.setContent(null)
                    fatherJob?.setContent(null)
                    fatherUnit?.setContent(null)

                    childInfo.apply {
                        fatherName = null
                        fatherBirthday = null
                        fatheWorkUnit = null
                        fatherId = null
                        fatherOccupation = null
                    }
                }
            }
        })


        // Mirrors the father watcher for the mother block; the model field name motherNam is used
        // as it stands.
        motherName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                if (TextUtils.isEmpty(motherName.getContent())) {
                    motherBirthday?.setContent(null)
                    motherJob?.setContent(null)
                    motherUnit?.setContent(null)

                    childInfo.apply {
                        motherNam = null
                        motherBirthday = null
                        motherWorkUnit = null
                        motherId = null
                        motherOccupation = null
                    }
                }
            }
        })


        // The gender array is passed unchanged to the resident picker as a filter; the boolean
        // chooses which parent block receives the result.
        searchFather.setOnClickListener {
            val genders = intArrayOf(9, 0, 1)
            pickResident(genders, true)
        }

        searchMother.setOnClickListener {
            val genders = intArrayOf(9, 0, 2)
            pickResident(genders, false)
        }


        // A doctor picked here overwrites whatever showBuildDoctor filled; both paths write the
        // same three childInfo fields.
        buildDoctor.setOnClickListener {
            GetPhisDoctorDialogFragment.show(this.activity, object : GetPhisDoctorDialogFragment.OnPhisDoctorGetListener {
                override fun onPhisDoctorGet(doctor: PhisDoctor) {
                    buildDoctor.setContent(doctor.name)
                    buildOrgName.setContent(doctor.orgname)

                    childInfo.apply {
                        buildEmploybeeId = doctor.id
                        buildOrgId = doctor.orgid
                        buildOrgName = doctor.orgname
                    }
                }

            })
        }

        // Spinner keys are numeric strings parsed to Int; an empty key returns early and keeps the
        // previous value.
        bornSituation.setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var selectedItemKey = bornSituation.getSelectedItemKey()
                if (isEmpty(selectedItemKey)) return

                childInfo.bornSituation = selectedItemKey?.let { Integer.parseInt(it) }

                // Null is treated as 0 here, so the description field shows only when the stored
                // key is exactly 64.
                if (childInfo.bornSituation?.toInt() ?: 0 == 64) {
                    bornSituationDes.visibility = View.VISIBLE
                } else {
                    bornSituationDes.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                childInfo.bornSituation = null
                bornSituationDes.visibility = View.GONE
            }
        })

        defect.setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var selectedItemKey = defect.getSelectedItemKey()
                if (isEmpty(selectedItemKey)) return

                // Either branch stores the selected key; only visibility differs. submit later
                // decides by the key's first character whether a description is needed.
                if (position == 0) { //无
                    defectDes.visibility = View.GONE
                    childInfo.birthDefect = selectedItemKey
                } else {
                    defectDes.visibility = View.VISIBLE
                    childInfo.birthDefect = selectedItemKey
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                defectDes.visibility = View.GONE
                childInfo.birthDefect = null
            }
        })

        // The checkbox group signals when its extra-detail field should appear; the paired
        // description view follows that flag.
        diseaseFilter.setOnChangeOtherViewDisplayStatus(object : CheckBoxGroup2.OnChangeOtherViewDisplayStatus {
            override fun onDisplayStatusChanged(isShow: Boolean) {
                if (isShow) {
                    diseaseFilterDes.visibility = View.VISIBLE
                } else {
                    diseaseFilterDes.visibility = View.GONE
                }
            }
        })

        // Like the other spinners, an empty key is ignored and a cleared selection stores null,
        // which submit rejects.
        bloodType.setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var selectedItemKey = bloodType.getSelectedItemKey()
                if (isEmpty(selectedItemKey)) return

                childInfo.bloodType = selectedItemKey?.let { Integer.parseInt(it) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                childInfo.bloodType = null
            }
        })

        // The Rh value is optional; submit never checks it.
        rhBlood.setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isEmpty(rhBlood.getSelectedItemKey())) return

                childInfo.rhBlood = rhBlood.getSelectedItemKey()?.let { Integer.parseInt(it) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                childInfo.rhBlood = null
            }
        })

        familyHistory.setOnChangeOtherViewDisplayStatus(object : CheckBoxGroup2.OnChangeOtherViewDisplayStatus {
            override fun onDisplayStatusChanged(isShow: Boolean) {
                if (isShow) {
                    familyHistoryDes.visibility = View.VISIBLE
                } else {
                    familyHistoryDes.visibility = View.GONE
                }
            }
        })

        drugAllergyHistory.setOnChangeOtherViewDisplayStatus(object : CheckBoxGroup2.OnChangeOtherViewDisplayStatus {
            override fun onDisplayStatusChanged(isShow: Boolean) {
                drugAllergyHistoryDes.visibility = if (isShow) View.VISIBLE else View.GONE
            }
        })

        submit.setOnClickListener { submit(it) }
    }

    /**
     * Each check below returns after one toast, so nothing reaches the presenter until all pass;
     * fields validated before a failure may already have been written into childInfo.
     */
    private fun submit(it: View) {
        if (childInfo.bornSituation == null) {
            showToast("请选择出生情况")
            return
        }

        // Key 64 needs typed text, which goes on the request as an OtherJson tagged
        // "BornSituation"; any other key clears it so a value from a failed attempt is not sent.
        if (childInfo.bornSituation?.toInt() ?: 0 == 64) { //其他
            if (isEmpty(bornSituationDes.getContent())) {
                showToast("请输入出生情况")
                return
            }

            val otherJson = OtherJson()
            otherJson.attrName = "BornSituation"
            otherJson.otherText = bornSituationDes.getContent()

            request.bornSituationDes = otherJson
        } else {
            request.bornSituationDes = null
        }


        // A typed father name is saved even when no resident was picked, in which case fatherId
        // stays null.
        if (isEmpty(fatherName.getContent())) {
            childInfo.apply {
                fatherName = null
                fatherBirthday = null
                fatheWorkUnit = null
                fatherId = null
                fatherOccupation = null
            }
        } else {
            childInfo.fatherName = fatherName.getContent()
        }

        if (isEmpty(motherName.getContent())) {
            childInfo.apply {
                motherNam = null
                motherBirthday = null
                motherWorkUnit = null
                motherId = null
                motherOccupation = null
            }
        } else {
            childInfo.motherNam = motherName.getContent()
        }


        // Weeks are turned into days and the extra days added: 39 weeks and 3 days gives 39*7+3 =
        // 276. An empty week box reads as 0 and is rejected; an empty day box counts as 0.
        val weekStr = birthWeek.getContentInt()
        val week = (weekStr?.toInt() ?: 0) * 7
        val day = birthDay.getContentInt()?.toInt() ?: 0

        if (week == 0) {
            showToast("请输入出生孕周")

            birthWeek.requestFocus()
            return
        }

        // Days from 0 to 7 pass; 8 or more are refused.
        if (day > 7) {
            showToast("出生孕周天数不能大于7天")

            birthDay.requestFocus()
            return
        }
        childInfo.gestationalWeek = week + day



        if (isEmpty(bodyWeight.getContent())) {
            showToast("请输入体重")
            return
        }
        // The !! relies on the isEmpty check just above. Accepted weight is 1 to 100 inclusive;
        // height, head and chest below follow the same pattern with their own bounds.
        val bodyWeightInput = bodyWeight.getContent()!!.toFloat()
        if (bodyWeightInput > 100 || bodyWeightInput < 1) {
            showToast("儿童体重范围为1-100Kg")
            return
        }
        childInfo.bornWeight = bodyWeightInput


        if (isEmpty(bodyHeight.getContent())) {
            showToast("请输入身长")
            return
        }
        val bodyHeightInput = bodyHeight.getContent()!!.toFloat()
        if (bodyHeightInput > 200 || bodyHeightInput < 1) {
            showToast("儿童身高范围为1-200cm")
            return
        }
        childInfo.bornHeight = bodyHeightInput


        if (isEmpty(headCircumference.getContent())) {
            showToast("请输入头围")
            return
        }
        val headCircumferenceInput = headCircumference.getContent()!!.toFloat()
        // Head circumference must lie in 20 to 50 inclusive, e.g. 19.5 or 50.1 is refused.
        if (headCircumferenceInput > 50 || headCircumferenceInput < 20) {
            showToast("儿童头围范围为20-50cm")
            return
        }
        childInfo.headSize = headCircumferenceInput


        if (isEmpty(chestCircumference.getContent())) {
            showToast("请输入胸围")
            return
        }
        val chestCircumferenceInput = chestCircumference.getContent()!!.toFloat()
        if (chestCircumferenceInput < 20 || chestCircumferenceInput > 100) {
            showToast("儿童胸围范围为20-100cm")
            return
        }
        childInfo.chest = chestCircumferenceInput


        // A key starting with "1" needs no detail; any other key is replaced in birthDefect by the
        // typed description, so the key itself is not sent in that case.
        if (isEmpty(childInfo.birthDefect)) {
            showToast("请选择出生缺陷")
            return
        }
        if (!childInfo.birthDefect!!.startsWith("1")) { // 1表示无出生缺陷
            if (isEmpty(defectDes.getContent())) {
                showToast("请输入出生缺陷详述")
                return
            }

            childInfo.birthDefect = defectDes.getContent()
        }



        if (childInfo.bloodType == null) {
            showToast("请选择血型")
            return
        }


        childInfo.apply {
            // Stores the checkbox group's combined integer value; the typed "other" text travels
            // separately on request as an OtherJson.
            neonatalIllnessScreening = diseaseFilter.getContentsInt()
        }
        if (diseaseFilter.isOtherChecked()) {
            // A null description counts as empty, so ticking "other" without text blocks the
            // submit.
            if (diseaseFilterDes.getContent()?.isEmpty() ?: true) {
                showToast("请输入其他遗传代谢病")
                return
            }
            val otherJson = OtherJson().apply {
                attrName = "NeonatalIllnessScreening"
                otherText = diseaseFilterDes.getContent()
            }
            request.neonatalIllnessScreeningDes = otherJson
        } else {
            request.neonatalIllnessScreeningDes = null
        }


        childInfo.apply {
            // Each milestone month is parsed only when the view returns content; null leaves the
            // field null.
            lookUpMonth = gainGround.getContent()?.let { Integer.parseInt(it) }
            turnOverMonth = turnOver.getContent()?.let { Integer.parseInt(it) }
            sitMonth = sittingAlone.getContent()?.let { Integer.parseInt(it) }
            crawlMonth = crawl.getContent()?.let { Integer.parseInt(it) }
        }



        val familyHistoryValue = familyHistory.getContentsInt()
        if (familyHistory.isOtherChecked()) {
            if (isEmpty(familyHistoryDes.getContent())) {
                showToast("请输入与遗传有关的其他家族史")
                return
            }

            childInfo.myHeredityFamilyOther = familyHistoryDes.getContent()
        } else {
            childInfo.myHeredityFamilyOther = null
        }


        val relationshipValue = relationship.getContentsInt()
        // A relationship is required only when the family-history value exceeds 1. For example, 3
        // with relationship 0 is refused.
        if (familyHistoryValue > 1) {
            if (relationship.getContentsInt() == 0) {
                showToast("请选择患者与儿童的关系")
                return
            }
        }
        // Assigned before the next check, so a refusal below still leaves this value in childInfo.
        childInfo.myHeredityFamily = familyHistoryValue
        // A relationship without any family history is refused, e.g. relationship 2 with history
        // 0.
        if (relationshipValue > 0 && familyHistoryValue == 0) {
            showToast("请选择与遗传有关的家族史")
            return
        }
        if (relationshipValue > 0) {
            childInfo.myHeredityRelation = relationshipValue
        } else {
            childInfo.myHeredityRelation = null
        }


        val drugAllergyHistoryValue = drugAllergyHistory.getContentsInt()
        // Zero means nothing ticked and is stored as null rather than 0.
        if (drugAllergyHistoryValue > 0) {
            childInfo.drugAllergyHistory = drugAllergyHistoryValue
        } else {
            childInfo.drugAllergyHistory = null
        }

        if (drugAllergyHistory.isOtherChecked()) {
            if (isEmpty(drugAllergyHistoryDes.getContent())) {
                showToast("请输入其他药物过敏史")
                return
            }

            childInfo.otherDrugAllergyHistory = drugAllergyHistoryDes.getContent()

        } else {
            childInfo.otherDrugAllergyHistory = null
        }


        // refreshOtherJson runs only after bornSituationDes and neonatalIllnessScreeningDes have
        // been set or cleared above, so it sees this attempt's values.
        request.childBaseInfo = childInfo
        request.otherJson = request.refreshOtherJson()

        // Serialization here only feeds the log line; the request object itself is what the
        // presenter receives.
        var json = JsonCodec.nonNullMapper.writeValueAsString(request)
        Log.i("childArchive", ": $json")


        presenter.saveArchive(request)
    }

    /**
     * A null doctor is ignored and leaves any earlier selection intact; otherwise the jwms ids
     * become the build employee and organization ids.
     */
    override fun showBuildDoctor(doctors: APIDoctor?) {
        if (doctors == null) return

        buildOrgName.setContent(doctors.orgName)
        buildDoctor.setContent(doctors.realName)

        childInfo.apply {
            buildEmploybeeId = doctors.jwmsPersonId
            buildOrgId = doctors.jwmsOrgId
            buildOrgName = doctors.orgName
        }
    }

    /**
     * Opens the resident picker with request code 200, a minimum age of 12 and the given gender
     * filter, and routes the chosen resident to the father or mother block.
     */
    private fun pickResident(genders: IntArray, isFather: Boolean) {
        ActivityResultProxy.newInstance()
                .setRequestCode(200)
                .setListener(object : ActivityProxyListener {
                    override fun createIntent(): Intent {
                        return Intent(mActivity, PickResidentActivity::class.java).run {
                            putExtras(Bundle().apply {
                                putInt("minAge", 12)
                                putIntArray("genders", genders)
                            })
                        }
                    }

                    override fun onResult(resultCOde: Int, data: Intent?) {
                        // Cancelled picks and results without a "resident" extra change nothing.
                        if (resultCOde == Activity.RESULT_OK) {
                            val resident = data?.getParcelableExtra<Resident>("resident")
                            if (resident != null) {
                                if (isFather) {
                                    fatherName.setContent(resident.name)
                                    // The resident's birthday and occupation are formatted for
                                    // display, while the raw values go into childInfo.
                                    fatherBirthday.setContent(TimeDate.getInstance(resident.birthDay).toDateString())
                                    fatherJob.setContent(HealthRecordDetailed.getJobString(resident.occupation))
                                    fatherUnit.setContent(resident.workUnit)

                                    childInfo.apply {
                                        fatherName = resident.name
                                        fatherBirthday = resident.birthDay
                                        fatheWorkUnit = resident.workUnit
                                        fatherId = resident.id
                                        fatherOccupation = resident.occupation
                                    }
                                } else {
                                    motherName.setContent(resident.name)
                                    motherBirthday.setContent(TimeDate.getInstance(resident.birthDay).toDateString())
                                    motherJob.setContent(HealthRecordDetailed.getJobString(resident.occupation))
                                    motherUnit.setContent(resident.workUnit)

                                    childInfo.apply {
                                        motherNam = resident.name
                                        motherBirthday = resident.birthDay
                                        motherWorkUnit = resident.workUnit
                                        motherId = resident.id
                                        motherOccupation = resident.occupation
                                    }
                                }
                            }
                        }
                    }
                })
                .setResultCode(-1).start(activity)
    }

    /**
     * The save result can arrive after the fragment left its activity, so the event, result and
     * finish run only while attached. A missing archive id is posted as an empty string.
     */
    override fun onArchiveSaved() {
        if (isAdded) {
            RxBus.post(EventCrowTagChange(userInfo?.archiveId ?: "", 32L, false))
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    object DefaultTextWatcher : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
        }
    }

    /**
     * Called from another fragment to open this screen inside KotlinFragmentUnFoldActivity.
     */
    companion object {
        @JvmStatic
        fun launch(fragment: Fragment, userInfo: WioUserInfo?) {
            val data = Bundle().apply {
                // A null user is simply left out of the bundle, which acceptArguments then sees as
                // a missing key.
                if (userInfo != null) {
                    putParcelable("userInfo", userInfo)
                }
            }
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, ChildArchiveDetailFragment::class.java, data)
        }

    }

}
