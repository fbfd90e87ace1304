/*
 * Lets a doctor fill in and submit a pregnancy registration archive covering personal data, a
 * family contact, menstrual and obstetric history, family heredity, and the registering doctor and
 * date. The public fill methods write loaded detail and doctor data into HealthOption2 views. From
 * then on the views hold the form state, apart from the archive id and the searched contact detail
 * that the presenter keeps. onCreateContent wires the date checks, the spinner-driven show/hide of
 * description fields and the save button, and then asks the presenter for initial data.
 * saveArchive reads every view back and validates in a fixed order, stopping at the first failure.
 * Only when all checks pass does it hand the assembled request to the presenter.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register2

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.request.CyesisBaseInfo
import cn.com.braletor.health.doctor.network.httpservice.request.ExamMenstrual
import cn.com.braletor.health.doctor.network.httpservice.request.OtherOptionText
import cn.com.braletor.health.doctor.network.httpservice.request.Person
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditPregnantArchive
import cn.com.braletor.health.doctor.network.httpservice.response.ApiArchiveDetail
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.today
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment
import cn.com.braletor.health.doctor.view.customize.healthrecord.CheckBoxGroup
import java.util.Date
import kotlin.math.roundToInt

/**
 * Form values live in the views. View tags carry objects that plain text can't, such as the raw
 * birthday Date and the chosen doctor object, and saveArchive reads these back by type.
 */
class PregnantArchiveActivity : BaseActivity() {

    /**
     * Created with this activity. It holds archiveId, the occupation, education and nation lookup
     * maps, and searchedArchiveDetail, all of which this class reads while filling and saving.
     */
    private val presenter = Presenter(this)


    /**
     * A null detail blanks the plain text fields. For coded fields, the code is turned into a
     * string key, so a null detail or null code becomes the key "null". A missing map or entry
     * shows an empty string.
     */
    fun fillPersonInfo(detail: ApiArchiveDetail?) {
        findViewById<HealthOption2>(R.id.nameLayout).content = detail?.name

        // The raw birthday goes in the tag because saveArchive reads BIRTHDAY from the tag as a
        // Date. The content holds only the text formatted as year年month月day日.
        findViewById<HealthOption2>(R.id.birthdayLayout).tag = detail?.birthDay
        findViewById<HealthOption2>(R.id.birthdayLayout).content = detail?.birthDay?.let { Date -> TimeDate.of(Date).format("yyyy年MM月dd日") }

        findViewById<HealthOption2>(R.id.idCardLayout).content = detail?.idCard

        // Example: jobCode 3 looks up the key "3". If there is no such entry, or the map isn't
        // loaded yet, the field shows "".
        findViewById<HealthOption2>(R.id.jobLayout).content = presenter.occupationMap?.get(detail?.jobCode.toString())?.toString() ?: ""

        findViewById<HealthOption2>(R.id.educationLayout).content = presenter.educationMap?.get(detail?.education.toString())?.toString() ?: ""

        findViewById<HealthOption2>(R.id.nationLayout).content = presenter.nationMap?.get(detail?.nation.toString())?.toString() ?: ""

        findViewById<HealthOption2>(R.id.jobOrgLayout).content = detail?.workOrgName
        // Address text may hold "&gt;" escapes; they are turned back into ">" before display.
        findViewById<HealthOption2>(R.id.huJiLayout).content = detail?.residenceAddress?.replace("&gt;", ">")
        findViewById<HealthOption2>(R.id.livingAddressLayout).content = detail?.address?.replace("&gt;", ">")
        findViewById<HealthOption2>(R.id.phoneNoLayout).content = detail?.phoneNumber
    }

    /**
     * Fills the family contact block using the same code-to-text lookups as fillPersonInfo. The
     * birthday is set through selectTime here, while saveArchive later reads it back as text from
     * content.
     */
    fun fillContactInfo(detail: ApiArchiveDetail?) {
        findViewById<HealthOption2>(R.id.contactNameLayout).content = detail?.name
        findViewById<HealthOption2>(R.id.contactBirthdayLayout).selectTime = detail?.birthDay
        findViewById<HealthOption2>(R.id.contactIdCardLayout).content = detail?.idCard
        findViewById<HealthOption2>(R.id.contactJobLayout).content = presenter.occupationMap?.get(detail?.jobCode.toString())?.toString() ?: ""
        findViewById<HealthOption2>(R.id.contactEducationLayout).content = presenter.educationMap?.get(detail?.education.toString())?.toString() ?: ""
        findViewById<HealthOption2>(R.id.contactNationLayout).content = presenter.nationMap?.get(detail?.nation.toString())?.toString() ?: ""
        findViewById<HealthOption2>(R.id.contactPhoneNoLayout).content = detail?.phoneNumber
        // Only the work unit is unescaped here, since the contact block has no address fields.
        findViewById<HealthOption2>(R.id.contactJobOrgLayout).content = detail?.workOrgName?.replace("&gt;", ">")
    }

    /**
     * The doctor object goes into the tag so saveArchive can take orgName and jwmsPersonId from
     * it. The name alone would not be enough to pass the doctor check.
     */
    fun fillDoctorInfo(doctor: APIDoctor?){
        findViewById<HealthOption2>(R.id.createDoctorLayout).content = doctor?.realName
        findViewById<HealthOption2>(R.id.createDoctorLayout).tag = doctor

    }


    override fun getLayoutId(): Int = R.layout.activity_pregnant_archive

    override fun onCreate(savedInstanceState: Bundle?) {
        // The archive id is read from the launch extras before the base class's onCreate runs, so
        // it is set before any setup that follows. saveArchive later sends it as rhrId.
        presenter.restoreArchiveId(intent?.extras)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // Picking a doctor from the dialog replaces both the text and the tag. The tag can
        // therefore hold either a PhisDoctor or an APIDoctor, and saveArchive branches on which
        // one it finds.
        findViewById<HealthOption2>(R.id.createDoctorLayout).setOnClickListener {
            GetPhisDoctorDialogFragment.show(this, object : GetPhisDoctorDialogFragment.OnPhisDoctorGetListener {
                override fun onPhisDoctorGet(doctor: PhisDoctor) {
                    findViewById<HealthOption2>(R.id.createDoctorLayout).content = doctor.NAME
                    findViewById<HealthOption2>(R.id.createDoctorLayout).tag = doctor
                }
            })
        }


        // The record date defaults to today and can't be picked later than the current moment.
        findViewById<HealthOption2>(R.id.createTimeLayout).selectTime = today()
        findViewById<HealthOption2>(R.id.createTimeLayout).maxSelectTime = System.currentTimeMillis()
        // The listener returns false to refuse a record date earlier than the last menstrual
        // period. Otherwise it recomputes the gestational week as whole weeks: 604800000 is the
        // number of milliseconds in a week (7 × 86 400 000), and Long division truncates. For
        // example, dates 35 days apart give 3 024 000 000 / 604 800 000 = 5, and 40 days apart
        // also give 5. If no LMP is set yet, any date is accepted and the week field is left
        // alone.
        findViewById<HealthOption2>(R.id.createTimeLayout).onSelectDateTimeListener = { date ->
            var rs = true
            val moCiDate = findViewById<HealthOption2>(R.id.moCiYueJingLayout)?.selectTime?.time
            moCiDate?.let {
                if (date.time < it) {
                    rs = false
                    showToast("建册日期不能小于末次月经日期")
                } else {
                    findViewById<HealthOption2>(R.id.createYunZhouLayout)?.content = ((date.time - it) / 604800000).toString()
                }
            }
            rs
        }

        findViewById<TextView>(R.id.searchContactsTv).setOnClickListener {
            PickResidentActivity.launch(this, null, null)
        }

        //末次月经时间选择
        findViewById<HealthOption2>(R.id.moCiYueJingLayout).onSelectDateTimeListener = { date ->
            var rs = true
            val createTimeDate = findViewById<HealthOption2>(R.id.createTimeLayout)?.selectTime?.time
            createTimeDate?.let {
                // Mirrors the record-date check: an LMP after the record date is refused;
                // otherwise weeks = (record − LMP) / 604800000, truncated. This keeps the week
                // field in step whichever picker is changed last.
                if (date.time > it) {
                    rs = false
                    showToast("末次月经日期不能大于建册日期")
                } else {
                    findViewById<HealthOption2>(R.id.createYunZhouLayout)?.content = ((it - date.time) / 604800000).toString()
                }
            }

            rs
        }
        // The second-to-last spinner entry reveals the free-text "other" field; for example, with
        // 5 entries that is position 3. Choosing any other entry clears and hides it, so stale
        // text isn't sent as a PreDeliveryWay other option. onNothingSelected only hides the field
        // and does not clear it.
        findViewById<HealthOption2>(R.id.lastFenMianTypeLayout).setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).visibility = View.GONE
            }

            override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (position == (adapter?.adapter?.count ?: 0) - 2) {
                    findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).visibility = View.VISIBLE
                } else {
                    findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).content = null
                    findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).visibility = View.GONE
                }

            }
        })
        // Position 0 hides and clears the surgery description, and any other entry shows it. The
        // clearing matters because saveArchive appends any non-empty description to the history
        // key.
        findViewById<HealthOption2>(R.id.shouShuShiLayout).setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                findViewById<HealthOption2>(R.id.shouShuShiDesLayout).visibility = View.GONE
            }

            override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (position == 0) {
                    findViewById<HealthOption2>(R.id.shouShuShiDesLayout).content = null
                    findViewById<HealthOption2>(R.id.shouShuShiDesLayout).visibility = View.GONE
                } else {
                    findViewById<HealthOption2>(R.id.shouShuShiDesLayout).visibility = View.VISIBLE
                }

            }
        })

        // Same rule for present illness: only a non-first entry keeps a description, which
        // saveArchive appends after the key.
        findViewById<HealthOption2>(R.id.xianBingShiLayout).setOnSpinnerSelectListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                findViewById<HealthOption2>(R.id.xianBingShiDesLayout).visibility = View.GONE
            }

            override fun onItemSelected(adapter: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (position == 0) {
                    findViewById<HealthOption2>(R.id.xianBingShiDesLayout).content = null
                    findViewById<HealthOption2>(R.id.xianBingShiDesLayout).visibility = View.GONE
                } else {
                    findViewById<HealthOption2>(R.id.xianBingShiDesLayout).visibility = View.VISIBLE
                }

            }
        })


        findViewById<Button>(R.id.saveBtn).setOnClickListener {
            saveArchive()
        }

        presenter.loadInitialData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 19 is handled. The returned Resident's id, or null when no data or no
        // "resident" extra comes back, is passed to loadArchiveDetailById.
        if (requestCode == 19) {
            with(data?.getParcelableExtra<Resident>("resident")) {
                presenter.loadArchiveDetailById(this?.id)
            }
        }
    }

    /**
     * Builds the edit request straight from the views. Checks run in this order: contact ID card,
     * contact phone, LMP, own-family relation, husband-family relation, doctor, record date. The
     * first failure shows a toast, focuses the field, scrolls the ScrollView to its y position and
     * returns. The request parts are attached before validation, but nothing is submitted unless
     * the last line is reached.
     */
    private fun saveArchive() {
        val request = Request_EditPregnantArchive()
        request.rhrId = presenter.archiveId
        request.rhrId = request.rhrId

        // Collects free-text "other" answers keyed by field name. It is attached to the request
        // only after both heredity checks pass.
        val otherOptions: ArrayList<OtherOptionText> = ArrayList()

        run {
            val person = Person()
            request.Person = person

            person.PENAME = findViewById<HealthOption2>(R.id.contactNameLayout).content
            person.NAME = findViewById<HealthOption2>(R.id.nameLayout).content
            // Read from the tag rather than the content, because the tag holds the Date and the
            // content only formatted text. A tag that isn't a Date gives null.
            person.BIRTHDAY = findViewById<HealthOption2>(R.id.birthdayLayout).tag as? Date
            person.CardType = findViewById<HealthOption2>(R.id.cardTypeLayout).content
            person.CARD_ID = findViewById<HealthOption2>(R.id.idCardLayout).content

            val doctorInfo = findViewById<HealthOption2>(R.id.createDoctorLayout).tag

            // The organisation comes from whichever doctor type the tag holds: a PhisDoctor from
            // the picker dialog, or an APIDoctor from fillDoctorInfo. Anything else, including no
            // doctor at all, gives null.
            person.BUILDORGNAME = when (doctorInfo) {
                is PhisDoctor -> doctorInfo.getORGNAME()
                is APIDoctor -> doctorInfo.orgName
                else -> null
            }
            person.BUILDEMPLOYEENAME = findViewById<HealthOption2>(R.id.createDoctorLayout).content
            person.WORK_ORG_NAME = findViewById<HealthOption2>(R.id.jobOrgLayout).content
            person.XML_TEL = findViewById<HealthOption2>(R.id.phoneNoLayout).content
            // The same allergy values are set again at request level further down.
            person.DrugAllergyHistory = findViewById<CheckBoxGroup>(R.id.yaoWuGuoMinShiLayout).contentsInt
            person.OtherDrugAllergyHistory = findViewById<CheckBoxGroup>(R.id.yaoWuGuoMinShiLayout).others

        }

        val cyesisBaseInfo = CyesisBaseInfo()
        request.CyesisBaseInfo = cyesisBaseInfo

        run {
            // The contact id comes from the archive last searched through the presenter, not from
            // the form, so editing the contact text fields doesn't change it.
            cyesisBaseInfo.ContactID = presenter.searchedArchiveDetail?.jwmsPersonId
            cyesisBaseInfo.ContactRelationship = findViewById<HealthOption2>(R.id.relationLayout).selectedItemKey

            // An empty ID card skips the check; only a non-empty one must pass IdcardValidator.
            val contactIdCard = findViewById<HealthOption2>(R.id.contactIdCardLayout).content
            if (!contactIdCard.isNullOrEmpty()) {
                val idCardValidator = IdcardValidator()
                if (!idCardValidator.isValid(contactIdCard)) {
                    showToast("请输入正确的家属联系人身份证号")
                    findViewById<HealthOption2>(R.id.contactIdCardLayout).requestFocus()
                    findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.contactIdCardLayout).y.roundToInt())
                    return
                }
            }

            // Phone rule: either an 11-digit mobile number starting 13 to 19, such as 13812345678,
            // or a 7–8 digit landline. The landline may carry an optional area code of 0 plus 2–3
            // digits and an optional dash, such as 010-12345678 or plain 12345678. An empty value
            // skips the check. Both validated values then go into ContactInfo in the fixed order
            // below, where position, not a label, marks each value.
            val contactPhoneNo = findViewById<HealthOption2>(R.id.contactPhoneNoLayout).content
            if (!contactPhoneNo.isNullOrEmpty()) {
                if (!contactPhoneNo.matches(Regex("((^(13|14|15|16|17|18|19)[0-9]{9}\$|^((0\\d{2,3}-?)?\\d{7,8})\$))"))) {
                    showToast("请输入正确的家属联系人联系电话")
                    findViewById<HealthOption2>(R.id.contactPhoneNoLayout).requestFocus()
                    findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.contactPhoneNoLayout).y.roundToInt())
                    return
                }
            }

            // Fields joined by \u0001; empty values become ""
            cyesisBaseInfo.ContactInfo = arrayOf<String?>(
                    /*姓名*/findViewById<HealthOption2>(R.id.contactNameLayout).content,
                    /*出生日期*/findViewById<HealthOption2>(R.id.contactBirthdayLayout).content,
                    /*证件类型*/findViewById<HealthOption2>(R.id.contactCardTypeLayout).content,
                    /*证件号码*/contactIdCard,
                    /*当前职业*/findViewById<HealthOption2>(R.id.contactJobLayout).content,
                    /*文化程度*/findViewById<HealthOption2>(R.id.contactEducationLayout).content,
                    /*民族*/findViewById<HealthOption2>(R.id.contactNationLayout).content,
                    /*联系电话*/contactPhoneNo,
                    /*工作单位*/findViewById<HealthOption2>(R.id.contactJobOrgLayout).content
            ).reduce { acc, s -> "${acc ?: ""}\u0001${if (s.isNullOrEmpty()) "" else s}" }
        }


        run {
            val examMenstrual = ExamMenstrual()
            request.ExamMenstrual = examMenstrual

            // Menarche age, period and cycle are sent as the typed text.
            examMenstrual.MenarcheAge = findViewById<HealthOption2>(R.id.chuChaoAgeLayout).content
            examMenstrual.Period = findViewById<HealthOption2>(R.id.jingQiLayout).content
            examMenstrual.MenstrualCycle = findViewById<HealthOption2>(R.id.zhouQiLayout).content

            // Spinner keys are converted to Int; a missing or non-numeric key becomes null.
            examMenstrual.MenstrualQuantity = findViewById<HealthOption2>(R.id.yueJingLiangLayout).selectedItemKey?.toIntOrNull()
            examMenstrual.Dysmenorrhea = findViewById<HealthOption2>(R.id.tongJingLayout).selectedItemKey?.toIntOrNull()

            // LMP is required. It is stored on cyesisBaseInfo, not on ExamMenstrual, even though
            // it is read in this block.
            val lmp = findViewById<HealthOption2>(R.id.moCiYueJingLayout).content
            if (lmp.isNullOrEmpty()) {
                showToast("请选择末次月经时间")
                findViewById<HealthOption2>(R.id.moCiYueJingLayout).requestFocus()
                findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.moCiYueJingLayout).y.roundToInt())
                return
            }
            cyesisBaseInfo.Lmp = lmp


            cyesisBaseInfo.Gravidity = findViewById<HealthOption2>(R.id.yunCiLayout).content
            cyesisBaseInfo.Parity = findViewById<HealthOption2>(R.id.chanCiLayout).content

            cyesisBaseInfo.Terminations = findViewById<HealthOption2>(R.id.renGongLiuChanLayout).content
            cyesisBaseInfo.SpontaneousAbortion = findViewById<HealthOption2>(R.id.ziRanLiuChanLayout).content
            cyesisBaseInfo.MidTermGestation = findViewById<HealthOption2>(R.id.zhongQiYingChanLayout).content
            cyesisBaseInfo.PrematureDelivery = findViewById<HealthOption2>(R.id.zaoChanLayout).content
            cyesisBaseInfo.Dystocia = findViewById<HealthOption2>(R.id.nanChanLayout).content

            cyesisBaseInfo.Embryolema = findViewById<HealthOption2>(R.id.shouShuLayout).content
            cyesisBaseInfo.FetalDeath = findViewById<HealthOption2>(R.id.siTaiLayout).content
            cyesisBaseInfo.StillbirthNumber = findViewById<HealthOption2>(R.id.siChanLayout).content
            cyesisBaseInfo.BirthDefectsNumber = findViewById<HealthOption2>(R.id.badChildLayout).content


            cyesisBaseInfo.PrePregnancyTermDate = findViewById<HealthOption2>(R.id.lastRenShenDateLayout).content
            cyesisBaseInfo.PrePregnancyTermWay = findViewById<HealthOption2>(R.id.lastRenShenTypeLayout).content

            cyesisBaseInfo.PreDeliveryTime = findViewById<HealthOption2>(R.id.lastFenMianDateLayout).content
            // The key is converted to Int as above. The "other" text is added only when non-empty,
            // and the spinner listener clears it whenever a different entry is chosen.
            cyesisBaseInfo.PreDeliveryWay = findViewById<HealthOption2>(R.id.lastFenMianTypeLayout).selectedItemKey?.toIntOrNull()
            if (!findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).content.isNullOrEmpty()) {
                otherOptions.add(OtherOptionText("PreDeliveryWay", findViewById<HealthOption2>(R.id.lastFenMianTypeOtherLayout).content))
            }

            cyesisBaseInfo.PregnancyComplications = findViewById<HealthOption2>(R.id.renShenDiseaseHistoryLayout).content
            cyesisBaseInfo.OtherAbnormalHistory = findViewById<HealthOption2>(R.id.otherYunChanShiLayout).content

            cyesisBaseInfo.GynecologicalSurgeryHistory = findViewById<HealthOption2>(R.id.shouShuShiLayout).selectedItemKey
            if (!cyesisBaseInfo.GynecologicalSurgeryHistory.isNullOrEmpty()) {
                cyesisBaseInfo.GynecologicalSurgeryHistory = cyesisBaseInfo.GynecologicalSurgeryHistory?.plus("\u0001")
            }
            if (!findViewById<HealthOption2>(R.id.shouShuShiDesLayout).content.isNullOrEmpty()) {
                cyesisBaseInfo.GynecologicalSurgeryHistory = cyesisBaseInfo.GynecologicalSurgeryHistory + findViewById<HealthOption2>(R.id.shouShuShiDesLayout).content
            }

            cyesisBaseInfo.PresentIllnessHistory = findViewById<HealthOption2>(R.id.xianBingShiLayout).selectedItemKey
            if (!cyesisBaseInfo.PresentIllnessHistory.isNullOrEmpty()) {
                cyesisBaseInfo.PresentIllnessHistory = cyesisBaseInfo.PresentIllnessHistory?.plus("\u0001")
            }
            if (!findViewById<HealthOption2>(R.id.xianBingShiDesLayout).content.isNullOrEmpty()) {
                cyesisBaseInfo.PresentIllnessHistory = cyesisBaseInfo.PresentIllnessHistory + findViewById<HealthOption2>(R.id.xianBingShiDesLayout).content
            }
            // Allergy data is sent twice, once in Person and once here at request level.
            request.DrugAllergyHistory = findViewById<CheckBoxGroup>(R.id.yaoWuGuoMinShiLayout).contentsInt
            request.OtherDrugAllergyHistory = findViewById<CheckBoxGroup>(R.id.yaoWuGuoMinShiLayout).others

            // For own-family heredity, any "other" text goes to otherOptions under
            // MyHeredityFamily. Any value other than null, 0 or 1 requires a relation to be
            // chosen; for example, a value of 2 with no relation stops the save.
            cyesisBaseInfo.MyHeredityFamily = findViewById<CheckBoxGroup>(R.id.myJiaZuShiLayout).contentsInt
            if (!findViewById<CheckBoxGroup>(R.id.myJiaZuShiLayout).others.isNullOrEmpty()) {
                otherOptions.add(OtherOptionText("MyHeredityFamily", findViewById<CheckBoxGroup>(R.id.myJiaZuShiLayout).others))
            }
            cyesisBaseInfo.MyHeredityRelation = findViewById<HealthOption2>(R.id.myJiaZuShiShipLayout).selectedItemKey
            if (((cyesisBaseInfo.MyHeredityFamily != null) && (cyesisBaseInfo.MyHeredityFamily != 0) && (cyesisBaseInfo.MyHeredityFamily != 1))
                    && cyesisBaseInfo.MyHeredityRelation.isNullOrEmpty()) {
                showToast("请选择患者与本人关系")
                findViewById<HealthOption2>(R.id.myJiaZuShiShipLayout).requestFocus()
                findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.myJiaZuShiShipLayout).y.roundToInt())
                return
            }

            // Same rule for the husband's family, with its own relation field and toast.
            cyesisBaseInfo.HusbandHeredityFamily = findViewById<CheckBoxGroup>(R.id.husbandJiaZuShiLayout).contentsInt
            if (!findViewById<CheckBoxGroup>(R.id.husbandJiaZuShiLayout).others.isNullOrEmpty()) {
                otherOptions.add(OtherOptionText("HusbandHeredityFamily", findViewById<CheckBoxGroup>(R.id.husbandJiaZuShiLayout).others))
            }
            cyesisBaseInfo.HusbandHeredityRelation = findViewById<HealthOption2>(R.id.husbandJiaZuShiShipLayout).selectedItemKey
            if (((cyesisBaseInfo.HusbandHeredityFamily != null) && (cyesisBaseInfo.HusbandHeredityFamily != 0) && (cyesisBaseInfo.HusbandHeredityFamily != 1))
                    && cyesisBaseInfo.HusbandHeredityRelation.isNullOrEmpty()) {
                showToast("请选择患者与配偶关系")
                findViewById<HealthOption2>(R.id.husbandJiaZuShiShipLayout).requestFocus()
                findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.husbandJiaZuShiShipLayout).y.roundToInt())
                return
            }
            // Attached only here, after both heredity checks, so an early return never reaches
            // this line.
            request.OtherOptionText = otherOptions.toTypedArray()

            cyesisBaseInfo.DoctorName = findViewById<HealthOption2>(R.id.createDoctorLayout).content

            // The id comes from the tag: PhisDoctor.ID when picked in the dialog,
            // APIDoctor.jwmsPersonId when set by fillDoctorInfo. Both name and id must be
            // non-empty, so a typed name with no doctor object in the tag is refused.
            val doctorInfo = findViewById<HealthOption2>(R.id.createDoctorLayout).tag

            cyesisBaseInfo.DoctorID = when (doctorInfo) {
                is PhisDoctor -> doctorInfo.ID
                is APIDoctor -> doctorInfo.jwmsPersonId
                else -> null
            }

            if (cyesisBaseInfo.DoctorName.isNullOrEmpty() || cyesisBaseInfo.DoctorID.isNullOrEmpty()) {
                showToast("请选择建册医生")
                findViewById<HealthOption2>(R.id.createDoctorLayout).requestFocus()
                findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.createDoctorLayout).y.roundToInt())
                return
            }

            // Required, although onCreateContent presets this field to today.
            cyesisBaseInfo.RecDate = findViewById<HealthOption2>(R.id.createTimeLayout).content
            if (cyesisBaseInfo.RecDate.isNullOrEmpty()) {
                showToast("请选择建册时间")
                findViewById<HealthOption2>(R.id.createTimeLayout).requestFocus()
                findViewById<ScrollView>(R.id.scrollView).scrollTo(0, findViewById<HealthOption2>(R.id.createTimeLayout).y.roundToInt())
                return
            }

            // Takes the week text as the date listeners last computed it; it is not recomputed
            // here.
            cyesisBaseInfo.CreateWeek = findViewById<HealthOption2>(R.id.createYunZhouLayout).content

        }

        // Reached only when every check above has passed.
        presenter.submitArchiveEdit(request)
    }

    override fun onBackPressed() {
        // Back presses always go through the unsaved-data warning. The normal back handling runs
        // only from the dialog's click callback.
        DialogUtil.showUnsavedDataWarning(this, DialogInterface.OnClickListener { dialog, which ->
            super.onBackPressed()
        })
    }

}
