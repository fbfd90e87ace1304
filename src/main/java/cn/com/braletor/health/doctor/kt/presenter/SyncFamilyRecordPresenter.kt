/*
 * Backs the family-record sync screen. It fetches electronic health code data, triggers a family
 * sync by ID card, and pages through the family list. Each request runs on the IO scheduler with
 * results on the UI thread. The shared requestParams object carries the search key and current
 * page between loadFamilyPage calls.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.fragment.SyncFamilyRecordFragment
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.network.service.Status

class SyncFamilyRecordPresenter(view: SyncFamilyRecordFragment) : JobBasePresenter<SyncFamilyRecordFragment>(view) {

    val apiModel = DoctorModel()

    /**
     * A page returning at least this many rows is taken to mean more pages exist.
     */
    val pageSize = 20
    val requestParams = RequestPostFamily()
    var currentTag: String? = null

    /**
     * 请求电子健康码信息
     */
    fun queryElectronicHealthCode(tag: String) {
        apiModel.getElectronicHealthCode(tag)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<ElectronicHealthCode?>(true) {
                override fun onSuccess(t: ElectronicHealthCode?) {
                    super.onSuccess(t)
                    view?.fillSearchFromHealthCode(t)
                }
            })
    }

    fun syncFamily(cidCard: String?) {
        apiModel.syncFamily(cidCard)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<String>(true) {
                override fun onFail(e: Throwable?) {
                    // FAILURE and SYNCING are handled here instead of the default error handling.
                    // FAILURE means no bound account; SYNCING shows the status message.
                    if (e is ResponseException) {
                        when (e.status) {
                            Status.FAILURE -> {
                                view?.showNoBindAccount()
                            }
                            Status.SYNCING -> {
                                view?.showToast(Status.SYNCING.message)
                            }
                            else -> super.onFail(e)
                        }
                    } else {
                        super.onFail(e)
                    }
                }

                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    view.onSyncSuccess()
                }
            })
    }

    fun loadFamilyPage(key: String?, requestType: RequestType, showLoading: Boolean) {
        // A null or empty key keeps the previous search key, so paging continues the last search.
        if (!key.isNullOrEmpty()) {
            requestParams.searchKey = key
        }

        // Remembered so a failed refresh can undo the reset to page 1.
        val previousPage = requestParams.page
        // A DOWN request restarts from page 1; other request types fetch the current page
        // unchanged.
        if (requestType == RequestType.DOWN) {
            requestParams.page = 1
        }

        apiModel.getFamilies(requestParams)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<List<FamilyV2?>?>(showLoading) {
                override fun onSuccess(t: List<FamilyV2?>?) {
                    super.onSuccess(t)
                    val dataSize = t?.size ?: 0
                    // The size is counted before nulls are removed. For example, 20 rows with one
                    // null shows 19 items but still reports more pages (20 >= 20), while 13 rows
                    // reports none.
                    view?.showFamilyList(t?.filterNotNull(), requestType, dataSize >= pageSize)
                    // Advances only on success, so the next non-DOWN call fetches the following
                    // page. After a refresh to page 1 this becomes 2.
                    requestParams.page++
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    // Restores the page from before the reset, so a failed refresh does not lose
                    // the user's paging position.
                    if (requestType == RequestType.DOWN) {
                        requestParams.page = previousPage
                    }
                    view?.finishRefresh(requestType)
                }
            })
    }
}
