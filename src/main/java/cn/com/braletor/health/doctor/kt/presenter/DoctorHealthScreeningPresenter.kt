/*
 * Loads doctor health-screening records one page at a time and asks the server to sync single
 * records, sending the results to a DoctorHealthScreeningView. The query path runs the model call
 * on the IO scheduler, stores the summary counts from a successful response, and delivers the list
 * on the UI scheduler along with a flag for whether more pages may exist. The `page` field is the
 * next page to fetch: a DOWN request always starts again at page 1, and every successful load
 * moves it on. The sync path maps each failure status to its own view reaction.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.kt.view.DoctorHealthScreeningView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.HealthRecord

class DoctorHealthScreeningPresenter(view:DoctorHealthScreeningView): LifecyclePresenter<DoctorHealthScreeningView>(view){

    private val model = DoctorModel()

    /**
     * Next page to request. It is only changed in onSuccess, so a failed load asks for the same
     * page again next time.
     */
    private var page = 1

    private val pageSize = 10

    var dataCount:Int = 0

    var unSyncCount:Int = 0

    var syncCount:Int = 0

    fun queryDoctorHealthScreening(type: RequestType,
                                   status:Int? = null,
                                   keyword:String? = null,
                                   fullName:String? = null,
                                   idCardNoOrPassportCode:String? = null,
                                   areaId:Int? = null,
                                   institutionId:Int? = null){

        // This local shadows the field, so a DOWN request fetches page 1 without clearing the
        // stored page before it succeeds.
        val page = if(type == RequestType.DOWN) 1 else page

        model.queryHealthScreenings(page,
                pageSize,
                status,
                keyword,
                fullName,
                idCardNoOrPassportCode,
                areaId,
                institutionId)
                .map {
                    // The counts are refreshed only by a successful response, and map passes the
                    // response on unchanged. A failed call leaves the old totals in place.
                    if(it.isSuccess()){
                        dataCount = it.dataCount
                        unSyncCount = it.unSyncCount
                        syncCount = it.syncCount
                    }
                    return@map it
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ApiDoctorHealthScreen>>(false){
                    override fun onSuccess(t: List<ApiDoctorHealthScreen>?) {
                        super.onSuccess(t)
                        // Example: after a DOWN load the field becomes 2, so the next non-DOWN
                        // call fetches page 2 and then sets it to 3.
                        this@DoctorHealthScreeningPresenter.page = if(type == RequestType.DOWN) 2 else this@DoctorHealthScreeningPresenter.page+1
                        // Elvis binds tighter than `>=`, so the flag is `(size or 0) >= pageSize`.
                        // With 10 items it is true and with 7 or a null list it is false.
                        view?.showScreeningList(type, t?.toMutableList(), t?.size ?: 0 >= pageSize)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        view?.onRequestStarted(type)
                    }
                })

    }

    fun syncHealthScreening(id:Long, record: HealthRecord){

        model.syncHealthScreening(id)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<Any>(true){
                    override fun onFail(e: Throwable?) {
                        if(e is ResponseException){
                            // Only a ResponseException carries a status. Statuses not listed here,
                            // and every other exception, fall back to the observer's default
                            // failure handling.
                            when(val status = e.status){
                                Status.FAILURE -> view?.clearSearch()
                                Status.NO_PHIS_HEALTH_ARCHIVES -> view?.showScreeningRecord(record)
                                Status.ERROR_PHIS ->{
                                    try {
                                        val baseResponse = e.response
                                        // Shows the server's data when it is a String, or the
                                        // fixed fallback text otherwise. Any exception thrown
                                        // while reading the response is swallowed, so nothing is
                                        // shown.
                                        view?.showErrorMessage(baseResponse.data as? String ?: "同步出错，但是服务器未返回错误信息")
                                    } catch (ex: Exception){
                                    }
                                }
                                Status.SYNCING ->{
                                    view?.showToast(status.message)
                                }
                                else -> super.onFail(e)
                            }
                        } else {
                            super.onFail(e)
                        }
                    }

                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)

                        // A null result shows nothing beyond the base handling. A non-null result
                        // shows the toast only if the view is still open, then hides the panel.
                        if(t != null){
                            if(view?.isClosed() == false){
                                view.showToast("同步成功")
                            }

                            view.hideScreeningPanel()
                        }

                    }

                    override fun retry() {
                        // Retries with the same id and record, and subscribes a fresh observer.
                        syncHealthScreening(id, record)
                    }
                })

    }

}
