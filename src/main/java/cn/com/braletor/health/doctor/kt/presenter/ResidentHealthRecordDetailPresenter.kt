/*
 * Drives a health record screen that loads a web form, fills it with resident, family and doctor
 * data, and sends the edited form back to the server. readArguments sets the shared state (record
 * id, isCreate, page, family and resident data) and starts an async lookup of spkgId. initPage
 * builds the form URL from page and isCreate. queryResidentHealthRecordDetail then either
 * assembles a create or draft payload or fetches the existing record. Server calls are RxJava
 * chains whose results reach inner observer classes, which turn them into JSON strings for the
 * view, often through coroutines. submit posts the form JSON and routes the server's extendCode to
 * follow-up sign or renewal prompts.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.text.TextUtils
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.fragment.ResidentSignFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.interfaces.BaseUrlProvider
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.FamilyInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.web.data.WioUserInfo
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.io.File
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiHealthRecordExist
import cn.com.braletor.health.doctor.network.httpservice.response.v2.AreaCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.isValidString
import kotlinx.coroutines.isActive
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember


/**
 * Holds the screen state read from arguments and passes each server or storage result to
 * ResidentRecordView; the inner observers write into this state (spkgId) or read from it
 * (isCreate, residentInfo, familyId).
 */
class ResidentHealthRecordDetailPresenter(view: ResidentRecordView) : LifecyclePresenter<ResidentRecordView>(view) {
    private val residentModel: ResidentModel = ResidentModel()
    /**
     * Used only by uploadUserIcon for the avatar upload.
     */
    private val apiModel: ApiBaseModel = ApiBaseModel()

    /**
     * Null or empty means a new record: readArguments derives isCreate from it.
     */
    var healthRecordId: String? = null
    /**
     * Copied from familyInfo in readArguments; isDraftForFamily compares a stored draft's familyId
     * against it.
     */
    var familyId: String? = null
    var familyInfo: FamilyInfo? = null
    var residentInfo: WioUserInfo? = null
    /**
     * Stays true until readArguments sees a non-empty record id; it selects pageKey, the isEdit
     * flag in the URL, the draft path in queryResidentHealthRecordDetail and the toast text after
     * submit.
     */
    var isCreate: Boolean = true
    /**
     * Read only when editing; the default 1 and any value not listed in pageKey fall back to the
     * basic page.
     */
    var page: Int = 1
    /**
     * Set asynchronously by ArgumentsObserver; submit adds it to the payload only if it has
     * already arrived, so a submit before the lookup finishes goes without it.
     */
    var spkgId: Long? = null
    private var scrollItem: String? = null

    /**
     * Set once the create path has read the draft key, whether or not a draft was found.
     */
    var draftLoaded = false
    /**
     * True only after queryResidentHealthRecordDetail has taken the create path.
     */
    val isCreateDraft: Boolean
        get() = (isCreate && draftLoaded)

    // Route name of the health input web page
    private val pageKey: String
        get() {
            // Example: isCreate false with page 3 gives familyHistory, page 1 or 7 gives basic,
            // and any page gives basic while creating.
            var pageKey = "basic"
            if (!isCreate) {
                when (page) {
                    0 -> pageKey = "info"
                    6 -> pageKey = "family"
                    2 -> pageKey = "pastHistory"
                    3 -> pageKey = "familyHistory"
                    4 -> pageKey = "geneticHistory"
                    5 -> pageKey = "environment"
                }
            }
            return pageKey
        }

    /**
     * Null and empty both become an empty locationField in the form URL.
     */
    private val scrollItemOrEmpty: String
        get() = if (TextUtils.isEmpty(scrollItem)) "" else scrollItem!!

    /**
     * A null bundle keeps the defaults (new record, page 1) but still starts the package lookup;
     * familyInfo and residentInfo come from ActivityTransmitData, not from the bundle.
     */
    fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            page = bundle.getInt("page", 1)
            scrollItem = bundle.getString("scrollItem")
            healthRecordId = bundle.getString("extra_health_record_id")
            // A missing id and an empty id both count as create.
            isCreate = (healthRecordId == null || healthRecordId!!.isEmpty())
            familyInfo = ActivityTransmitData.getData<FamilyInfo>("extra_family")
            if (familyInfo != null) {
                familyId = familyInfo!!.familyId
            }
            residentInfo = ActivityTransmitData.getData<WioUserInfo>("resident")
            Timber.tag("ResidentHealthRecord").d("isCreate: $isCreate")
        }
        // Both subscribe and observe run on rxIo, so ArgumentsObserver writes spkgId off the main
        // thread.
        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(rxIo())
                .observeOn(rxIo())
                .subscribe(ArgumentsObserver(false))
    }

    /**
     * Builds a root with familyInfo and personBaseInfo objects: residentJson receives family
     * fields and goes under familyInfo, while familyJson receives doctor and person fields and
     * goes under personBaseInfo. Doctor fields are added in every branch.
     */
    suspend fun initDraftJson(resident: WioUserInfo?, family: FamilyInfo?, isDraft: Boolean, json: String?) {
        val residentJson = JsonObject()
        val familyJson = JsonObject()
        fillDoctorInfo(familyJson)

        // A passed-in resident takes priority over a draft: its name, id card, gender, phone and
        // address are added and the stored draft json is not used.
        if (resident != null) {
            Timber.tag("ResidentHealthRecord").d("加载传入的数据")
            fillPersonInfo(resident, familyJson)
            fillFamilyInfo(family, residentJson)
            val root = JsonObject()
            root.add("familyInfo", residentJson)
            root.add("personBaseInfo", familyJson)
            val result = root.toString()
            widthMainThread {
                delay(50)
                view.showRecordDate(result)
            }
        } else if (isDraft) {
            Timber.tag("ResidentHealthRecord").d("加载草稿")
            fillPersonInfo(resident, familyJson)
            fillFamilyInfo(family, residentJson)
            val root = JsonObject()
            root.add("familyInfo", residentJson)
            root.add("personBaseInfo", familyJson)
            val result = root.toString()
            widthMainThread {
                delay(50)
                view.showRecordInfo(json ?: "", result)
            }
        } else {
            Timber.tag("ResidentHealthRecord").d("加载家庭信息")
            fillFamilyInfo(family, residentJson)
            val root = JsonObject()
            root.add("familyInfo", residentJson)
            root.add("personBaseInfo", familyJson)
            val result = root.toString()
            widthMainThread {
                delay(50)
                view.showRecordDate(result)
            }
        }
    }


    /**
     * blockingFirst waits inside the launched coroutine; an empty stream yields a default
     * DoctorInstitutional whose thirdSystem fills the platform parameter. Example: editing page 0
     * with no scrollItem gives the fragment
     * #/info?os=1&platform=<thirdSystem>&isEdit=1&locationField=.
     */
    fun initPage() = launch {
        val jwms = DictionaryStorage.getInstance().getDoctorInstitutions().blockingFirst(DoctorInstitutional()) as DoctorInstitutional

        val isEdit = if (isCreate) 0 else 1
        val format = BaseUrlProvider.getBaseUrl() + "/views/health_input/common.html#/%s?os=1&platform=%s&isEdit=%s&locationField=%s"
        val url = String.format(format, pageKey, jwms.thirdSystem, isEdit, scrollItemOrEmpty)
        widthMainThread {
            view.loadUrl(url)
        }
    }

    /**
     * Create mode consumes the stored draft, deleting its key right after reading it, so a draft
     * is offered once; edit mode fetches the record and hands it to
     * ResidentHealthRecordDetailObserver.
     */
    fun queryResidentHealthRecordDetail() {
        if (isCreate) {
            launch {
                val json = DictionaryStorage.getInstance().getDictionaryValue("key_health_record_draft")
                draftLoaded = true
                // The draft text is already held in json before deleteValueAsync starts, so the
                // deletion does not affect this load.
                DictionaryStorage.getInstance().deleteValueAsync("key_health_record_draft")
                initDraftJson(residentInfo, familyInfo, isDraftForFamily(json), json)
            }
        } else {
            if (healthRecordId == null) {
                return
            }
            residentModel.queryResidentRecord(healthRecordId!!)
                    .subscribeOn(rxIo())
                    .observeOn(rxIo())
                    .subscribe(ResidentHealthRecordDetailObserver(true))
        }

    }

    /**
     * The event is posted once the server responds; it carries the record id and name only in edit
     * mode with spkgId set, and otherwise keeps the fields it was created with.
     */
    fun submit(json: String) {
        var json = json
        val event = EventResidentHealthRecord()
        if (spkgId != null) {
            val root = JSONObject(json)
            root.put("spkgId", spkgId)
            if (!isCreate) {
                val person = root.getJSONObject("personBaseInfo")
                if (person != null) {
                    // A missing residentHealthRecordId or name throws here and is ignored, leaving
                    // the event without those values.
                    try {
                        event.recordId = person.getString("residentHealthRecordId")
                        event.residentName = person.getString("name")
                    } catch (ignore: Exception) {
                    }
                }
            }
            json = root.toString()
        }
        Timber.tag("ResidentHealthRecord").d("submit: $json")
        residentModel.submitResidentHealthRecord(json)
                .map(DraftClearMapper)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(SubmitResponseObserver(event, true))
    }

    fun queryAreaCodeFromParentId(regionId: String) {
        Timber.tag("ResidentHealthRecord").d("queryAreaCodeFromParentId:$regionId")
        residentModel.getAreaCodes(regionId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(AreaCodeObserver(true))
    }

    /**
     * A null familyId skips the request, so the view receives no showRecordNote call.
     */
    fun queryFamilyMembers(familyId: String?, page: Int, size: Int) {
        Timber.tag("ResidentHealthRecord").d("familyId: $familyId page:$page size:$size")
        if (familyId == null) {
            return
        }
        // total starts at 0 and is shared by FamilyMemberPhotoMapper and FamilyMembersObserver;
        // the observer reports count.element as memberCount on success and on failure.
        val total = Ref.IntRef()
        total.element = 0
        val requestPostFamily = RequestPostFamily()
        requestPostFamily.page = page
        requestPostFamily.familyId = familyId
        requestPostFamily.size = size
        residentModel.getFamilyMembers(requestPostFamily)
                .map(FamilyMemberPhotoMapper(total))
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(FamilyMembersObserver(total, false, page, size))
    }

    /**
     * The latest user id from preferences owns the upload; the file's name is later used by
     * UploadUserIconObserver to find its entry in the result map.
     */
    fun uploadUserIcon(path: String) {
        val userId: Long = PreferenceUtil.getLatestUserId()

        val uploadFile = HashMap<File, Attachment.ExtraData?>()
        uploadFile[File(path)] = null


        apiModel.uploadAttachmentsChecked(userId, 3.toByte(), uploadFile)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(UploadUserIconObserver(path, true))
    }

    /**
     * success is run by ChangeRelationshipObserver once a response arrives.
     */
    fun changeRelationship(personId: String?, familyId: String?, householdDoctor: String?, success: () -> Unit) {
        residentModel.changeRelationship(personId, familyId, householdDoctor)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(ChangeRelationshipObserver(success, true))
    }

    /**
     * A null or empty id card skips the lookup; otherwise the result reaches showRecordItem
     * through CheckArchivesObserver.
     */
    fun checkArchivesByIdCard(idCard: String?) {
        if (idCard == null || idCard.isEmpty()) {
            return
        }
        Timber.tag("ResidentHealthRecord").d("checkArchivesByIdCard: $idCard")
        residentModel.getHealthRecordExist(idCard)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(CheckArchivesObserver(true))
    }

    fun queryElectronicHealthCode(it: String) {
        residentModel.getElectronicHealthCode(it)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(ElectronicHealthCodeObserver(true))
    }

    fun getDoctorInstitutions() {
        residentModel.getDoctorInstitutions()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(DoctorInstitutionsObserver(false))
    }

    /**
     * Only extendCode 304, 305 and 306 lead to a prompt; other codes do nothing here. Each branch
     * needs data as the archive id, and 305 and 306 also need a Long contract id from extendData;
     * when one is missing a toast replaces the prompt. Both buttons call showRecordSuccess, and
     * the sign or renew button also opens ResidentSignFragment.
     */
    private fun handleExtendCode(dataResponse: BaseResponse<String>) {
        try {
            // The server msg becomes the prompt text, with a fixed fallback when it is null.
            val hint = dataResponse.msg ?: "错误信息丢失了！"
            when (dataResponse.extendCode) {
                304 -> {
                    val archiveId = dataResponse.data?.toString()
                    if (archiveId == null) {
                        view.showToast("该居民还未签约基本公卫服务包，但是没有返回档案ID，无法去签约")
                        return
                    }
                    CommonTipsWindow.create(view.context)
                            .setTitle("提示")
                            .setMessage(hint)
                            .setSecondaryButton("去签约") {
                                view?.showRecordSuccess()
                                ResidentSignFragment.start(view.context, archiveId)
                            }
                            .setPrimaryButton("稍后") {
                                view?.showRecordSuccess()
                            }
                            .showAtDecorView()
                }

                305 -> {
                    val archiveId = dataResponse.data?.toString()
                    if (archiveId == null) {
                        view.showToast("该居民基本公卫服务包的签约即将过期，但是没有返回档案ID，无法去续约")
                        return
                    }

                    // toString on a null extendData gives the text null, which toLongOrNull
                    // rejects, so a missing id reaches the toast; a value such as 12345 parses to
                    // 12345L.
                    val contractId = dataResponse.extendData.toString().toLongOrNull()
                    if (contractId == null) {
                        view.showToast("该居民基本公卫服务包的签约即将过期，但是没有返回contractId，无法去续约")
                        return
                    }

                    CommonTipsWindow.create(view.context)
                            .setTitle("提示")
                            .setMessage(hint)
                            .setSecondaryButton("去续约") {
                                view?.showRecordSuccess()
                                ResidentSignFragment.startRenewal(view.context, archiveId, contractId)
                            }
                            .setPrimaryButton("稍后") {
                                view?.showRecordSuccess()
                            }
                            .showAtDecorView()
                }

                306 -> {
                    val archiveId = dataResponse.data?.toString()
                    if (archiveId == null) {
                        view.showToast("该居民基本公卫服务包的签约已过期，但是没有返回档案ID，无法去续约")
                        return
                    }

                    val contractId = dataResponse.extendData.toString().toLongOrNull()
                    if (contractId == null) {
                        view.showToast("该居民基本公卫服务包的签约已过期，但是没有返回contractId，无法去续约")
                        return
                    }

                    CommonTipsWindow.create(view.context)
                            .setTitle("提示")
                            .setMessage(hint)
                            .setSecondaryButton("去续约") {
                                view?.showRecordSuccess()
                                // Same archive and contract ids as the 305 branch, but opened
                                // through startWithType with type 3.
                                ResidentSignFragment.startWithType(view.context, archiveId, contractId, 3)
                            }
                            .setPrimaryButton("稍后") {
                                view?.showRecordSuccess()
                            }
                            .showAtDecorView()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Maps the resident's idcard and address onto the idCard and residenceAddress keys; a null
     * resident adds nothing.
     */
    private fun fillPersonInfo(person: WioUserInfo?, build: JsonObject) {
        if (person == null) {
            return
        }
        build.addProperty("name", person.name)
        build.addProperty("idCard", person.idcard)
        build.addProperty("gender", person.gender)
        build.addProperty("phonenumber", person.phonenumber)
        build.addProperty("residenceAddress", person.address)
    }

    private fun fillFamilyInfo(family: FamilyInfo?, build: JsonObject) {
        if (family == null) {
            return
        }

        build.addProperty("familyId", family.familyId)
        build.addProperty("customNumber", family.customNumber)
        build.addProperty("familyAddress", family.familyAddress)
        build.addProperty("householderRelationship", family.householderRelationship)
        build.addProperty("regionCodeFullName", family.regionCodeFullName)
        // countyCommittee is written to the JSON only when it was empty on entry, and the derived
        // value is stored back on the FamilyInfo, so a later call with the same object leaves the
        // key out.
        if (TextUtils.isEmpty(family.countyCommittee)) {
            // Derive the committee name from the region path
            val regionCodeFullName = family.regionCodeFullName
            // The space regex and the > regex strip every space and separator, so a path such as
            // 甲镇 > 乙村 > 丙组 becomes 甲镇乙村丙组; a null or empty path gives null.
            family.countyCommittee = if (regionCodeFullName.isNullOrEmpty()) null else regionCodeFullName.replace(" ".toRegex(), "").replace(">".toRegex(), "")
            try {
                // indexOf > 0 ignores a match at position 0. In 甲镇乙村丙组 the 村 sits at index 3, so
                // the result is 甲镇乙村居委会; for 社区 the cut is two characters past its start so both
                // stay. With neither word the stripped path is kept, and a null value throws on !!
                // and is added as null.
                if (family.countyCommittee!!.indexOf("村") > 0) {
                    family.countyCommittee = family.countyCommittee!!.subSequence(0, family.countyCommittee!!.indexOf("村") + 1).toString() + "居委会"
                } else if (family.countyCommittee!!.indexOf("社区") > 0) {
                    family.countyCommittee = family.countyCommittee!!.subSequence(0, family.countyCommittee!!.indexOf("社区") + 2).toString() + "居委会"
                }
            } catch (ignore: Exception) {
            }
            build.addProperty("countyCommittee", family.countyCommittee)
        }
    }

    /**
     * Build org, build employee and responsibility id come from the stored doctor record, which
     * falls back to an empty APIDoctor; the responsible doctor name comes from the account user
     * name and createDate from TimeDate. A failure part way stops the remaining properties
     * silently.
     */
    private fun fillDoctorInfo(build: JsonObject) {
        try {
            val userName = Account.getInstance().getUserName() ?: ""
            val info: APIDoctor =
                    DictionaryStorage.getInstance().doctorInfo.blockingFirst(APIDoctor()) as APIDoctor

            build.addProperty("buildOrgId", info.jwmsOrgId)
            build.addProperty("buildOrgName", info.orgName)
            build.addProperty("buildEmployeeId", info.jwmsPersonId)
            build.addProperty("buildEmployeeName", info.realName)
            build.addProperty("responsibilityId", info.jwmsPersonId)
            build.addProperty("responsibilityDoctor", userName)
            build.addProperty("createDate", TimeDate.getInstance().toDateString())
        } catch (e: Exception) {
        }
    }

    /**
     * True only when the draft parses, has a familyInfo object, and that object's familyId string
     * equals the current familyId; a missing key throws and the catch returns false. Example: a
     * draft whose familyId is F1 matches only while familyId is F1.
     */
    private fun isDraftForFamily(json: String?): Boolean {
        if (TextUtils.isEmpty(json)) {
            return false
        }
        try {
            val root = JSONObject(json)
            val familyInfoJson = root.getJSONObject("familyInfo") ?: return false
            return TextUtils.equals(familyInfoJson.getString("familyId"), familyId)
        } catch (e: Exception) {
        }
        return false
    }


    /**
     * 查询档案信息
     */
    inner class CheckArchivesObserver(showLoading: Boolean) : SimpleHttpObserver<ApiHealthRecordExist>(showLoading) {
        /**
         * A null result shows nothing; a null address or record id is replaced by an empty string
         * before showRecordItem.
         */
        override fun onSuccess(t: ApiHealthRecordExist?) {
            super.onSuccess(t)
            t?.let {
                view?.showRecordItem(it.code, it.areaAddress.orEmpty(), it.residentHealthRecordId.orEmpty())
            }
        }
    }

    /**
     * 区域编码
     */
    inner class AreaCodeObserver(showLoading: Boolean) : SimpleHttpObserver<List<AreaCode>>(showLoading) {
        override fun onSuccess(t: List<AreaCode>?) {
            super.onSuccess(t)
            // Serialization runs on Dispatchers.Default, and only the view call goes through
            // widthMainThread.
            launch(Dispatchers.Default) {
                t?.let {
                    val json = JsonCodec.nonNullMapper.writeValueAsString(it)
                    widthMainThread {
                        view?.showRecordStatus(json)
                    }
                }
            }
        }
    }

    /**
     * 电子健康码
     */
    inner class ElectronicHealthCodeObserver(showLoading: Boolean) : SimpleHttpObserver<ElectronicHealthCode>(showLoading) {
        override fun onSuccess(t: ElectronicHealthCode?) {
            super.onSuccess(t)
            t?.let {
                view?.showHealthCode(t)
            }
        }
    }

    /**
     * 获取医生所属机构
     */
    inner class DoctorInstitutionsObserver(showLoading: Boolean) : SimpleHttpObserver<List<Any>>(showLoading) {
        /**
         * The whole list is serialized with Gson as a JSON array string for showRecordTitle.
         */
        override fun onSuccess(t: List<Any>?) {
            super.onSuccess(t)
            t?.let {
                val json = Gson().toJson(t, List::class.java)
                view?.showRecordTitle(json)
            }
        }
    }

    /**
     * 变更关系，成功后回调
     */
    inner class ChangeRelationshipObserver(private val callback:()->Unit , showLoading: Boolean) : SimpleHttpResponseObserver<String>(showLoading) {
        /**
         * callback runs after the base handling of each response this method receives, without
         * looking at its content.
         */
        override fun onResponse(response: BaseResponse<String>) {
            super.onResponse(response)
            callback()
        }
    }

    /**
     * 组装家庭成员数据
     */
    private suspend fun showFamilyMembers(memberCount: Int, members: List<Any>?) {
        // data holds the members as a JSON string value inside the object, not as a nested array;
        // a null list is written as an empty array.
        val resultObject = JSONObject()
        resultObject.put("memberCount", memberCount)
        resultObject.put("data", JsonCodec.nonNullMapper.writeValueAsString(members ?: ArrayList<Any>()))
        showFamilyJson(resultObject)
    }

    /**
     * 在主线程显示家庭成员json
     */
    private suspend fun showFamilyJson(resultObject: JSONObject) {
        widthMainThread {
            view?.showRecordNote(resultObject.toString())
        }
    }

    inner class ArgumentsObserver(showLoading: Boolean) : SimpleObserver<Spkg>(showLoading) {
        /**
         * Only the id of each emitted Spkg is kept, so the last one received wins.
         */
        override fun onNext(t: Spkg) {
            super.onNext(t)
            spkgId = t.id
        }
    }

    inner class ResidentHealthRecordDetailObserver(isShowLoadingDialog: Boolean) : SimpleHttpObserver<Any>(isShowLoadingDialog) {
        /**
         * Converts the fetched record to JSON, sets personBaseInfo.phoneNumber from the resident
         * when that phone is non-empty, and rewrites a profilePhoto accepted by isValidString
         * through ImageLoadUtil.buildImageUrl. If parsing or editing throws, the unmodified Gson
         * output is shown instead.
         */
        override fun onSuccess(t: Any?) {
            super.onSuccess(t)
            t?.let {
                val json = Gson().toJson(t, Map::class.java)
                var result = json
                try {
                    val jsonObj = JSONObject(json)
                    // A record without personBaseInfo still gets that object, holding only the
                    // resident's phone when one is known.
                    if (jsonObj.has("personBaseInfo")) {
                        val baseInfo = jsonObj.getJSONObject("personBaseInfo")
                        baseInfo?.let {
                            // Take the phone number from the resident info when it has one
                            residentInfo?.let { info ->
                                val phonenumber = info.phonenumber
                                if (phonenumber?.isNotEmpty() == true) {
                                    baseInfo.put("phoneNumber", phonenumber)
                                }
                            }

                            if (baseInfo.has("profilePhoto")) {
                                val photo = baseInfo.getString("profilePhoto")
                                if (photo.isValidString()) {
                                    baseInfo.put("profilePhoto", ImageLoadUtil.buildImageUrl(photo, 0))
                                }
                            }

                            result = jsonObj.toString()
                        }
                    } else {
                        val baseInfo = JSONObject()
                        residentInfo?.let { info ->
                            val phonenumber = info.phonenumber
                            if (phonenumber?.isNotEmpty() == true) {
                                baseInfo.put("phoneNumber", phonenumber)
                            }
                        }

                        jsonObj.put("personBaseInfo", baseInfo)
                        result = jsonObj.toString()
                    }
                } catch (e: Exception) {
                }

                launch(Dispatchers.Main) {
                    // Skips the view call when the coroutine is no longer active.
                    if (isActive) {
                        view.showRecordDate(result)
                    }
                }
            }
        }
    }

    inner class UploadUserIconObserver(private val path: String, isShowLoadingDialog: Boolean) : SimpleHttpObserver<Map<String, Attachment>>(isShowLoadingDialog) {
        /**
         * The upload result is keyed by file name, so only the entry named like this path's file
         * is used; its remotePath goes to showRecordError.
         */
        override fun onSuccess(map: Map<String, Attachment>?) {
            super.onSuccess(map)
            map?.let {
                val attachment = it[File(path).name]
                attachment?.let { localData ->
                    view?.showRecordError(localData.remotePath)
                }
            }
        }
    }

    inner class SubmitResponseObserver(private val record: EventResidentHealthRecord, isShowLoadingDialog: Boolean) : SimpleHttpResponseObserver<String>(isShowLoadingDialog) {
        /**
         * The event goes out on RxBus for each response, before the code is checked. A non-zero
         * extendCode shows the create or edit toast and then goes to handleExtendCode; a zero code
         * calls showRecordEmpty.
         */
        override fun onResponse(response: BaseResponse<String>) {
            super.onResponse(response)
            RxBus.post(record)
            if (response.extendCode != 0) {
                if (isCreate) {
                    view.showToast("保存档案成功")
                } else {
                    view.showToast("修改档案成功")
                }
                handleExtendCode(response)
            } else {
                view?.showRecordEmpty()
            }
        }

        override fun onFail(e: Throwable?) {
            // An id card already in use shows the existing archive instead of the generic failure;
            // data is cast to a String family code, and a failed cast is dropped without any
            // message.
            if (e is ResponseException && e.response?.status == Status.IDCARD_USERD) {
                try {
                    val familyCode = e.response.data as String
                    val msg = e.response.msg
                    view.showArchiveExists(familyCode, msg ?: "")
                } catch (e: Exception) {
                }
            } else {
                super.onFail(e)
            }
        }
    }

    inner class FamilyMembersObserver(private val count: Ref.IntRef, isShowLoadingDialog: Boolean, private val pageIndex: Int, private val pageSize: Int) : SimpleHttpObserver<List<FamilyMember>>(isShowLoadingDialog) {
        /**
         * Both outcomes end in showRecordNote with memberCount taken from the shared count.
         */
        override fun onSuccess(list: List<FamilyMember>?) {
            super.onSuccess(list)

            // Saving runs off the main thread. A null list is passed on to showFamilyMembers as is.
            launch(Dispatchers.IO) {
                showFamilyMembers(count.element, list)
            }
        }

        override fun onFail(e: Throwable?) {
            super.onFail(e)

            launch(Dispatchers.IO) {
                // On failure, report the known member count with an empty member list
                val localData = JSONObject()
                localData.put("memberCount", count.element)
                // Uses defaultMapper here, while the success path uses nonNullMapper.
                localData.put("data", JsonCodec.defaultMapper.writeValueAsString(ArrayList<Any>()))

                // showFamilyJson wraps its own view call in widthMainThread, so this nests one
                // widthMainThread block inside another.
                widthMainThread {
                    showFamilyJson(localData)
                }
            }
        }
    }
}
