/*
 * Presenter for a fragment that searches resident health records on a third-party platform, syncs
 * a chosen record and loads guide and tip state. loadData starts two independent dictionary reads
 * that feed the sync guide and the network tip. thirdPartyPlatformSearch pages through results
 * with the shared searchParameters: the page advances after each successful load and is restored
 * when a refresh fails. syncRecord fetches a health entry and sends specific ResponseException
 * statuses to different view actions. Every request subscribes on rxIo() and delivers on rxUI().
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventSyncResidentRecord
import cn.com.braletor.health.doctor.kt.fragment.SyncResidentRecordFragment
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.IDCardUtils

class SyncResidentRecordPresenter(view: SyncResidentRecordFragment) : JobBasePresenter<SyncResidentRecordFragment>(view) {

    val model = ApiBaseModelV2()

    /**
     * Kept across searches, so a searchKey stays in effect until a non-empty key replaces it.
     */
    var searchParameters = ResidentSearchRequestParameters()

    private fun queryDoctorInstitutions() {
        DictionaryStorage.getInstance()
                .doctorInstitutions
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                    public override fun onNext(result: DoctorInstitutional) {
                        super.onNext(result)
                        view.showSyncGuide(result)
                    }

                    public override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }

    // Page before the last search request, restored when a refresh fails
    private var page: Int = 1

    private fun queryTipsShowState(key: String) {
        DictionaryStorage.getInstance()
                .observeBoolean(key)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<Boolean>(false) {
                    override fun onNext(t: Boolean) {
                        handleTipsState(t)
                    }

                    fun handleTipsState(state: Boolean) {
                        // This is SimpleObserver's onNext, so the base handling still runs before
                        // the tip state reaches the view.
                        super.onNext(state)
                        view.setNetworkTip(state)
                    }
                })
    }

    /**
     * The two queries are not chained, so showSyncGuide and setNetworkTip may arrive in either
     * order.
     */
    fun loadData(key: String) {
        queryDoctorInstitutions()
        queryTipsShowState(key)
    }

    fun queryElectronicHealthCode(tag: String) {
        model.getElectronicHealthCode(tag)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<ElectronicHealthCode>(true) {
                    override fun onSuccess(code: ElectronicHealthCode?) {
                        super.onSuccess(code)
                        view?.applyHealthCode(code)
                    }
                })
    }

    fun syncRecord(record: ResidentRecord) {
        // A record without an id is dropped silently, with no request and no view feedback.
        if (record.residentHealthRecordId == null) {
            return
        }
        model.getHealthEntry(record.residentHealthRecordId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<String>(true) {
                    override fun onFail(e: Throwable?) {
                        // Only FAILURE, SYNCING and ERROR_PHIS return early and skip super.onFail.
                        // Any other status or exception type falls through to the base failure
                        // handling.
                        if (e is ResponseException) {
                            when (e.status) {
                                Status.FAILURE -> {
                                    view?.loadInstitutional()
                                    return
                                }
                                Status.SYNCING -> {
                                    view?.showToast(e.status!!.message)
                                    return
                                }
                                Status.ERROR_PHIS -> {
                                    // The fallback text is shown only when the exception carries
                                    // no message.
                                    view?.showErrorTips(
                                            e.message ?: "同步出错，但是服务器未返回错误信息"
                                    )
                                    return
                                }
                                else -> {}
                            }
                        }
                        super.onFail(e)
                    }

                    override fun retry() {
                        // Retrying re-enters syncRecord with the same record, so the id check and
                        // the whole request run again.
                        this@SyncResidentRecordPresenter.syncRecord(record)
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        // The event is posted before the branch, so listeners are notified whether
                        // or not the profile still needs completing.
                        RxBus.post(EventSyncResidentRecord())
                        // With a valid ID card the sync finishes. Otherwise the view asks for the
                        // profile to be completed and is given both the record and the response
                        // string.
                        if (IDCardUtils.isValid(record.idCard)) {
                            view.onSyncSuccess(t)
                        } else {
                            view.showCompleteProfileDialog(record, t)
                        }
                    }
                })
    }

    fun thirdPartyPlatformSearch(type: RequestType, searchKey: String? = null, showToast: Boolean = false) {
        // The page is saved before any reset, so a failed refresh can put it back.
        page = searchParameters.page
        // A DOWN request restarts at page 1. Other types continue from the stored page.
        if (type == RequestType.DOWN) {
            searchParameters.page = 1
        }
        // A null or empty key leaves the previous searchKey in place.
        if (!TextUtils.isEmpty(searchKey)) {
            searchParameters.searchKey = searchKey
        }

        model.getResidentHealthRecords(searchParameters)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ResidentRecord>>(showToast) {
                    override fun onSuccess(list: List<ResidentRecord>?) {
                        super.onSuccess(list)
                        // A full page implies more data. With size 20, a list of 20 gives true and
                        // a list of 7 gives false. A null list counts as 0.
                        val hasMore = (list?.size ?: 0) >= searchParameters.size
                        // The page advances even when the returned list is empty.
                        searchParameters.page += 1
                        view.setListData(type, list, hasMore)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        // For example, page 3 is reset to 1 for a refresh, and the failure sets it
                        // back to 3. A failed load-more never incremented the page, so it needs no
                        // rollback.
                        if (type == RequestType.DOWN) {
                            searchParameters.page = page
                        }
                        view.finishRefresh(type)
                    }
                })
    }
}
