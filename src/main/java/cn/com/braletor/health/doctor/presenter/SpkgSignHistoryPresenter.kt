/*
 * Loads signed contracts one page at a time and keeps them in one growing list that is pushed to
 * the view. Each request passes 1 as the only fixed filter and leaves the other filters null. The
 * three public calls differ only in which page they ask for and in the flag passed to
 * SimpleHttpObserver: loadNextPage asks for the page after the last one that loaded, refresh asks
 * for page 1 with the flag set, and reload asks for page 1 without it.
 */
package cn.com.braletor.health.doctor.presenter

import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.Page
import cn.com.braletor.health.doctor.network.httpservice.response.phs.Api0221
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.view.SpkgSignHistoryView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SpkgSignHistoryPresenter:BasePresenter<SpkgSignHistoryView>() {

    /**
     * Holds every page loaded so far, in order; it is cleared only when a page-1 response arrives.
     */
    private val contracts:MutableList<ApiSignContract2> = mutableListOf()
    /**
     * Last page that loaded; it changes only on success, so a failed next-page load is retried
     * with the same page number.
     */
    private var pageNumber = 1
    private val model:PhsApiBaseModel = PhsApiBaseModel()

    fun loadNextPage() {
        loadPage(pageNumber + 1, false)
    }

    fun refresh() {
        loadPage(1, true)
    }

    fun reload() {
        loadPage(1, false)
    }

    private fun loadPage(pageNumber: Int, showProgress: Boolean) {
        // Runs the request on the single scheduler and handles it on the main thread; both error
        // and completion call stopLoading.
        model.apiService.querySignContracts(null, null, null, null, 1, null, pageNumber, null)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver(showProgress, Consumer<Page<Api0221>> { response->

                    if(pageNumber == 1) {
                        // Clearing here, not before the request, keeps the old list on screen
                        // until new data arrives.
                        contracts.clear()
                    }
                    response?.results?.let { results ->
                        view?.run {
                            showExpiredTips(results.userTotal, results.todayUserTotal)
                        }
                        results.contract?.let {
                            contracts.addAll(it)
                        }
                    }
                    view?.showContracts(contracts)
                    // Enabled while fewer contracts are held than the total, e.g. 20 of 45; a
                    // missing total counts as 0 and disables it.
                    view?.setLoadMoreEnabled(contracts.size < (response?.total ?: 0))
                    this.pageNumber = pageNumber
                }, Consumer {
                    view?.stopLoading()
                }, Action {
                    view?.stopLoading()
                }))

    }

}
