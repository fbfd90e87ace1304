/*
 * Drives a resident signing screen: it loads the resident's health record and the first valid
 * service package, fills one shared RequestSign, and submits it, uploading local signature or
 * certificate images first when they exist. Its state comes from readArguments and the setters:
 * type, where 2 means renewal, plus contractDetail, contactsId and spkg. That state must be set
 * before initView starts the asynchronous loads. Results reach the screen through view callbacks
 * and through EventSignChange posts on RxBus, after both success and handled sign errors.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.view.ResidentSignView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import java.io.File
import java.util.LinkedHashMap

/***
 *@describe 居民签约
 */
class ResidentSignPresenter(view: ResidentSignView) : LifecyclePresenter<ResidentSignView>(view) {
    /**
     * 2 marks a renewal for isRenewal; initView gives 1, 2 and 3 their own labels, and any other
     * value gets the type-2 label.
     */
    private var type: Int = 1
    private var residentHealthRecordId: String? = null
    private var autographPath: String? = null
    private var healthRecord : HealthRecord? = null
    private var spkg : Spkg? = null
    private var contractDetail : ApiSignRecordDetail? = null
    private var contactsId : Long? = null
    private val residentModel: ResidentModel = ResidentModel()
    private val teamModel = Model()
    /**
     * Filled step by step: record ID and phone in loadResidentInfo, spkgId when the package
     * arrives, contractId on renewal submit, and image URLs that submitSign turns from local paths
     * into remote paths; callers reach it through getSignRequest.
     */
    private val signRequest: RequestSign = RequestSign()

    /**
     * The package lookup is chained with concatMap, so it starts only after the health record has
     * been returned. For a renewal it then shows the contract given by readArguments or, if there
     * is none, fetches it by contactsId.
     */
    private fun loadResidentInfo() {
        if (residentHealthRecordId.isNullOrEmpty()) {
            // With no view attached it returns silently instead of showing the toast.
            view ?: return
            view?.showToast("居民档案ID为NULL")
            return
        }
        residentHealthRecordId?.let {
            // These assignments run on the IO scheduler, before the result is moved to the UI
            // thread.
            residentModel.queryResidentHealthRecordInfo(it).concatMap(object : Function<HealthRecord, ObservableSource<out Spkg>?> {
                override fun apply(record: HealthRecord): ObservableSource<out Spkg>? {
                    healthRecord = record
                    signRequest.residentHealthRecordId = residentHealthRecordId
                    signRequest.phoneNum = record.phoneNumber
                    return SpkgStorage.getInstance().queryFirstValid()
                }
            }).subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<Spkg>(true) {
                    override fun onNext(t: Spkg) {
                        super.onNext(t)
                        spkg = t
                        signRequest.spkgId = spkg?.id
                        // A missing record only shows a toast; the renewal branch below still
                        // runs.
                        healthRecord?.let { view?.showSignTarget(it, t) } ?: kotlin.run { view?.showToast("用户信息获取失败")
                        }
                        if (isRenewal()) {
                            contractDetail?.let {
                                view.showSignRecordDetail(it)
                                //注意,此数据如果其中的team为null,需要自动填充片区数据
                                if (it.signTeam == null){
                                    initDefaultTeam()
                                }
                            } ?: contactsId?.let{
                                queryOldContract(it)
                                }
                        }

                    }
                })
        }
    }

    /**
     * Fetches from the network and shows the result; initDefaultTeam calls it only when the cache
     * is empty.
     */
    private fun queryTeamRemote(){
        teamModel.fetchTeamInfo()
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object :SimpleObserver<TeamInfo>(false){
                override fun onNext(t: TeamInfo) {
                    super.onNext(t)
                    view?.showTeamInfo(t)
                }
            })
    }

    /**
     * 返回true代表需要默认设置
     * 1. 新增签约
     * 2. 续约但是签约卡数据不包含团队
     */
    private fun needsDefaultTeam() = if (!isRenewal()) {
        true
    } else contractDetail?.run {
        signTeam == null
    }?:true

    fun isRenewal() = type == 2

    /**
     * Stores the fetched contract before calling initDefaultTeam, so needsDefaultTeam inside it
     * reads the new contract.
     */
    fun queryOldContract(contractId : Long){
        residentModel.getSignRecordDetail(contractId).
            subscribeOn(rxIo()).observeOn(rxUI()).subscribe(object :SimpleHttpObserver<ApiSignRecordDetail>(true){
                override fun onSuccess(t: ApiSignRecordDetail?) {
                    super.onSuccess(t)
                    contractDetail = t
                    contractDetail?.let {
                        view.showSignRecordDetail(it)
                        //注意,此数据如果其中的team为null,需要自动填充片区数据
                        if (it.signTeam == null){
                            initDefaultTeam()
                        }
                    }
                }
            })
    }

    /**
     * The cast expects a ResponseException; the only caller checks for that first. It returns true
     * only for EDIT_TEL_PHONE_NUM with list data: it shows the errors and posts an event carrying
     * the first error's contractId, or no ID if the list is empty. On false the caller falls back
     * to the default failure handling.
     */
    private fun handleResponseError(e: Throwable?): Boolean{
        val ex = e as ResponseException
        val status = ex.status
        val extra = ex.data
        if (status == Status.EDIT_TEL_PHONE_NUM && extra is List<*>) {
            val errors = ArrayUtil.castList<ApiSignErrorMsg>(extra as List<*>)
            view.showSignErrors(errors)
            val event = EventSignChange()
            if (null != errors && errors.isNotEmpty()) {
                val error = errors[0]
                event.signId = error.contractId
            }
            RxBus.post(event)
            return true
        }
        return false
    }

    /**
     * Uses the cached team first. If the cache emits nothing, the replacement source starts the
     * remote fetch and completes at once, so this subscriber gets nothing and queryTeamRemote
     * shows the team itself.
     */
    private fun initDefaultTeam(){
        if (!needsDefaultTeam()) return
        teamModel.getCachedTeamInfo()
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .switchIfEmpty(object :ObservableSource<TeamInfo>{
                // Calling onComplete ends the stream; without it the chain would never terminate.
                override fun subscribe(observer: Observer<in TeamInfo>) {
                    //需要拉取最新数据
                    queryTeamRemote()
                    //强制执行
                    observer.onComplete()
                }
            })
            .subscribe(object :SimpleObserver<TeamInfo>(false){
                override fun onNext(t: TeamInfo) {
                    super.onNext(t)
                    view?.showTeamInfo(t)
                }
            })
    }

    fun setContractDetail(contractDetail: ApiSignRecordDetail?){
        this.contractDetail = contractDetail
    }

    fun setAutographPath(autographPath: String?){
        this.autographPath = autographPath
    }

    fun setHealthRecord(healthRecord : HealthRecord?){
        this.healthRecord = healthRecord
    }

    fun setResidentHealthRecordId2(id : String?){
        this.residentHealthRecordId = id
    }

    fun setContactsId(id: Long?){
        this.contactsId = id
    }

    fun setSpkg(spkg : Spkg?){
        this.spkg = spkg
    }

    fun submitSign(){
        // The map is insertion-ordered, so the signature goes before the certificate. Only paths
        // that exist as local files are added, so URLs that are already remote skip the upload.
        val fileParams: MutableMap<File, Attachment.ExtraData?> = LinkedHashMap()
        //检查是否含有文件需要上传
        signRequest.autographUrl?.let {
            if (FileUtil.fileExistsAtPath(it)) {
                fileParams[File(it)] = null
            }
        }
        signRequest.signingCertificateUrl?.let {
            if (FileUtil.fileExistsAtPath(it)) {
                fileParams[File(it)] = null
            }
        }
        //凭证与签名均为空时提示
        if (KTStringUtils.isAllEmpty(signRequest.signingCertificateUrl, signRequest.autographUrl)) {
            view.showToast("请上传凭证或居民签名")
            return
        }
        val ensuringId = PreferenceUtil.getLatestUserId()
        val call: Observable<BaseResponse<Any>>
        // With local files, the upload must succeed before the sign request is sent, and concatMap
        // keeps that order.
        if (fileParams.isNotEmpty()) {
            //包含本地文件需要上传
            call = teamModel.uploadAttachments(ensuringId, 3.toByte(), fileParams)
                .concatMap(object :Function<BaseResponse<MutableMap<String, Attachment>>, ObservableSource<out BaseResponse<Any>>>{
                override fun apply(it: BaseResponse<MutableMap<String, Attachment>>): ObservableSource<out BaseResponse<Any>> {
                    if (it.isSuccess){
                        it.data?.let {map ->
                            if (!TextUtils.isEmpty(signRequest.autographUrl)) {
                                // Upload results are keyed by file name. The local file is deleted
                                // and its path replaced only when a matching attachment comes
                                // back; otherwise the local path is submitted unchanged.
                                val attachment = map[File(signRequest.autographUrl!!).name]
                                if (attachment != null) {
                                    FileUtil.deleteFileByPath(signRequest.autographUrl)
                                    signRequest.autographUrl = attachment.remotePath
                                }
                            }
                            if (!TextUtils.isEmpty(signRequest.signingCertificateUrl)) {
                                val attachment = map[File(signRequest.signingCertificateUrl!!).name]
                                if (attachment != null) {
                                    FileUtil.deleteFileByPath(signRequest.signingCertificateUrl)
                                    signRequest.signingCertificateUrl =attachment.remotePath
                                }
                            }
                        }
                    } else {
                        // A failed upload response becomes a ResponseException, so it reaches
                        // onFail and handleResponseError like a failed submit.
                        throw ResponseException(it)
                    }
                    // Both branches send the same request; only a renewal first copies contractId
                    // from contractDetail.
                    return if (isRenewal()){
                        signRequest.contractId = contractDetail?.contractId
                        residentModel.submitSign(signRequest)
                    }else{
                        residentModel.submitSign(signRequest)
                    }
                }
            })
        } else {
            // Same renewal rule as the upload path, for requests that carry no local files.
            call = if (isRenewal()){
                signRequest.contractId = contractDetail?.contractId
                residentModel.submitSign(signRequest)
            }else{
                residentModel.submitSign(signRequest)
            }
        }
        call.subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<Any>(true) {
                // Only sign errors that handleResponseError accepts skip the default failure
                // handling.
                override fun onFail(e: Throwable?) {
                    if (e is ResponseException) {
                        if (!handleResponseError(e)) {
                            super.onFail(e)
                        }
                    } else {
                        super.onFail(e)
                    }
                }

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    val event = EventSignChange()
                    // The response data is read as the new sign ID: "123" gives 123, while null or
                    // non-numeric data gives -1.
                    val id = try {
                        val id =t?.toString()?.toLong() ?: -1L
                        id
                    }catch (ex :Exception){
                        -1L
                    }
                    event.signId = id
                    RxBus.post(event)
                    // Passing null clears errors shown by an earlier failed attempt.
                    view.showSignErrors(null)
                }
            })
    }

    /**
     * The renewal contract, its package and contactsId are taken from ActivityTransmitData, and
     * only when its renewal flag is true.
     */
    fun readArguments(bundle: Bundle?) {
        bundle?.let {
            residentHealthRecordId = it.getString("extra_health_record_id")
            type = it.getInt("type", 1)
            if (ActivityTransmitData.getData<Boolean>("extra_renewal_contacts") == true){
                contractDetail = ActivityTransmitData.getData("extra_contacts") as ApiSignRecordDetail?
                contractDetail?.let { detail ->
                    spkg = detail.spkg
                }
                contactsId = ActivityTransmitData.getData("extra_contacts_id") as Long?
            }
        }
    }

    fun getContractDetail(): ApiSignRecordDetail?{
        return contractDetail
    }

    fun getAutographPath() : String?{
        return autographPath
    }

    fun getHealthRecord() : HealthRecord?{
        return healthRecord
    }

    fun getResidentHealthRecordId() : String?{
        return residentHealthRecordId
    }

    /**
     * 返回签约凭证的本地文件路径
     */
    fun getSigningCertificatePath(): String? {
        // Returns the stored certificate path only if that file exists; otherwise, including for a
        // remote URL, it returns a new image cache file path.
        return if (TextUtils.isEmpty(signRequest.signingCertificateUrl)) {
            FileManager.createImageCacheFile().absolutePath
        } else {
            val file = File(signRequest.signingCertificateUrl!!)
            if (!file.exists()) {
                FileManager.createImageCacheFile().absolutePath
            } else signRequest.signingCertificateUrl
        }
    }

    fun getContactsId(): Long?{
        return contactsId
    }

    fun getSignRequest(): RequestSign{
        return signRequest
    }

    /**
     * Same rule as getSigningCertificatePath, but the chosen path is also kept in autographPath.
     */
    fun ensureAutographPath(): String? {
        val url = signRequest.autographUrl
        if (TextUtils.isEmpty(url)) {
            autographPath = FileManager.createAutographPath()
            return autographPath
        } else {
            val file = File(url!!)
            autographPath = if (!file.exists()) {
                FileManager.createAutographPath()
            } else url
            return autographPath
        }

    }

    fun getSpkg(): Spkg?{
        return spkg
    }

    /**
     * Both loads are asynchronous, so team info can appear before the resident record does.
     */
    fun initView() {
        loadResidentInfo()
        initDefaultTeam()
        var typeStr  = "签约续约"
        when(type){
            1 -> typeStr = "个人签约"
            2 -> typeStr = "签约续约"
            3 -> typeStr = "再次签约"
        }
        view?.showSignMessage(typeStr)
    }
}
