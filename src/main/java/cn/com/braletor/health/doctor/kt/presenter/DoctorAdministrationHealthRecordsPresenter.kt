/*
 * Loads a paged, filterable list of resident health records and syncs a single record on request.
 * queryDoctorModifyArchives turns the filter arguments into a request. It stores the response's
 * total, synced and unsynced counts in public fields, advances pageIndex, and passes the rows to
 * the view with a has-more flag. A refresh (RequestType.DOWN) always starts again from page 1,
 * while any other type continues from the stored pageIndex. syncHealthRecord sends one record's id
 * and turns each failure status into a different view action; a retry resends the same record.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationHealthRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.TimeDate

class DoctorAdministrationHealthRecordsPresenter(view: DoctorAdministrationHealthRecordView) : LifecyclePresenter<DoctorAdministrationHealthRecordView>(view) {

    private val model: DoctorModel = DoctorModel()

    /**
     * Rows asked for per request, and also the limit for hasMore: a page with fewer rows than this
     * ends paging.
     */
    var pageSize = 10

    /**
     * Next page for a non-refresh load. It changes only after a successful response, so a failed
     * load asks for the same page again.
     */
    var pageIndex = 1

    /**
     * Set from every list response before the observer runs; nothing in this class reads these
     * counts.
     */
    var dataCount: Int = 0

    var syncCount: Int = 0

    var unSyncCount: Int = 0

    fun queryDoctorModifyArchives(type: RequestType, doctorId: Int?, region: RegionCode?,
                                  beginTime: Long?, endTime: Long?, syncStatus: Int?) {


        // This local shadows the field, so the handlers below reach the field through the
        // qualified this.
        val pageIndex = if (type == RequestType.DOWN) 1 else pageIndex
        var beginDate: String? = null
        var endDate: String? = null
        // A missing bound stays null and is passed to the model as null.
        if (beginTime != null) {
            beginDate = TimeDate.of(beginTime).format("yyyy/MM/dd")
        }
        if (endTime != null) {
            endDate = TimeDate.of(endTime).format("yyyy/MM/dd")
        }
        val city = region?.regionCode


        // The counts are copied from the response whatever its outcome, and the response is then
        // passed on unchanged.
        model.queryDoctorModifyArchives(pageIndex, pageSize, doctorId, city, beginDate, endDate, syncStatus)
                .map { c ->
                    dataCount = c.dataCount
                    unSyncCount = c.unSyncCount
                    syncCount = c.syncCount
                    c
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ResidentRecord>>(false) {
                    override fun onSuccess(t: List<ResidentRecord>?) {
                        super.onSuccess(t)

                        // A refresh has loaded page 1, so the next request asks for page 2
                        if (type == RequestType.DOWN) this@DoctorAdministrationHealthRecordsPresenter.pageIndex = 2
                        else this@DoctorAdministrationHealthRecordsPresenter.pageIndex++

                        val hasMore = (t?.size ?: 0) >= pageSize

                        // hasMore is true only for a full page: with pageSize 10, 10 rows give
                        // true, while 7 rows or a null list give false.
                        view?.showResidentRecords(type, t?.toMutableList(), hasMore)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)

                        // After the base failure handling, the same request type is handed back to
                        // the view.
                        view?.onRequestStarted(type)
                    }
                })
    }


    fun syncHealthRecord(record: ResidentRecord?) {
        // A null record, or a null or empty residentHealthRecordId, ends the call with no request
        // and no view change.
        if (record == null) return

        val residentHealthRecordId = record.residentHealthRecordId

        if (!residentHealthRecordId.isNullOrEmpty()) {
            model.syncHealthRecord(residentHealthRecordId)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SyncHttpObserver<String>(true) {
                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)

                            view?.showEmptyState()
                        }

                        override fun onFail(e: Throwable?) {
                            if (e is ResponseException) {
                                val status = e.status
                                val errorMsg = "同步出错，但是服务器未返回错误信息"

                                // A ResponseException with no status goes to the base handler, as
                                // do other exceptions and any status not listed here.
                                status ?: return super.onFail(e)
                                when (status) {
                                    Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                        // The server has no matching archive, so the list row is
                                        // copied into a new HealthRecord and opened as a detail
                                        // view.
                                        val healthRecord = HealthRecord()
                                        record.cloneToHealthRecord(healthRecord)
                                        view?.showHealthRecordDetail(healthRecord)
                                    }
                                    // Both error statuses prefer the exception's message and fall
                                    // back to the fixed text when it is null.
                                    Status.ERROR_PHIS -> view?.showErrorMessage(e.message ?: errorMsg)
                                    Status.ERROR_SHOW_DATA -> view?.showErrorMessage(e.message ?: errorMsg)
                                    // The toast shows the status's own message, not the
                                    // exception's.
                                    Status.SYNCING -> view?.showToast(status.message)
                                    Status.FAILURE -> view?.clearSearch()
                                    else -> super.onFail(e)
                                }
                            } else {
                                super.onFail(e)
                            }
                        }

                        override fun retry() {
                            super.retry()

                            // Retry runs the whole sync again with the same record, including the
                            // null and id checks.
                            syncHealthRecord(record)
                        }

                    })
        }
    }
}
