/*
 * Presents a doctor's signing records, which are fetched in pages, and pushes results and errors
 * to a SignRecordView. request() advances a shared page counter in requestParameters: it resets
 * the counter on a pull-down, increments it only when a request succeeds, and puts the old value
 * back when a pull-down fails. A successful response also updates the total, unsynced and synced
 * counts. syncSignRecord() sends a record's contract id to the server, shows a different view
 * action for each failure status, and retries with the same record.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.view.SignRecordView
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSignRecordParameters
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.service.Status

/**
 * 签约记录
 */
class SignRecordPresenter(view: SignRecordView) : LifecyclePresenter<SignRecordView>(view) {

    /**
     * Set from the last successful page response inside map, before the list reaches the view, so
     * they always match the most recently shown page.
     */
    var dataCount = 0
    var unSyncCount = 0
    var syncCount = 0


    val requestParameters = RequestSignRecordParameters()
    // 上一次请求的页码
    var lastRequestPage = 1

    /**
     * One model instance serves every request this presenter makes.
     */
    private val recordModel = ApiBaseModelV2()


    /**
     * Calls success with the returned code as receiver; a null payload is dropped silently.
     */
    fun queryElectronicHealthCode(tag: String, success: ElectronicHealthCode.() -> Unit) {
        recordModel.getElectronicHealthCode(tag).subscribeOn(rxIo()).observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<ElectronicHealthCode>(true) {
                override fun onSuccess(data: ElectronicHealthCode?) {
                    super.onSuccess(data)
                    data?.apply { success(this) }
                }
            })
    }


    fun request(requestType: RequestType) {
        // Saved before any reset so a failed pull-down can restore the page it replaced.
        lastRequestPage = requestParameters.requestPage

        if (requestType == RequestType.DOWN) {
            requestParameters.requestPage = 1
        }

        // The counts are taken only when the response reports success; failed responses pass
        // through unchanged.
        recordModel.getSignRecords(requestParameters)
            .map {
                if (it.isSuccess) {
                    dataCount = it.dataCount
                    unSyncCount = it.unSyncCount
                    syncCount = it.syncCount
                }
                return@map it
            }
            .subscribeOn(rxIo()).observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<List<ApiSignRecord>?>(false) {
                override fun onSuccess(data: List<ApiSignRecord>?) {
                    super.onSuccess(data)

                    // Points to the next page only after a success, so a failed load-more repeats
                    // the same page.
                    requestParameters.requestPage = requestParameters.requestPage.plus(1)

                    // A full page suggests more exists: with size 20, 20 items gives true, 12
                    // gives false, and null counts as 0.
                    val hasMoreData = data?.size ?: 0 >= requestParameters.size

                    view?.showSignRecords(requestType, data?.toMutableList(), hasMoreData)
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    view.onRequestStarted(requestType)
                    if (requestType == RequestType.DOWN) {
                        // Only a pull-down changes the page before the call, so only it needs
                        // restoring; e.g. page 4 reset to 1 goes back to 4.
                        requestParameters.requestPage = lastRequestPage
                    }
                }
            })
    }

    fun syncSignRecord(record: ApiSignRecord?) {
        record?.apply {
            /**
             * A record without a contract id is sent as 0.
             */
            recordModel.getProfileInfo(record.contractId ?: 0L).subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<String>(true) {
                    override fun onFail(e: Throwable?) {
                        if (e is ResponseException) {
                            val errorMessage: String = "同步出错，但是服务器未返回错误信息"
                            // Known ResponseException statuses each get their own view action; any
                            // other status or exception type falls back to the base handler.
                            when (e.status) {
                                Status.FAILURE -> {
                                    view?.clearSearch()
                                }
                                Status.ERROR_SHOW_DATA -> {
                                    view?.showErrorMessage(e.message ?: errorMessage)
                                }
                                Status.SYNCING -> {
                                    e.status?.run {
                                        // Shows the status's own message, not the exception
                                        // message.
                                        view?.showToast(this.message)
                                    }
                                }
                                Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                    view?.showSignRecordDetail(this@apply)
                                }
                                Status.ERROR_PHIS -> {
                                    view?.showErrorMessage(e.message ?: errorMessage)
                                }
                                else -> {
                                    super.onFail(e)
                                }
                            }
                        } else {
                            super.onFail(e)
                        }

                    }

                    override fun retry() {
                        // Retries with the same record, which reruns the whole status handling.
                        syncSignRecord(this@apply)
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view?.showEmptyState()
                    }
                })
        }
    }
}
