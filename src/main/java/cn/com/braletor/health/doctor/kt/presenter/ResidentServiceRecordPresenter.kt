package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.ServiceRecordRequest
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthEducation
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage
import cn.com.braletor.health.doctor.view.ResidentServiceRecordView
import io.reactivex.Observable

/**
 * @description 查询某项服务的记录列表
 */
class ResidentServiceRecordPresenter(view: ResidentServiceRecordView) : LifecyclePresenter<ResidentServiceRecordView>(view) {

    private val residentModel = ResidentModel()
    private val businessModel = BusinessBaseModel()

    private val serviceRecordRequest = ServiceRecordRequest()
    var servicePackageId: Long? = null
    var serviceItemId: Long? = null
    var residentRecordId: String? = null
    var healthRecord: HealthRecord? = null
    var doctorInstitutional: DoctorInstitutional? = null

    fun queryDoctorInstitutional() {
        DictionaryStorage.getInstance().doctorInstitutions
        .subscribeOn(rxIo())
        .observeOn(rxUI())
        .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
            override fun onNext(t: DoctorInstitutional) {
                super.onNext(t)
                // The institution is kept in this field as well as being shown.
                doctorInstitutional = t
                this@ResidentServiceRecordPresenter.view?.showInstitutionalInfo(t)
            }
        })
    }

    fun queryHealthRecord() {
        // With no resident record id there is nothing to query. This check is what makes the !! on
        // the call below hold.
        if (residentRecordId == null) {
            return
        }
        // The record is narrowed to the service item only for assessable items (3, 4, 6, 7, 9,
        // 10). For every other item the query is made with a null item id.
        val serviceItemId = if (isAssessableItem()) {
            this.serviceItemId
        } else {
            null
        }
        val observable = residentModel.queryResidentHealthRecordInfo(residentRecordId!!, servicePackageId, serviceItemId)
        observable.subscribeOn(rxIo())
        .observeOn(rxUI())
        .subscribe(object : SimpleObserver<HealthRecord>(false) {
            override fun onNext(t: HealthRecord) {
                super.onNext(t)
                // The latest record is cached here, and relieveCase and caseType read it.
                healthRecord = t
                this@ResidentServiceRecordPresenter.view?.onHealthRecordLoaded(t)
            }
        })
    }

    @Suppress("INACCESSIBLE_TYPE")
    fun queryResidentServiceRecords(requestType : RequestType, abort: Boolean = false) {
        // Only a DOWN refresh resets paging. Other request types continue from the page left by
        // the last successful load, so changing the query parameters takes effect from page 1 only
        // after a DOWN request.
        if (requestType == RequestType.DOWN) {
            serviceRecordRequest.page = 1
        }
        serviceRecordRequest.spkgId = servicePackageId
        serviceRecordRequest.serviceItemId = serviceItemId
        serviceRecordRequest.residentHealthRecordId = residentRecordId
        residentModel.queryResidentServiceRecords(serviceRecordRequest)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .map { counts ->
                if (counts.isSuccess) {
                    view.showServiceStatistics(counts.dataCount, counts.unSyncCount)
                }
                counts
            }
            .subscribe(object : SimpleHttpObserver<List<ServiceRecord2>>(abort) {
                override fun onSuccess(list: List<ServiceRecord2>?) {
                    super.onSuccess(list)
                    // The page advances only on success. After a failure the next request asks for
                    // the same page again.
                    serviceRecordRequest.page += 1
                    list?.let {
                        var hasMore = true
                        // A short page means the end of the list. For example, with size 20, a
                        // page of 20 keeps hasMore true and a page of 7 sets it false. An exactly
                        // full last page needs one more empty request before hasMore turns false.
                        if (list.size < serviceRecordRequest.size) {
                            hasMore = false
                        }
                        view?.onLoadSucceeded(requestType, list, hasMore)
                    }
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    this@ResidentServiceRecordPresenter.view?.onLoadFailed(requestType)
                }
            })
    }

    fun queryServiceRecordUncompletedItems(record : ServiceRecord2) {
        residentModel.getIncompleteItems(record.nodeId)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<List<ApiImcompletedSpkgItem>>(true) {
                override fun onSuccess(list: List<ApiImcompletedSpkgItem>?) {
                    super.onSuccess(list)
                    list?.let {
                        view.showUncompletedItems(list, record)
                    }
                }

                override fun onFail(e: Throwable?) {
                    // The listed statuses are handled by the view and return before super.onFail,
                    // so the base observer's default error handling is skipped for them. Any other
                    // error, or any other status, falls through to the default handling.
                    if (e is ResponseException) {
                        val status = e.status
                        when (status) {
                            Status.FAILURE -> {
                                view?.showNoBindThirdPartyWindow()
                                return
                            }
                            Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                view?.showNoRecordTips()
                                return
                            }
                            Status.ERROR_PHIS -> {
                                view?.showSyncErrorTips(e.message ?: "同步出错，但是服务器未返回错误信息")
                                return
                            }
                            Status.SYNCING -> {
                                view?.showToast(status.message)
                                return
                            }
                            else -> {}
                        }
                    }
                    super.onFail(e)
                }
            })
    }

    fun queryTips(key : String) {
        DictionaryStorage.getInstance().observeBoolean(key)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object: SimpleObserver<Boolean>(false) {
                override fun onNext(hasShow : Boolean) {
                    super.onNext(hasShow)
                    view?.showGuideTips(hasShow)
                }

            })
    }

    fun relieveCase() {
        // Both the service item and a loaded health record are required; otherwise nothing is
        // sent.
        serviceItemId ?: return
        healthRecord ?: return
        val observable: Observable<BaseResponse<String>>

        if (isCaseService()) {
            val type = healthRecord?.isCase
            // isCase selects which cases to resolve. 1 resolves both, 2 only caseId, 3 only
            // case2Id. Any other value yields an empty stream, so onSuccess never runs and neither
            // the toast nor the reload happens.
            observable = when (type) {
                1 -> {
                    residentModel.fetchToken(healthRecord!!.caseId, 1)
                    .concatMap {
                        residentModel.fetchToken(healthRecord!!.case2Id, 2)
                    }
                }
                2 -> {
                    residentModel.fetchToken(healthRecord!!.caseId, 1)
                }

                3 -> {
                    residentModel.fetchToken(healthRecord!!.case2Id, 2)
                }
                else -> {
                    Observable.empty()
                }
            }
        } else {
            val type = SpecialCaseData.serviceItemIdToType(serviceItemId!!)
            observable = residentModel.fetchToken(healthRecord?.caseId, type)
        }

        observable.subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<String>(true){
                // With isCase 1, onSuccess runs only for the value emitted by the case2Id request.
                // The health record is then reloaded so the view shows the new case state.
                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    view.showToast("解案成功")
                    queryHealthRecord()
                }
            })
    }

    /**
     * Besides local and remote items, items 3, 4, 7, 8 and 9 also count as auto-syncable.
     */
    fun isAutoSyncable() : Boolean {
        return isLocallyHandled() || isRemotelyHandled() ||
                serviceItemId == 3L || serviceItemId == 7L || serviceItemId == 9L || serviceItemId == 8L || serviceItemId == 4L
    }

    fun syncAllServiceRecord() {
        residentRecordId ?: return
        // Personal education items (101) and a missing service item both end here. Sync-all is
        // never sent for them.
        val itemId = (if (isPersonalEduItem()) null else serviceItemId) ?: return
        residentModel.getHealthIdentity(residentRecordId!!, itemId)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object: SyncHttpObserver<String>(true) {
                override fun onFail(e: Throwable?) {
                    if (e is ResponseException) {
                        val status = e.status
                        when (status) {
                            Status.FAILURE -> {
                                view?.showNoBindThirdPartyWindow()
                                return
                            }
                            Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                view?.showNoRecordTips()
                                return
                            }
                            Status.ERROR_PHIS -> {
                                view?.showSyncErrorTips(e.message ?: "同步出错，但是服务器未返回错误信息")
                                return
                            }
                            Status.SYNCING -> {
                                view?.showToast(status.message)
                                return
                            }
                            else -> {}
                        }
                    }
                    super.onFail(e)
                }

                override fun onSuccess(reponse: String?) {
                    super.onSuccess(reponse)
                    // The toast and the reload happen only while the view is open. A null view
                    // counts as closed.
                    if(view?.isClosed()?.not() ?: false){
                        view.showToast("同步成功")
                        queryResidentServiceRecords(RequestType.DOWN)
                    }
                }

                // A retry repeats the whole sync, including the guards on the record and item ids.
                override fun retry() {
                    syncAllServiceRecord()
                }
            })
    }

    /**
     * This mirrors relieveCase. For the case service, isCase 1→9, 2→1 and 3→2, and any other value
     * gives null. Other items map through SpecialCaseData, and a null service item gives null.
     */
    val caseType : Int?
        get() = healthRecord?.run {
            val serviceItemId = serviceItemId ?: return null
            if (isCaseService()) {
                return when(isCase) {
                    1 -> 9
                    2 -> 1
                    3 -> 2
                    else -> null
                }
            } else {
                return SpecialCaseData.serviceItemIdToType(serviceItemId!!)
            }
        }

    fun setQueryParams(packageId: Long?, serviceItemId: Long?, recordId: String?) {
        servicePackageId = packageId
        this.serviceItemId = serviceItemId
        this.residentRecordId = recordId
    }

    fun uploadOrSync(id: Long) {
        // In offline mode the record is uploaded; otherwise it is synced with the server.
        if (OfflineModeManager.getCurrentInstance()) {
            dispatchUpload(id)
        } else {
            dispatchSync(id)
        }
    }

    /**
     * Any item not listed gives an empty name.
     */
    val diseaseName : String
    get() = when(serviceItemId){
            3L -> "高血压"
            4L -> "糖尿病"
            7L -> "精神障碍"
            9L -> "肺结核"
            10L -> "孕产妇"
            else -> ""
        }

    private fun uploadHealthEducation(id: Long) {
        HealthEducationStorage.getInstance()
            .loadByKey(id)
            .concatMap {
                businessModel.uploadHealthEducation(it)
            }
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object: SimpleObserver<BaseResponse<String>>(true) {
                override fun onNext(response: BaseResponse<String>) {
                    super.onNext(response)
                    if (response.isSuccess) {
                        view.refreshList()
                    }
                }
            })
    }

    private fun syncPersonalEdu(id: Long) {
        // Only the id is set on the education sent for sync.
        val education = HealthEducation()
        education.id = id
        businessModel.syncHealthEducation(education)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object: SyncHttpObserver<String>(true){
                override fun retry() {
                    syncPersonalEdu(id)
                }

                override fun onSuccess(response: String?) {
                    super.onSuccess(response)
                    if(view?.isClosed()?.not() ?: false){
                        view.showToast("同步成功")
                    }

                    // The completion callback is outside the isClosed check, so it runs even when
                    // the toast was skipped.
                    view.refreshList()
                }
            })
    }

    private fun dispatchUpload(id: Long) {
        if (isPersonalEduItem()) {
            uploadHealthEducation(id)
        } else {
            businessModel.uploadNode(id)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<Any>(true) {
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        view.refreshList()
                    }
                })
        }
    }

    /**
     * The order matters. Personal education (101) and screening (102) have their own sync paths,
     * and every other item goes through cancelProfile.
     */
    private fun dispatchSync(id: Long) {
        if (isPersonalEduItem()) {
            syncPersonalEdu(id)
        } else if (isScreeningItem()) {
            syncHealthScreening(id)
        } else {
            residentModel.cancelProfile(id)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object: SyncHttpObserver<Any>(true){
                    override fun onFail(e: Throwable?) {
                        if (e is ResponseException) {
                            val status = e.status
                            when (status) {
                                Status.FAILURE -> {
                                    view?.showNoBindThirdPartyWindow()
                                    return
                                }
                                Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                    view?.showNoRecordTips()
                                    return
                                }
                                Status.ERROR_PHIS -> {
                                    // Here the PHIS message is read from the response data, not
                                    // from e.message. Data that is not a String gives null and the
                                    // fixed fallback text. If reading the response throws, nothing
                                    // is shown.
                                    try {
                                        val message = e.response.data as? String
                                        view?.showSyncErrorTips(message ?: "同步出错，但是服务器未返回错误信息")
                                    } catch (ex: Exception) {
                                        // the error details could not be read; nothing to show
                                    }
                                    return
                                }
                                Status.SYNCING -> {
                                    view?.showToast(status.message)
                                    return
                                }
                                else -> {}
                            }
                        }
                        super.onFail(e)
                    }

                    override fun onSuccess(response: Any?) {
                        super.onSuccess(response)
                        // A null response is treated as not completed: no toast and no completion
                        // callback.
                        if (response != null) {
                            if(view?.isClosed()?.not() ?: false){
                                view.showToast("同步成功")
                            }

                            view.refreshList()
                        }
                    }

                    override fun retry() {
                        dispatchSync(id)
                    }
                })
        }
    }

    private fun syncHealthScreening(id: Long) {
        residentModel.deleteProfile(id)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object: SimpleHttpObserver<Any>(true){
                override fun onFail(e: Throwable?) {
                    if (e is ResponseException) {
                        val status = e.status
                        when (status) {
                            Status.FAILURE -> {
                                view?.showNoBindThirdPartyWindow()
                                return
                            }
                            Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                view?.showNoRecordTips()
                                return
                            }
                            Status.ERROR_PHIS -> {
                                try {
                                    val message = e.response.data as? String
                                    view?.showSyncErrorTips(message ?: "同步出错，但是服务器未返回错误信息")
                                } catch (ex: Exception) {
                                    // the error details could not be read; nothing to show
                                }
                                return
                            }
                            Status.SYNCING -> {
                                view?.showToast(status.message)
                                return
                            }
                            else -> {}
                        }
                    }
                    super.onFail(e)
                }

                override fun onSuccess(response: Any?) {
                    super.onSuccess(response)
                    if (response != null) {
                        if(view?.isClosed()?.not() ?: false){
                            view.showToast("同步成功")
                        }

                        view.refreshList()
                    }
                }
            })
    }

    fun isLocallyHandled(): Boolean {
        // A missing service item is checked as id 0.
        return ServiceTypeChecker.isLocalItem(serviceItemId ?: 0)
    }

    fun isRemotelyHandled(): Boolean {
        return ServiceTypeChecker.isRemoteItem(serviceItemId ?: 0)
    }

    fun isScreeningItem(): Boolean {
        return serviceItemId == 102L
    }

    fun isCaseService(): Boolean {
        return serviceItemId == 6L
    }

    fun isPersonalEduItem() : Boolean {
        return serviceItemId == 101L
    }

    fun isAssessableItem() : Boolean {
        return serviceItemId == 3L ||
                serviceItemId == 4L ||
                serviceItemId == 6L ||
                serviceItemId == 10L ||
                serviceItemId == 7L ||
                serviceItemId == 9L
    }
}
