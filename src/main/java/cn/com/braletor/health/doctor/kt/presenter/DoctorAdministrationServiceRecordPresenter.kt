/*
 * Loads a doctor's service records one page at a time, fetches the uncompleted items of one
 * record, and syncs a single record, passing each result or error status to the view. Every
 * request runs on the IO scheduler and is observed on the UI thread. The list query shares paging
 * state through pageIndex: a DOWN request restarts at page 1, other types use the stored page, and
 * each successful page moves pageIndex one past the page just loaded. The three counters are
 * copied from the response envelope before the observer receives the list.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationServiceRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.TimeDate

class DoctorAdministrationServiceRecordPresenter(view: DoctorAdministrationServiceRecordView) : LifecyclePresenter<DoctorAdministrationServiceRecordView>(view) {

    /**
     * The counters are refreshed only from successful list responses, so after a failure they keep
     * the previous values.
     */
    var dataCount = 0   //总数
    var unSyncCount = 0 //未同步数
    var syncCount = 0   //已同步数

    /**
     * Holds the page that the next non-DOWN request will ask for. It changes only on success: a
     * DOWN load of page 1 sets it to 2, and a later load of page 2 sets it to 3.
     */
    private var pageIndex = 1
    private var pageSize = 10

    val model = DoctorModel()

    fun queryDoctorAdministrationServiceRecord(type: RequestType, doctorId: Long, serviceType: Int?,
                                               regionCode: RegionCode?, beginTime: Long?, endTime: Long?,
                                               syncStatus: Int?, recordType: Int?) {
        // DOWN ignores pageIndex and always requests page 1.
        val page = if (type == RequestType.DOWN) 1 else pageIndex
        // A null bound stays null rather than being formatted; a set bound is sent as a yyyy/MM/dd
        // date string.
        val beginTimeStr = if (beginTime == null) null else TimeDate.fromMillis(beginTime).format("yyyy/MM/dd")
        val endTimeStr = if (endTime == null) null else TimeDate.fromMillis(endTime).format("yyyy/MM/dd")
        model.queryDoctorAdministrationServiceRecord(page, pageSize, doctorId, serviceType, regionCode?.getRegionCode(), beginTimeStr, endTimeStr, syncStatus,
                recordType)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .map {
                    // Runs on the UI thread because it comes after observeOn; it passes the
                    // envelope on unchanged, so the observer still receives the response.
                    if (it.isSuccess) {
                        this@DoctorAdministrationServiceRecordPresenter.dataCount = it.dataCount
                        this@DoctorAdministrationServiceRecordPresenter.unSyncCount = it.unSyncCount
                        this@DoctorAdministrationServiceRecordPresenter.syncCount = it.syncCount
                    }
                    it
                }
                .subscribe(object : SimpleHttpObserver<List<ApiDoctorServiceRecord>>(false) {
                    override fun onSuccess(t: List<ApiDoctorServiceRecord>?) {
                        super.onSuccess(t)
                        // Treats a full page as a sign that more data exists. With pageSize 10, 10
                        // items gives true and 7 gives false; a null list counts as 0 and gives
                        // false.
                        val hasMore = (t?.size ?: 0) >= pageSize
                        // Uses the local page, not the old pageIndex, so after a DOWN load paging
                        // always continues from page 2.
                        pageIndex = page + 1
                        view?.showServiceRecords(type, t?.toMutableList(), hasMore)
                    }

                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                        // pageIndex is not advanced on failure, so the next non-DOWN request asks
                        // for the same page again.
                        view?.onRequestStarted(type)
                    }
                })
    }

    fun queryServiceRecordUncompletedItems(nodeId: Long, record: ApiDoctorServiceRecord?) {
        model.queryServiceRecordUncompletedItems(nodeId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ApiImcompletedSpkgItem>>(true) {
                    override fun onSuccess(t: List<ApiImcompletedSpkgItem>?) {
                        super.onSuccess(t)
                        // A null list produces no view call.
                        t?.let { (view as DoctorAdministrationServiceRecordView).showIncompleteItems(it, nodeId, record) }
                    }

                    override fun onFail(throwable: Throwable?) {
                        // Only ResponseException statuses get special handling. Here
                        // NO_PHIS_HEALTH_ARCHIVES does nothing at all, while syncRecord opens the
                        // record detail for the same status.
                        if (throwable is ResponseException) {
                            val responseStatus = throwable.status
                            when (responseStatus) {
                                Status.SYNCING -> {
                                    view?.showToast(responseStatus.message)
                                }
                                Status.FAILURE -> {
                                    view?.clearSearch()
                                }
                                Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                }
                                Status.ERROR_PHIS -> {
                                    // Falls back to a fixed message when the exception carries
                                    // none.
                                    view?.showErrorMessage(throwable.message
                                            ?: "同步出错，但是服务器未返回错误信息")
                                }
                                else -> {
                                    super.onFail(throwable)
                                }
                            }
                        } else {
                            super.onFail(throwable)
                        }
                    }
                })
    }

    fun syncRecord(record: ApiDoctorServiceRecord?) {
        // A null record returns at once, with no request and no view call.
        if (record == null) {
            return
        }
        val nodeId = record.nodeId
        val defaultErrorMessage = "同步出错，但是服务器未返回错误信息"
        model.syncRecord(nodeId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<Any>(true) {
                    // Retry starts the whole sync again with the same record, which creates a new
                    // request and subscription.
                    override fun retry() {
                        super.retry()
                        syncRecord(record)
                    }

                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        // The dialog is dismissed before the list is cleared.
                        view.dismissSyncDialog()
                        view.clearServiceRecords()
                    }

                    override fun onFail(throwable: Throwable?) {
                        // The sync dialog is dismissed first, whichever failure branch follows.
                        view.dismissSyncDialog()
                        if (throwable is ResponseException) {
                            val responseStatus = throwable.status
                            when (responseStatus) {
                                Status.SYNCING -> {
                                    view?.showToast(responseStatus.message)
                                }
                                Status.FAILURE -> {
                                    view?.clearSearch()
                                }
                                Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                    view?.showServiceRecordDetail(record)
                                }
                                Status.ERROR_PHIS -> {
                                    // The message is taken from the response data only when that
                                    // data is a String, otherwise the default is shown. Any
                                    // exception raised while reading it is caught, and then no
                                    // message appears.
                                    try {
                                        val response = throwable.response
                                        view?.showErrorMessage(response.data as? String ?: defaultErrorMessage)
                                    } catch (e: Exception) {
                                    }
                                }
                                // Unlike ERROR_PHIS, this branch takes its text from the exception
                                // message and not from the response data.
                                Status.ERROR_SHOW_DATA -> {
                                    view?.showErrorMessage(throwable.message
                                            ?: defaultErrorMessage)
                                }
                                else -> {
                                    super.onFail(throwable)
                                }
                            }
                        } else {
                            super.onFail(throwable)
                        }
                    }
                })
    }
}
