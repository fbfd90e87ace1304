/*
 * Drives a screen where a doctor creates, views or edits a resident's special case, such as a
 * hypertension, diabetes, maternal or child record, shown in a web page the view loads.
 * readArguments sets the case type, create flag and ids, then queryDoctorInstitutions fetches the
 * institution and has the view load pageUrl. loadData fetches the resident record, sends a summary
 * JSON, then builds a blank case locally (create) or fetches the stored one (edit), with
 * family-history and latest-exam data sent as later messages. Submit, close, solve and delete call
 * residentModel, post EventCrowTagChange on RxBus and finish the view. doctorInstitutional,
 * healthRecord, spaceCaseId and status are set by earlier calls and read by later ones, so call
 * order matters.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.kt.fragment.AddSpecialCaseFragment
import cn.com.braletor.health.doctor.kt.interfaces.BaseUrlProvider
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.PhrFamilyHistory
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ChildrenBaseInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ChildrenSpecialCase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DiabetesSpecialCase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.HypertensionSpecialCase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.MaternalBaseInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.MaternalCard
import cn.com.braletor.health.doctor.network.httpservice.response.v2.MaternalContactInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.MaternalSpecialCase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseDetailBase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.TuberculosisSpecialCase
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.util.wipe
import cn.com.braletor.health.doctor.view.customize.healthrecord.CheckBoxGroup
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.json.JSONObject

class AddSpecialCasePresenter(view: AddSpecialCaseFragment) : LifecyclePresenter<AddSpecialCaseFragment>(view) {

    /**
     * caseType picks the JSON builder, the page route, the tag type posted on save and the checks
     * in isChildProject, isMaternal and isCopd; it stays 0 until readArguments or setCaseType sets
     * it.
     */
    private val residentModel = ResidentModel()
    private var caseType = 0
    /**
     * Defaults to true, so without arguments the presenter behaves as in create mode and the
     * close, solve and delete actions return at once.
     */
    private var isCreate: Boolean = true
    private var healthRecordId: String? = null
    /**
     * May arrive empty in edit mode and is then filled from the "id" of the loaded case; close,
     * solve and delete do nothing while it is null.
     */
    private var spaceCaseId: String? = null
    /**
     * Set only when the resident record loads; fillBaseInfo reads its healthRecordId, so case JSON
     * built before that has no resident id.
     */
    private var healthRecord: HealthRecord? = null
    /**
     * Read from the loaded case; a value of 1 makes isCompleted true. It stays 0 in create mode.
     */
    private var status: Int = 0
    /**
     * Set true whenever a loaded case carries a status, and always for child projects; the view
     * can also set it through setModified.
     */
    private var modified = false
    private var doctorInstitutional: DoctorInstitutional? = null

    /**
     * A null bundle leaves every field at its current value; missing keys give 0, false or null
     * from the Bundle getters.
     */
    fun readArguments(bundle: Bundle?) {
        bundle?.let {
            caseType = it.getInt("caseType")
            isCreate = it.getBoolean("isCreate")
            healthRecordId = it.getString("healthRecordId")
            spaceCaseId = it.getString("spaceCaseId")
        }
    }

    /**
     * The page is loaded on both success and failure, so after a failure pageUrl uses platform 0
     * and the cloud and basic-health checks return false.
     */
    fun queryDoctorInstitutions() {
        DictionaryStorage.getInstance()
                .doctorInstitutions
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)
                        doctorInstitutional = t
                        view?.loadPage(pageUrl)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        view?.loadPage(pageUrl)
                    }
                })
    }

    /**
     * Hands the institution list to block as one JSON array string built with Gson; when data is
     * null, block is never invoked.
     */
    fun getDoctorInstitutions(block: (String) -> Unit) {
        residentModel.getDoctorInstitutions()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<Any>>(false) {
                    override fun onSuccess(data: List<Any>?) {
                        super.onSuccess(data)
                        data?.let {
                            val institutionListStr = Gson().toJson(data, List::class.java)
                            block.invoke(institutionListStr)
                        }
                    }
                })
    }

    /**
     * Goes into every page URL as the platform query parameter; 0 until doctorInstitutional is
     * loaded.
     */
    private val platform: Int get() = doctorInstitutional?.thirdSystem ?: 0
    fun isCompleted(): Boolean = status == 1
    fun isCreateMode(): Boolean = isCreate
    /**
     * False until doctorInstitutional is loaded, which changes what the create builders and the
     * family-history result contain.
     */
    fun isCloudPlatform(): Boolean = doctorInstitutional?.isCloudPlatform() ?: false
    fun isChildProject(): Boolean = caseType == 8
    fun isMaternal(): Boolean = caseType == 7
    fun isModified(): Boolean = modified
    fun setModified(modified: Boolean) {
        this.modified = modified
    }

    fun isCopd(): Boolean = caseType == 6

    private fun isBasicHealthSystem(): Boolean = doctorInstitutional?.isBasicHealthSystem()
            ?: false

    fun getHealthRecord() = healthRecord
    fun getHealthRecordId() = healthRecordId
    fun getDoctorInstitutional() = doctorInstitutional
    fun getCaseType() = caseType
    fun setCaseType(caseType: Int) {
        this.caseType = caseType
    }

    fun setCreate(create: Boolean) {
        this.isCreate = create
    }

    fun setHealthRecord(healthRecord: HealthRecord?) {
        this.healthRecord = healthRecord
    }

    fun setHealthRecordId(healthRecordId: String?) {
        this.healthRecordId = healthRecordId
    }

    fun setDoctorInstitutional(doctorInstitutional: DoctorInstitutional?) {
        this.doctorInstitutional = doctorInstitutional
    }

    /**
     * Entry point for data loading; each step starts from the previous one's success: resident
     * info, then case data, then family history and latest exam.
     */
    fun loadData() {
        Timber.tag("AddSpecialCaseFragment")
                .d("开始请求数据")
        //基本信息
        queryUserInfo()
    }

    /**
     * 获取患者基本信息
     */
    private fun queryUserInfo() {
        // With no healthRecordId nothing is requested and the view gets no message or toast.
        healthRecordId?.let { healthRecordId ->
            residentModel.queryResidentHealthRecordInfo(healthRecordId, null)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<HealthRecord>(false) {
                        override fun onNext(healthRecord: HealthRecord) {
                            super.onNext(healthRecord)
                            // Stored before the case query because fillBaseInfo takes the resident
                            // id from this field while building create-mode JSON.
                            this@AddSpecialCasePresenter.healthRecord = healthRecord

                            val json = JsonObject()
                            json.addProperty("name", healthRecord.name)
                            // The photo URL is left out in offline mode and when the record has no
                            // profile photo.
                            if (!OfflineModeManager.isOfflineMode()) {
                                if (!TextUtils.isEmpty(healthRecord.profilePhoto)) {
                                    json.addProperty("imgUrl", ImageLoadUtil.buildImageUrl(healthRecord.profilePhoto, -1))
                                }
                            }
                            val tags = healthRecord.tags
                            if (tags != null && tags.isNotEmpty()) {
                                val labels = JsonArray()
                                // Only the tag map's values are sent; the listTags key is omitted
                                // when no value was collected.
                                for (label in healthRecord.tags.values) {
                                    labels.add(label)
                                }
                                if (labels.size() > 0) {
                                    json.add("listTags", labels)
                                }
                            }
                            json.addProperty("phone", healthRecord.phoneNumber)
                            val idCard = healthRecord.idCard
                            if (idCard != null) {
                                // The id card is sent only in its wipe() form, and the key is
                                // omitted when the record has no id card.
                                json.addProperty("cardId", idCard.wipe().toString())
                            }
                            json.addProperty("gender", healthRecord.gender)
                            json.addProperty("age", healthRecord.age)
                            json.addProperty("address", healthRecord.address)

                            // The view gets this summary before any case data, because
                            // querySpaceCaseInfo starts only here, after the record loaded.
                            view.sendUserInfo(json.toString())
                            //专案信息
                            querySpaceCaseInfo(healthRecord)
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            view.showToast("居民信息获取失败,请退出重试")
                        }
                    })
        }
    }

    /**
     * 获取专案信息
     */
    private fun querySpaceCaseInfo(healthRecord: HealthRecord) {
        // Create mode builds the case JSON off the UI thread; the first matching type check wins,
        // and any type none of them matches gets the plain base case.
        if (isCreate) {//创建
            Observable.create<String> {
                val case = if (SpecialCaseData.isHypertension(caseType)) {//高血压
                    buildHypertensionJson(healthRecord)
                } else if (SpecialCaseData.isDiabetes(caseType)) {//糖尿病
                    buildDiabetesJson(healthRecord)
                } else if (SpecialCaseData.isTuberculosis(caseType)) {//肺结核
                    buildTuberculosisJson(healthRecord)
                } else if (SpecialCaseData.isGravida(caseType)) {//孕产妇
                    buildMaternalJson(healthRecord)
                } else if (SpecialCaseData.isChild(caseType)) {//儿童保健
                    buildChildCase(healthRecord)
                } else {
                    buildBaseJson(healthRecord)
                }
                // Emits exactly one JSON string and completes, so onNext below runs once per call.
                it.onNext(case)
                it.onComplete()
            }.subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<String>(false) {
                        override fun onNext(json: String) {
                            super.onNext(json)
                            view?.sendData(json)
                            //高血压/糖尿病需要查询家族史
                            if (SpecialCaseData.isDiabetes(caseType)
                                    || SpecialCaseData.isHypertension(caseType)) {
                                queryFamilyHistory()
                            }
                            //云平台的糖尿病专案需要查询最近一次体检信息
                            if (SpecialCaseData.isDiabetes(caseType)) {
                                if (isCloudPlatform()) {
                                    queryTheLatestPhysicalExaminationData()
                                }
                            }
                        }
                    })
        } else {//查看/编辑
            // Edit mode loads the stored case by type, case id and resident id; spaceCaseId may
            // still be null here.
            residentModel.getSpecialCaseData(caseType, spaceCaseId, healthRecordId)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<Any>(true) {
                        override fun onSuccess(source: Any?) {
                            super.onSuccess(source)
                            // A null body ends handling, so the page gets no case data and status
                            // stays 0.
                            if (source == null) {
                                return
                            }

                            // Runs on a background coroutine: the response is re-serialized and
                            // parsed as a JSONObject to read status and id. Child projects are
                            // always marked modified; maternal cases read status from the nested
                            // specialCaseInfo, others from the top level. Example: a maternal
                            // response {"specialCaseInfo":{"status":1}} sets status 1, so
                            // isCompleted becomes true.
                            launch(Dispatchers.Default) {
                                try {
                                    val json = JsonCodec.nonNullMapper.writeValueAsString(source)
                                    val jsonObject = JSONObject(json)
                                    if (isChildProject()) {
                                        modified = true
                                    } else {
                                        if (isMaternal()) {
                                            if (jsonObject.has("specialCaseInfo")) {
                                                val specialCaseInfo = jsonObject.getJSONObject("specialCaseInfo")
                                                if (specialCaseInfo.has("status")) {
                                                    status = specialCaseInfo.getInt("status")
                                                    modified = true
                                                }
                                            }
                                        } else {
                                            if (jsonObject.has("status")) {
                                                status = jsonObject.getInt("status")
                                                modified = true
                                            }
                                        }
                                    }
                                    //编辑模式，剥离出来专案id
                                    if (TextUtils.isEmpty(spaceCaseId) && jsonObject.has("id")) {
                                        spaceCaseId = jsonObject.getString("id")
                                    }

                                    // The JSON goes to the view on the main thread, and only while
                                    // this coroutine is still active.
                                    widthMainThread {
                                        if (!json.isNullOrEmpty() && isActive) {
                                            view.sendData(json)
                                        }
                                    }
                                    //高血压/糖尿病需要查询家族史
                                    if (SpecialCaseData.isDiabetes(caseType)
                                            || SpecialCaseData.isHypertension(caseType)) {
                                        queryFamilyHistory()
                                    }
                                    if (isCreateMode()) {
                                        if (SpecialCaseData.isDiabetes(caseType)) {
                                            if (isCloudPlatform()) {
                                                queryTheLatestPhysicalExaminationData()
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 获取上一次体检信息
     */
    private fun queryTheLatestPhysicalExaminationData() {
        // Does nothing without healthRecordId; the result is serialized on a background coroutine
        // and posted to the view only while that coroutine is still active.
        healthRecordId?.let {
            residentModel.getLatestExamination(it)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<Any>(false) {
                        override fun onSuccess(source: Any?) {
                            super.onSuccess(source)
                            launch(Dispatchers.Default) {
                                val json = JsonCodec.nonNullMapper.writeValueAsString(source)
                                widthMainThread {
                                    if (isActive) {
                                        view?.sendData(json)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 保存专案信息
     */
    fun onSubmit(json: String) {
        // Saves the JSON the page produced under the current caseType; on success the tag type is
        // 1 for hypertension, 2 for diabetes and -1 otherwise, the change event goes out on RxBus,
        // and the view is asked to finish.
        residentModel.saveSpaceCase(caseType, json)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }

                    override fun onSuccess(data: String?) {
                        super.onSuccess(data)
                        var tagType: Long = -1
                        if (SpecialCaseData.isHypertension(caseType)) {
                            tagType = 1L
                        } else if (SpecialCaseData.isDiabetes(caseType)) {
                            tagType = 2L
                        }

                        RxBus.post(EventCrowTagChange(healthRecordId, tagType, false))
                        view?.finishIfAdded()
                    }
                })
    }

    /**
     * 获取专案的联系人信息
     */
    fun queryContactsInfo(healthRecordId: String?, contactType: Int) {
        // Loads the record of the resident whose id is passed in, not the presenter's own
        // resident, and turns it into contact JSON for the page's JS callback.
        healthRecordId?.let { healthRecordId ->
            residentModel.queryResidentHealthRecordInfo(healthRecordId, null)
                    .map {
                        // Runs on the IO thread; a case type that is neither maternal nor child
                        // maps to an empty string, which is still handed to the callback.
                        if (SpecialCaseData.isGravida(caseType)) {
                            buildMaternalContactJson(it)
                        } else if (SpecialCaseData.isChild(caseType)) {
                            buildChildContactJson(it, contactType)
                        } else {
                            ""
                        }
                    }
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<String>(true) {
                        override fun onNext(json: String) {
                            super.onNext(json)
                            view.invokeJsCallback(json)
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                        }
                    })
        }
    }

    /**
     * Fetches family history for the current resident, reduces it with calculatingFamilyHistory
     * off the UI thread and sends the result as a separate message.
     */
    private fun queryFamilyHistory() {
        healthRecordId?.let { healthRecordId ->
            residentModel.queryFamilyHistory(healthRecordId)
                    .map {
                        val data = calculatingFamilyHistory(it)
                        JsonCodec.nonNullMapper.writeValueAsString(data)
                    }
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<String>(false) {
                        override fun onNext(json: String) {
                            super.onNext(json)
                            view?.sendData(json)
                        }
                    })
        }
    }

    /**
     * Does nothing in create mode or while no case id is known; on success the change event uses
     * toCrowTagType for the tag and the view finishes with the success text.
     */
    fun closeSpecialCase(time: String, reason: String?) {
        if (isCreate) {
            return
        }
        spaceCaseId?.let {
            residentModel.closeSpaceCase(it, caseType, time, reason)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<String>(true) {
                        override fun onSuccess(data: String?) {
                            super.onSuccess(data)
                            RxBus.post(EventCrowTagChange(healthRecordId,
                                    SpecialCaseData.toCrowTagType(caseType),
                                    false))
                            view?.finishWithError("结案成功")
                        }
                    })
        }
    }

    /**
     * Same guards and flow as closeSpecialCase, but calls solveSpaceCase and finishes with its own
     * success text.
     */
    fun solutionSpecialCase() {
        if (isCreate) {
            return
        }
        spaceCaseId?.let {
            residentModel.solveSpaceCase(it, caseType)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<String>(true) {
                        override fun onSuccess(data: String?) {
                            super.onSuccess(data)
                            RxBus.post(EventCrowTagChange(healthRecordId,
                                    SpecialCaseData.toCrowTagType(caseType),
                                    false))
                            view?.finishWithError("解案成功")
                        }
                    })
        }
    }

    /**
     * Same guards and flow as closeSpecialCase, but calls deleteSpaceCase.
     */
    fun deleteSpecialCase() {
        if (isCreate) {
            return
        }

        spaceCaseId?.let {
            residentModel.deleteSpaceCase(it, caseType)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<String>(true) {
                        override fun onSuccess(data: String?) {
                            super.onSuccess(data)
                            RxBus.post(EventCrowTagChange(healthRecordId,
                                    SpecialCaseData.toCrowTagType(caseType),
                                    false))
                            view?.finishWithError("删除专案成功")
                        }
                    })
        }
    }

    /**
     * Used for case types none of the specific builders match; it holds only the doctor,
     * organization, account and date fields from fillBaseInfo.
     */
    private fun buildBaseJson(healthRecord: HealthRecord): String {
        val jsonObject = SpecialCaseDetailBase()
        fillBaseInfo(jsonObject)
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * otherRiskFactors starts at 1 and becomes 4 when age passes the gender limit; diabetes then
     * adds 256. Example: gender 1, age 60, with diabetes gives 4 + 256 = 260; gender 2, age 60,
     * with diabetes gives 1 + 256 = 257. When gender is null none of this runs and the value stays
     * 1.
     */
    private fun buildHypertensionJson(healthRecord: HealthRecord): String {
        val jsonObject = HypertensionSpecialCase()
        jsonObject.otherRiskFactors = 1
        fillBaseInfo(jsonObject)
        healthRecord.gender?.let {//性别为1且年龄大于55, 或性别为2且年龄大于65时记为风险因素
            val gender = it.toInt()
            val age = healthRecord.age.toInt()
            var hasRisk = false
            if (gender == 1) {
                hasRisk = age > 55
            } else if (gender == 2) {
                hasRisk = age > 65
            }
            if (hasRisk) {
                jsonObject.otherRiskFactors = 4
            }
            if (CrowdTag.hasDiabetes(healthRecord)) {
                jsonObject.otherRiskFactors = (jsonObject.otherRiskFactors?.plus(256))
                        ?: 256
            }
        }

        // targetOrganDamage is always 1 for a new hypertension case; the cloud-platform and
        // basic-health branches depend on doctorInstitutional being loaded already.
        jsonObject.targetOrganDamage = 1
        if (isCloudPlatform()) {
            jsonObject.liveTreatmentMeasures = 0
            jsonObject.liveTreatmentMeasures = 0
        }
        if (isBasicHealthSystem()) {
            jsonObject.clinicalComplications = 1
        }
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * Cloud platforms start a new diabetes case with diagnosisComplications and
     * liveTreatmentMeasures set to 0.
     */
    private fun buildDiabetesJson(healthRecord: HealthRecord): String {
        val jsonObject = DiabetesSpecialCase()
        fillBaseInfo(jsonObject)
        if (isCloudPlatform()) {
            jsonObject.diagnosisComplications = 0
            jsonObject.liveTreatmentMeasures = 0
        }
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * A new tuberculosis case starts with status 0 and recDate set to today's date string.
     */
    private fun buildTuberculosisJson(healthRecord: HealthRecord): String {
        val jsonObject = TuberculosisSpecialCase()
        fillBaseInfo(jsonObject)
        jsonObject.status = 0
        val current = TimeDate.getInstance()
        jsonObject.recDate = current.toDateString()
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * The base case is nested under specialCaseInfo and the child's own details under
     * childrenBaseInfo; birthDay is formatted as a date string and left null when the record has
     * none.
     */
    private fun buildChildCase(healthRecord: HealthRecord): String {
        val jsonObject = ChildrenSpecialCase()
        val baseCase = SpecialCaseDetailBase()
        fillBaseInfo(baseCase)
        jsonObject.specialCaseInfo = baseCase
        val childInfo = ChildrenBaseInfo()
        childInfo.name = healthRecord.name
        childInfo.address = healthRecord.address
        childInfo.birthDay = healthRecord.birthDay?.let {
            TimeDate.getInstance(it).toDateString()
        }
        childInfo.residentHealthRecordId = healthRecord.healthRecordId
        childInfo.gender = healthRecord.gender?.toInt()
        childInfo.phoneNumber = healthRecord.phoneNumber
        jsonObject.childrenBaseInfo = childInfo
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * contactType 0 fills the father fields; any other value fills the mother fields. The result
     * is written with defaultMapper, not the nonNullMapper used by the case builders.
     */
    private fun buildChildContactJson(healthRecord: HealthRecord, contactType: Int): String {
        val jsonObject = ChildrenSpecialCase()
        val childrenBaseInfo = ChildrenBaseInfo()
        jsonObject.childrenBaseInfo = childrenBaseInfo
        val birthday = healthRecord.birthDay?.let {
            TimeDate.getInstance(it).toDateString()
        }
        val jobCode = healthRecord.jobCode
        if (contactType == 0) {
            childrenBaseInfo.fatherBirthday = birthday
            childrenBaseInfo.fatherName = healthRecord.name
            childrenBaseInfo.fatherWorkUnit = healthRecord.workOrgName
            childrenBaseInfo.fatherId = healthRecord.healthRecordId
            childrenBaseInfo.fatherOccupation = jobCode?.let { it.toString() }
            childrenBaseInfo.fatherTel = healthRecord.phoneNumber
        } else {
            childrenBaseInfo.motherBirthday = birthday
            childrenBaseInfo.motherName = healthRecord.name
            childrenBaseInfo.motherWorkUnit = healthRecord.workOrgName
            childrenBaseInfo.motherId = healthRecord.healthRecordId
            childrenBaseInfo.motherOccupation = jobCode?.let { it.toString() }
            childrenBaseInfo.motherTel = healthRecord.phoneNumber
        }
        return JsonCodec.defaultMapper.writeValueAsString(jsonObject)
    }

    /**
     * A new maternal case nests the base info with status 0, builds personBaseInfo from the
     * record, and sets only idType in the contact info.
     */
    private fun buildMaternalJson(healthRecord: HealthRecord): String {
        val jsonObject = MaternalSpecialCase()
        jsonObject.personBaseInfo = MaternalBaseInfo(healthRecord)
        val specialCaseInfo = SpecialCaseDetailBase()
        fillBaseInfo(specialCaseInfo)
        specialCaseInfo.status = 0
        jsonObject.specialCaseInfo = specialCaseInfo
        val maternalContactInfo = MaternalContactInfo()
        maternalContactInfo.idType = MaternalCard.getIDCardType()
        jsonObject.cyesisContactInfo = maternalContactInfo
        return JsonCodec.nonNullMapper.writeValueAsString(jsonObject)
    }

    /**
     * The nation, occupation and education codes become text labels through the lookups below; a
     * missing code or a failed lookup leaves that field null.
     */
    private fun buildMaternalContactJson(healthRecord: HealthRecord): String {
        val jsonObject = MaternalSpecialCase()
        val maternalContactInfo = MaternalContactInfo(healthRecord)
        maternalContactInfo.nation = consumeNationLookup(healthRecord.nation?.toInt())
        maternalContactInfo.jobCode = consumeOccupationLookup(healthRecord.jobCode?.toInt())
        maternalContactInfo.education = consumeRemarkLookup(healthRecord.education?.toInt())
        jsonObject.cyesisContactInfo = maternalContactInfo
        return JsonCodec.defaultMapper.writeValueAsString(jsonObject)
    }

    /**
     * blockingFirst waits on the calling thread for the doctor info, falling back to an empty
     * APIDoctor; the create path calls this on the IO thread. diagnosisDate and recordDate both
     * get today's date.
     */
    private fun fillBaseInfo(special: SpecialCaseDetailBase) {
        val loginInfo = Account.getInstance()
        val apiDoctor = DictionaryStorage.getInstance()
                .doctorInfo.blockingFirst(APIDoctor()) as APIDoctor
        special.let {
            it.doctorId = apiDoctor.jwmsPersonId
            it.doctorName = apiDoctor.realName
            it.doctorTel = loginInfo.phone
            it.orgId = apiDoctor.jwmsOrgId
            it.orgName = apiDoctor.orgName
            it.userId = loginInfo.userId
            it.userName = loginInfo.userName
            it.residentHealthRecordId = healthRecord?.healthRecordId
            val current = TimeDate.getInstance()
            val date = current.toDateString()
            it.diagnosisDate = date
            it.recordDate = date
        }
    }

    /**
     * Same lookup shape as consumeOccupationLookup, against the education level resource.
     */
    private fun consumeRemarkLookup(key: Int?): String? {
        // The resource is parsed as a JSON object keyed by code, so key 3 looks up "3"; a null
        // key, a missing key, a missing context (empty string) or unparsable JSON all give null.
        if (key == null) {
            return null
        }
        try {
            val json = view.context?.getString(R.string.educationLevel) ?: ""
            val root = JSONObject(json)
            if (root.has(key.toString())) {
                return root.getString(key.toString())
            }
        } catch (e: Exception) {
        }
        return null
    }

    private fun consumeOccupationLookup(intValue: Int?): String? {
        // Same lookup against the occupation resource: a null code, a missing key or a parse
        // failure returns null.
        if (intValue == null) {
            return null
        }
        try {
            val json = view.context?.getString(R.string.occupationJson) ?: ""
            val root = JSONObject(json)
            if (root.has(intValue.toString())) {
                return root.getString(intValue.toString())
            }
        } catch (e: Exception) {
        }
        return null
    }

    private fun consumeNationLookup(key: Int?): String? {
        // Same lookup against the nation resource, returning null in the same cases.
        if (key == null) {
            return null
        }
        try {
            val json = view.context?.getString(R.string.nation) ?: ""
            val root = JSONObject(json)
            if (root.has(key.toString())) {
                return root.getString(key.toString())
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Father is relationshipType "1" and mother "2". Each disease option key is tested as a bit
     * against each parent's disease value; matched labels go to that parent's list, and matched
     * keys other than 1 are added to hasDisease, which falls back to 1 when none match. Example:
     * options 1, 2, 4 with father 6 and mother 1 give father the labels for 2 and 4, mother the
     * label for 1, and hasDisease 6.
     */
    private fun calculatingFamilyHistory(it: BaseResponse<List<PhrFamilyHistory>>): SpecialCaseDetailBase {
        val data = SpecialCaseDetailBase()
        val father = mutableListOf<String>()
        data.father = father
        val mother = mutableListOf<String>()
        data.mother = mother
        val forFather = findFamilyHistory(it, "1")
        val forMother = findFamilyHistory(it, "2")
        val remark = StringBuilder()
        val diseaseMap = CheckBoxGroup.parseOptions(view.context?.getString(R.string.disease))
        val parentDisease1 = forFather?.disease ?: 0
        val parentDisease2 = forMother?.disease ?: 0
        var hasDisease = 0
        diseaseMap.forEach { entry ->
            val currentType = entry.key.toInt()
            var hasCurrentDisease = false
            if (currentType and parentDisease1 == currentType) {
                hasCurrentDisease = true
                father.add(entry.value)
            }
            if (currentType and parentDisease2 == currentType) {
                hasCurrentDisease = true
                mother.add(entry.value)
            }
            //类型 1 不计入
            if (hasCurrentDisease && currentType != 1) {
                hasDisease += currentType
            }
        }
        // When no option counted, hasDisease is set to 1.
        if (hasDisease == 0) {
            hasDisease = 1
        }
        // Each parent's remark goes into that parent's list and onto one shared string, joined
        // with no separator.
        forFather.consumeRemark {
            remark.append(it)
            father.add(it)
        }
        forMother.consumeRemark {
            remark.append(it)
            mother.add(it)
        }
        // The computed total and remark reach the page only for cloud platforms in create mode;
        // otherwise only the parent lists are filled.
        if (isCloudPlatform() && isCreate) {
            data.familyDiseaseHistory = hasDisease
            data.familyDiseaseHistoryOther = remark.toString()
        }
        return data
    }

    /**
     * Returns the first entry whose relationshipType equals the given string; an unsuccessful
     * response or no match returns null.
     */
    private fun findFamilyHistory(
            response: BaseResponse<List<PhrFamilyHistory>>,
            relationshipType: String): PhrFamilyHistory? {
        if (response.isSuccess) {
            response.data.forEach {
                if (TextUtils.equals(it.relationshipType, relationshipType)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Calls the consumer only when the entry exists and its remark is not empty.
     */
    private fun PhrFamilyHistory?.consumeRemark(consumer: (String) -> Unit) {
        if (this != null && !TextUtils.isEmpty(this.remark)) {
            consumer.invoke(this.remark!!)
        }
    }

    /**
     * status is 1 in create mode and 2 otherwise, and caseType picks the route. Example: caseType
     * 1 in create mode with platform 0 gives the hypertension route with platform=0&os=1&status=1.
     * A caseType not listed yields an empty string, which is still passed to loadPage.
     */
    private val pageUrl: String
        get() {
            var url = ""
            //1创建 2编辑
            val current = if (isCreate) {
                1
            } else {
                2
            }
            when (caseType) {
                2 ->
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/diabetes?platform=$platform&os=1&status=$current"
                1 ->
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/hypertension?platform=$platform&os=1&status=$current"
                5 ->
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/tuberculosis?platform=${platform}&os=1&status=$current"
                3 -> {
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/mentalDisorder?platform=${platform}&os=1&status=$current"
                }
                6 -> {
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/copd?platform=${platform}&os=1&status=$current"
                }
                7 -> {
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/maternal/contacts?platform=${platform}&os=1&status=$current"
                }
                8 -> {
                    url += "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/childProjects/basic?platform=${platform}&os=1&status=$current"
                }
            }
            return url
        }
}
