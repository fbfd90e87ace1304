/*
 * Loads family records one page at a time, filtered by record id, region, date range and sync
 * flag, and syncs a single record on request. The page counter is shared across loads and advances
 * after each successful load, while a pull-down always restarts from page one. The three count
 * fields are refreshed from each successful response before its list reaches the view.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationFamilyRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.TimeDate

class DoctorAdministrationFamilyPresenter(view: DoctorAdministrationFamilyRecordView) :
        LifecyclePresenter<DoctorAdministrationFamilyRecordView>(view) {

    val doctorModel: DoctorModel = DoctorModel()

    /**
     * These fields are written inside the map step, which runs on the IO scheduler.
     */
    var dataCount: Int = 0
    var unSyncCount: Int = 0
    var syncCount: Int = 0

    /**
     * The next page to request for any load other than a pull-down.
     */
    var page: Int = 1
    var pageSize: Int = 10

    fun queryDoctorAdministrationFamily(type: RequestType, recordId: Int?
                                        , code: RegionCode?, start: Long?
                                        , end: Long?, sync: Int?) {
        // pulling down reloads from the first page
        val startPage = if (type == RequestType.DOWN) 1 else page

        // Millis are formatted as year/month/day dates, and a null bound stays null.
        val startTime: String? = start?.run {
            TimeDate.ofMillis(this).format("yyyy/MM/dd")
        }

        val endTime: String? = end?.run {
            TimeDate.ofMillis(this).format("yyyy/MM/dd")
        }
        doctorModel.queryAdministrationFamilies(startPage, pageSize, recordId, code?.regionCode, startTime, endTime, sync)
                .map { it ->
                    if (it.isSuccess) {
                        // Counts are copied only from successful responses, so a failed response
                        // keeps the previous values.
                        dataCount = it.dataCount
                        unSyncCount = it.unSyncCount
                        syncCount = it.syncCount
                    }
                    return@map it
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<FamilyV2>>(false) {
                    override fun onSuccess(data: List<FamilyV2>?) {
                        super.onSuccess(data)
                        // For example, a pull-down fetches page 1 and sets page to 2, so the next
                        // load-more requests page 2.
                        page = startPage + 1
                        // With a pageSize of 10, ten items mean more pages exist and seven mean
                        // none. A last page that is exactly full still reports more, and the next
                        // request then returns an empty list.
                        val more = (data?.size ?: 0) >= pageSize
                        view?.showFamilyPage(type, data?.toMutableList(), more)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        view?.onRequestStarted(type)
                    }
                })
    }

    fun syncFamily(recordId: String?) {
        // A null or empty id returns before any request is made.
        if (recordId.isNullOrEmpty()) {
            return
        }
        doctorModel.syncFamily(recordId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<String>(true) {

                    override fun onFail(e: Throwable?) {
                        if (e is ResponseException) {
                            val status = e.status
                            // Only these four statuses get custom handling, and any other status
                            // falls back to the base observer.
                            when (status) {
                                Status.ERROR_SHOW_DATA -> view?.showErrorMessage(e.message
                                        ?: "同步出错，但是服务器未返回错误信息")
                                // A FAILURE status clears the search instead of showing a message.
                                Status.FAILURE -> view?.clearSearch()
                                Status.ERROR_PHIS -> view?.showErrorMessage(e.message
                                        ?: "同步出错，但是服务器未返回错误信息")
                                // SYNCING shows the status's own message rather than the
                                // exception's message.
                                Status.SYNCING -> view?.showToast(status.message)
                                else -> super.onFail(e)
                            }
                        } else {
                            super.onFail(e)
                        }
                    }

                    override fun retry() {
                        super.retry()
                        // Retry reissues the whole sync for the same id, with a new observer.
                        syncFamily(recordId)
                    }

                    override fun onSuccess(data: String?) {
                        super.onSuccess(data)
                        view?.showEmptyState()
                    }
                })
    }
}
